/*
 * SeekBar that is drawn and touched vertically. onMeasure and onSizeChanged swap width and height,
 * and onDraw rotates the canvas by -90 degrees, so the superclass lays out a horizontal bar that
 * appears on screen as a vertical one. Touch handling replaces the superclass's: the touch y,
 * counted from the bottom, becomes progress, which is set through ProgressBar's hidden
 * setProgress(int, boolean) by reflection. The thumb is then moved using the private mThumb field,
 * and start, change and stop are reported to a VerticalSeekBarListener. Each reflection failure
 * prints its stack trace, and that step is skipped or falls back to a default.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 垂直方向显示的SeekBar
 */
public class VerticalSeekBar extends AbsSeekBar {

    private VerticalSeekBarListener listener;
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Called on ACTION_DOWN; does nothing without a listener.
     */
    void startTracking(){
        if (listener != null){
            listener.onStartTrackingTouch(this);
        }
    }

    /**
     * Called on ACTION_UP and ACTION_CANCEL; does nothing without a listener.
     */
    void stopTracking(){
        if (listener != null){
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     * scale is progress divided by max, from 0 to 1. If the mThumb lookup fails, the thumb stays
     * null and positionThumb catches the resulting exception. Integer.MIN_VALUE as the gap keeps
     * the thumb's current top and bottom.
     */
    void setThumbPosition(float scale, boolean fromUser){
        Drawable mThumb = null;
        try {
            Field field = getClass().getSuperclass().getDeclaredField("mThumb");
            field.setAccessible(true);
            mThumb = (Drawable) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        positionThumb(getWidth(), mThumb, scale, Integer.MIN_VALUE);
        invalidate();
        if (listener != null){
            listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Works in the rotated, horizontal coordinates: a track height of 300 after padding, thumb
     * width 20 and offset 0 give available 280, so scale 0.5 puts the thumb from x 140 to 160,
     * which shows on screen as a vertical position.
     */
    private void positionThumb(int paddingLeft, Drawable thumb, float scale, int gap) {
        try {
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            final int height = getHeight()
                    - paddingTop - paddingBottom;

            int thumbWidth = thumb.getIntrinsicWidth();
            int thumbHeight = thumb.getIntrinsicHeight();

            int available = height - thumbWidth + (getThumbOffset() * 2);
            int thumbPos = (int) (scale * available);

            int topBound, bottomBound;
            // Integer.MIN_VALUE marks that no gap was given, so the thumb keeps its old vertical
            // extent.
            if (gap == Integer.MIN_VALUE) {
                Rect oldBounds = thumb.getBounds();
                topBound = oldBounds.top;
                bottomBound = oldBounds.bottom;
            } else {
                topBound = gap;
                bottomBound = gap + thumbHeight;
            }

            // Canvas will be translated, so 0,0 is where we start drawing
            thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped so the superclass measures a horizontal bar whose length is
        // this view's height; the result is then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height moves the drawing origin to the
        // bottom-left, so the bar fills upward as progress grows.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the superclass sizes its track and thumb along the view's height.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Defaults to seekable when the private field cannot be read.
        boolean mIsUserSeekable = true;
        try {
            Field field = getClass().getSuperclass().getDeclaredField("mIsUserSeekable");
            field.setAccessible(true);
            mIsUserSeekable = field.getBoolean(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false leaves the event unconsumed, so a disabled bar does not take the
        // gesture.
        if (!mIsUserSeekable || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startTracking();
                updateFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                try {
                    // AbsSeekBar's private attemptClaimDrag is called by reflection on each move;
                    // any failure is printed and the move still counts.
                    Method method = getClass().getSuperclass().getDeclaredMethod("attemptClaimDrag");
                    method.setAccessible(true);
                    method.invoke(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                updateFromTouch(event);
                stopTracking();
                setPressed(false);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                setPressed(false);
                invalidate();
                break;
        }
        // Returning true for every handled action keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Tracks the touch event, updates the progress and notifies the listener.
     */
    protected void updateFromTouch(MotionEvent event) {
        // On screen the height is the track length. Example: height 300 and left and right padding
        // of 10 each give available 280; a touch at event y 150 gives y 150, progress (150 - 10) /
        // 280 = 0.5, and 50 with max 100.
        final int height = getHeight();
        final int available = height - getPaddingLeft() - getPaddingRight();
        int y = (int) (height - event.getY());

        float progress = 0;
        float mTouchProgressOffset = 0;
        // Touches beyond either end clamp to 0 or 1; the private touch offset is read only for
        // touches between the ends.
        if (y < getPaddingLeft()) {
            progress = 0.0f;
        } else if (y > height - getPaddingRight()) {
            progress = 1.0f;
        } else {
            progress = (float) (y - getPaddingLeft()) / (float) available;
            try {
                Field field = getClass().getSuperclass().getDeclaredField("mTouchProgressOffset");
                field.setAccessible(true);
                mTouchProgressOffset = field.getFloat(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progress = progress * getMax() + mTouchProgressOffset;
        try {
            // Goes up two levels, past AbsSeekBar to ProgressBar, and passes fromUser as true.
            Method method = getClass().getSuperclass().getSuperclass().getDeclaredMethod("setProgress", int.class, boolean.class);
            method.setAccessible(true);
            method.invoke(this, (int) progress, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Converts back to a 0-1 scale so the thumb follows the same position that was just set.
        setThumbPosition(progress / getMax(), true);
    }

}
