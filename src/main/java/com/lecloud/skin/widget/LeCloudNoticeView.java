/*
 * Overlay that inflates its notice layout into itself, maps an integer error code to a message
 * plus an error-code line and then makes itself visible; hide() makes it GONE again. The refresh
 * button passes its clicks to a NoticeListener as onClick(0), so setListener must be called before
 * that button can be tapped. For every code except 2, the refresh button and feedback text are
 * made invisible while the message is shown.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lecloud.skin.R;

/**
 * 通知信息View
 */
public class LeCloudNoticeView extends LinearLayout {

    private TextView errorMessageView;
    private TextView errorCodeView;
    private TextView flashButton;
    private TextView feedbackView;
    /**
     * Null until setListener is called; the refresh click handler calls it without a check, so it
     * must be set first.
     */
    NoticeListener listener;

    public LeCloudNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LeCloudNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Called from both constructors; inflating with this as root attaches the layout's children,
     * which is why findViewById finds them right after.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_floating_notice, this);
        errorCodeView = (TextView) findViewById(R.id.tv_error_code);
        errorMessageView = (TextView) findViewById(R.id.tv_error_message);
        feedbackView = (TextView) findViewById(R.id.tv_error_feedback);

        flashButton = (TextView) findViewById(R.id.btn_error_flash);
        flashButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always passes 0, whatever error is currently displayed.
                listener.onClick(0);
            }
        });
    }

    public void setListener(NoticeListener noticeListener) {
        this.listener = noticeListener;
    }

    /**
     * Example: code 4 shows the not-started message with "错误代码: 4"; codes without a case, such as
     * 3, use the default string resource. Code 2 changes no child view, so whatever was shown
     * before stays, yet the view is still made visible.
     */
    public void showError(int errorCode) {
        switch (errorCode) {
            case 1:
                showMessage("SDK对接参数不正确", errorCode);
                break;
            case 2:
                handleUnknownError(errorCode);
                break;
            case 4:
                showMessage("→_→ 直播还没有开始，请稍候再试试吧", errorCode);
                break;
            case 5:
                showMessage("→_→ 来晚了，观看满员啦，稍候再试试吧", errorCode);
                break;
            case 12:
                showMessage("→_→抱歉，未授权，无法播放", errorCode);
                break;
            default:
                showResourceMessage(R.string.player_failed_defualt, errorCode);
                break;
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Same as showMessage except that the text comes from a string resource ID instead of a
     * String.
     */
    private void showResourceMessage(int resId, int errCode) {
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(resId);
        errorCodeView.setVisibility(View.VISIBLE);
        errorCodeView.setText("错误代码: " + errCode);
        flashButton.setVisibility(View.INVISIBLE);
        feedbackView.setVisibility(View.INVISIBLE);
    }

    private void showMessage(String message, int errCode) {
        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(message);
        errorCodeView.setVisibility(View.VISIBLE);
        errorCodeView.setText("错误代码: " + errCode);
        flashButton.setVisibility(View.INVISIBLE);
        feedbackView.setVisibility(View.INVISIBLE);
    }

    private void handleUnknownError(int errorCode) {
    }

    /**
     * isShown is also false when an ancestor is hidden or the view is detached, so in that case
     * the visibility stays as it was.
     */
    public void hide() {
        if (isShown()) {
            setVisibility(View.GONE);
        }
    }
}
