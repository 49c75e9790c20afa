/*
 * Stands a stock SeekBar upright. Sizes are swapped going into and out of measurement and size
 * changes, so the base class lays out a horizontal bar. onDraw turns the canvas so that bar's
 * start sits at the bottom. Touches are mapped by hand from finger height to progress, and
 * fromUser is raised only for that touch-driven setProgress call.
 */
package com.talrivik.qusheng.module.ui.sound.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: 0 at the bottom, max at the top. isFromUser tells whether the
 * progress being reported comes from the user's finger (setProgress from code reports false).
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * True only while onTouchEvent's own setProgress call runs, and false at every other moment.
     */
    private boolean fromUser;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFromUser() {
        return fromUser;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Given 60 wide by 400 tall, the base class measures a bar 400 long, say 400 by 40, and
        // the next line reports it as 40 by 400.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed for the lying bar; place it again for the standing one.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 rotation, a drawing point (x, y) lands at screen point (y, h - x), where h
        // is the height. So the bar's x = 0 is drawn at the bottom and x = h at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The lying bar's left and right padding run along the height.
                int length = getHeight() - getPaddingLeft() - getPaddingRight();
                // With height 400 and paddings of 20, length is 360. A touch at y = 200 gives
                // fromBottom 180, so max 100 yields 50. Touches beyond the ends give values below
                // 0 or above max, which ProgressBar bounds to its range.
                float fromBottom = getHeight() - event.getY() - getPaddingLeft();
                fromUser = true;
                setProgress(length > 0 ? Math.round(getMax() * fromBottom / length) : 0);
                fromUser = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return false;
        }
    }
}
