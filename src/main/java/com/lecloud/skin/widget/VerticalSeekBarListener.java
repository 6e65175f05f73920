/*
 * Callbacks from VerticalSeekBar: start on touch down, progress changes, stop on release or
 * cancel.
 */
package com.lecloud.skin.widget;

public interface VerticalSeekBarListener {
    void onStopTrackingTouch(VerticalSeekBar seekBar);

    void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(VerticalSeekBar seekBar);
}
