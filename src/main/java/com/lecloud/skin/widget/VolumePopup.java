/*
 * Popup holding a VerticalSeekBar for volume, centered horizontally above an anchor view.
 * getInstance keeps one shared instance built with the first context passed. show creates a new
 * non-focusable window sized from dimension resources, sets the bar to the given volume and places
 * the window. setListener forwards to the bar, and updateProgress moves the bar whether or not the
 * popup is open.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.lecloud.skin.R;

/**
 * 显示垂直调节seekbar的PopupWindow
 */
public class VolumePopup extends BasePopup {

    private static VolumePopup instance;
    private PopupWindow popupWindow;
    private VerticalSeekBar seekBar;
    private View contentView;
    private int width;
    private int height;

    public static VolumePopup getInstance(Context context) {
        if (instance == null) {
            instance = new VolumePopup(context);
        }
        return instance;
    }

    public VolumePopup(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        contentView = createView();
        seekBar = (VerticalSeekBar) contentView.findViewById(R.id.vertical_Seekbar);
    }

    @Override
    protected void initData() {
        // Width and height come from dimension resources, converted to whole pixels by truncation.
        width = (int) context.getResources().getDimension(R.dimen.volume_seekbar_width);
        height = (int) context.getResources().getDimension(R.dimen.volume_seekbar_height);
    }

    public void show(View view, int volume) {
        popupWindow = new PopupWindow(contentView, width, height, false);
        // A null background drawable leaves only the inflated content visible.
        popupWindow.setBackgroundDrawable(null);
        if (popupWindow != null) {
            seekBar.setProgress(volume);

            // Width 80 and anchor width 40 give xoff 20, which moves the popup 20 px left to
            // center it over the anchor.
            int xoff = (width - view.getWidth()) / 2;
            // Height 300 and anchor height 40 give -330, so the popup's bottom lands 10 px below
            // the anchor's top. The multiplication happens before the division, so an anchor
            // height of 50 gives 37.
            popupWindow.showAsDropDown(view, -xoff, -(height + view.getHeight() * 3 / 4));
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public View createView() {
        return inflater.inflate(R.layout.view_volume_seekbar, null);
    }

    public void setListener(VerticalSeekBarListener listener) {
        // seekBar is set in initViews, so this must run after the views exist.
        seekBar.setListener(listener);
    }

    public void updateProgress(int progress) {
        // The null check skips the update when the bar has not been found yet.
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }
}
