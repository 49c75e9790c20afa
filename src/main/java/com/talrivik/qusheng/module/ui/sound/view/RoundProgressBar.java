/*
 * onDraw sizes the stroke from the view, fits the oval inside the bounds, and draws the full grey
 * ring and then the red arc over it. setProgress clamps its input and requests a redraw from any
 * thread.
 */
package com.talrivik.qusheng.module.ui.sound.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度（0-100）：灰色底环，进度部分从顶部顺时针画成红色
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side and at least 2 px; a 120 px view gets a 10
        // px ring.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        // Insetting the oval by half the stroke keeps the whole ring inside the view.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // An angle of -90 is twelve o'clock; at 25 the sweep is 90 degrees, ending at three
        // o'clock.
        canvas.drawArc(oval, -90, 360 * getProgress() / 100f, false, paint);
    }
}
