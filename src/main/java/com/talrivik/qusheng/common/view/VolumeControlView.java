/*
 * Keeps the value in two forms: temp, the integer shown and reported, and angle, the arc swept
 * from START_ANGLE within 0..SWEEP. setTemp derives angle from temp and never calls listeners. A
 * drag works the other way, turning finger deltas into angle and rounding back to temp, and calls
 * change() only when the integer differs. On release, angle snaps to temp's exact place, so arc
 * and number agree.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrivik.qusheng.common.utils.DensityUtil;

/**
 * A rotary dial for a value between min and max (0..100 unless setTemp(min, max, cur) says
 * otherwise). The value lies on a 270 degree arc that starts at the lower left (135 degrees, 0 at
 * three o'clock, clockwise) and ends at the lower right. Turning a finger around the centre turns
 * the dial by the same angle times the angle rate; each new value is reported to change(). The
 * OnClickListener hears onClick(temp, true) when a finger lands on the dial and
 * onClick(temp, false) when it leaves.
 */
public class VolumeControlView extends View {

    /** Angle of the minimum and the span of the whole value arc, in degrees. */
    public static final float START_ANGLE = 135f, SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * temp always lies in min..max, because setTemp and the drag both clamp it.
     */
    private int min = 0, max = 100, temp;
    /**
     * lastTouchAngle is the finger's angle at the previous event, needed to turn absolute
     * positions into deltas.
     */
    private float angle, lastTouchAngle, angleRate = 1f;
    private OnTempChangeListener tempChangeListener;
    private OnClickListener clickListener;

    public interface OnTempChangeListener {
        void change(int temp);
    }

    public interface OnClickListener {
        void onClick(int temp, boolean isEffectiveTouch);
    }

    public VolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Degrees the dial turns per degree the finger turns. */
    public void setAngleRate(float angleRate) {
        this.angleRate = angleRate;
    }

    public void setTemp(int min, int max, int cur) {
        this.min = min;
        this.max = max;
        setTemp(cur);
    }

    /** Shows cur (kept within min..max) without calling the listeners. */
    public void setTemp(int cur) {
        temp = Math.max(min, Math.min(max, cur));
        // With min 0, max 100 and cur 40, angle = 270 * 40 / 100 = 108 degrees.
        angle = SWEEP * (temp - min) / (max - min);
        invalidate();
    }

    public void setOnTempChangeListener(OnTempChangeListener listener) {
        tempChangeListener = listener;
    }

    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    private float touchAngle(MotionEvent event) {
        // atan2 of the offset from the centre gives -180..180 degrees, 0 to the right and positive
        // downward, the same clockwise sense as the canvas angles drawArc uses.
        return (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Asks parents such as MyScrollView not to intercept, so a vertical drag turns
                    // the dial instead of scrolling.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouchAngle = touchAngle(event);
                if (clickListener != null) {
                    clickListener.onClick(temp, true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float now = touchAngle(event);
                float delta = now - lastTouchAngle;
                // The shorter way round, so crossing the 180 degree line is no jump.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    // From 170 to -170 the raw delta is -340; adding 360 gives 20, the real small
                    // turn.
                    delta += 360;
                }
                lastTouchAngle = now;
                // Clamping at 0 and SWEEP stops the dial at both ends; with rate 2, a 10 degree
                // finger turn moves angle by 20.
                angle = Math.max(0, Math.min(SWEEP, angle + delta * angleRate));
                // Rounds to the nearest value: at angle 110 in 0..100, 110 / 270 * 100 = 40.7
                // gives 41.
                int value = min + Math.round(angle / SWEEP * (max - min));
                // Only a change of the integer is reported, so small turns within one step cause
                // no callback.
                if (value != temp) {
                    temp = value;
                    if (tempChangeListener != null) {
                        tempChangeListener.change(temp);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The arc settles on the value's own place.
                angle = SWEEP * (temp - min) / (max - min);
                invalidate();
                if (clickListener != null) {
                    clickListener.onClick(temp, false);
                }
                return true;
            default:
                // Other actions, such as a second finger going down, are consumed without effect.
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtil.dip2px(getContext(), 80);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // stroke is a sixth of the smaller half-size, and r leaves room for it: a 160 px square
        // gives stroke 13.3 and r 66.7.
        float stroke = Math.min(cx, cy) / 6f;
        float r = Math.min(cx, cy) - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFF555555);
        canvas.drawArc(oval, START_ANGLE, SWEEP, false, paint);
        paint.setColor(0xFFFF8F00);
        canvas.drawArc(oval, START_ANGLE, angle, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF2E2E2E);
        canvas.drawCircle(cx, cy, r - stroke, paint);
        // The marker dot sits 2*stroke inside the arc radius at START_ANGLE + angle; at angle 0 it
        // points at 135 degrees, lower left.
        double a = Math.toRadians(START_ANGLE + angle);
        paint.setColor(0xFFFF8F00);
        canvas.drawCircle(cx + (float) Math.cos(a) * (r - 2 * stroke), cy + (float) Math.sin(a) * (r - 2 * stroke),
                stroke / 2, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r / 2);
        // Horizontal centring comes from the CENTER alignment set in the constructor; the r/6 drop
        // moves the text's baseline down so the number sits near the middle.
        canvas.drawText(String.valueOf(temp), cx, cy + r / 6, paint);
    }
}
