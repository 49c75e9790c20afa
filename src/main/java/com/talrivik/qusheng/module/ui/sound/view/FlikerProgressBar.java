/*
 * Draws a download bar in three layers each frame: a light grey track, a green fill scaled to
 * progress, and the centred status text from getText. While progress is strictly between 0 and
 * 100, onDraw also moves a translucent white band across the fill and schedules itself again, so
 * the animation runs only during a download.
 */
package com.talrivik.qusheng.module.ui.sound.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条（0-100）：已下载部分为绿色，下载中有一道亮光来回闪过，中间写“下载 / 下载中 n% / 已下载”
 */
public class FlikerProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int flikerX;

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        // Out-of-range input is clamped: 130 becomes 100 and -5 becomes 0. postInvalidate lets
        // this be called off the UI thread.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    /**
     * 按进度给出的文字
     */
    private String getText() {
        int p = getProgress();
        return p >= 100 ? "已下载" : p > 0 ? "下载中 " + p + "%" : "下载";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int p = getProgress();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        // For a bar 300 px wide at 40, the fill ends at x = 120.
        float done = w * p / 100f;
        paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        canvas.drawRect(0, 0, done, h, paint);
        if (p > 0 && p < 100 && done > 0) {
            // The band steps 8 px per frame and wraps within the filled width; it is as wide as
            // the bar is tall, clipped at the edge of the fill.
            flikerX = (flikerX + 8) % (int) Math.max(1, done);
            paint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            canvas.drawRect(flikerX, 0, Math.min(done, flikerX + h), h, paint);
            // A redraw every 40 ms keeps the band moving; it stops once progress is 0 or 100.
            postInvalidateDelayed(40);
        }
        // From 50 on, the centred text lies mostly over the green fill, so it switches to white.
        paint.setColor(p >= 50 ? Color.WHITE : Color.DKGRAY);
        paint.setTextSize(h / 2f);
        // Subtracting half of ascent plus descent centres the text vertically around h / 2.
        canvas.drawText(getText(), w / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
