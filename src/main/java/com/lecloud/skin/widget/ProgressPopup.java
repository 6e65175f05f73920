/*
 * Popup holding a vertical progress bar, shown at the right side of the player view. initViews
 * inflates the content view and finds the bar inside it. Each call to show builds a new
 * non-focusable PopupWindow around that content, replacing the reference to any earlier window.
 * dismiss and isShowing act only on the most recent window.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lecloud.skin.BasePlayCenter;
import com.lecloud.skin.R;

/**
 * 显示垂直ProgressBar的PopupWindow
 */
public class ProgressPopup extends BasePopup {

    private PopupWindow popupWindow;
    private View contentView;
    private ProgressBar progressBar;

    public ProgressPopup(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        contentView = createView();
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
    }

    @Override
    protected void initData() {

    }

    public void show(BasePlayCenter playCenter) {
        // WRAP_CONTENT sizes the window to the inflated layout, and false makes it non-focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Gravity.RIGHT with zero offsets places the window against the right edge of the window
        // holding the player view.
        popupWindow.showAtLocation(playCenter.getPlayerView(), Gravity.RIGHT, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports false until show has been called at least once.
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public View createView() {
        return inflater.inflate(R.layout.view_right_vertical_progress, null);
    }

    public void updateProgress(int progress) {
        // progressBar comes from initViews; values are clamped to the bar's own range.
        progressBar.setProgress(progress);
    }
}
