/*
 * progress is volatile and setProgress uses postInvalidate, so a background thread can update it
 * and onDraw on the UI thread reads the latest value.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal bar, 0 to 100. setProgress may be called from any thread.
 */
public class MiNiProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile int progress;

    public MiNiProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100; onDraw fills the whole view, then a bar of progress/100 of the width,
        // e.g. 30 on a 200 px view fills 60 px.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFFE53935);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
