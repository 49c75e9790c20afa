/*
 * Draws from the view's current size on each onDraw: a stroked body, a filled cap on the right,
 * and an inner bar sized to the power share.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the power (0 to 100): green, or red at 20 and below.
 */
public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int power;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        // Clamped, so 150 draws full and -5 draws empty; invalidate schedules the redraw.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // cap is a tenth of the width and stroke a tenth of the height, at least 1 px: a 100x40
        // view gets cap 10 and stroke 4.
        float w = getWidth(), h = getHeight(), cap = w / 10, stroke = Math.max(1, h / 10);
        paint.setColor(0xFF757575);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, stroke / 2, w - cap - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - cap, h / 4, w, h * 3 / 4, paint);
        paint.setColor(power > 20 ? 0xFF43A047 : 0xFFE53935);
        // The bar is inset 2*stroke; at 100x40 with power 50 it runs from x 8 to 8 + (100 - 10 -
        // 16) * 0.5 = 45.
        canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (w - cap - stroke * 4) * power / 100f, h - stroke * 2, paint);
    }
}
