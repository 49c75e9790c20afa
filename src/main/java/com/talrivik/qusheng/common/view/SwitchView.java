/*
 * Holds one opened flag that only setOpened changes, and draws a pill-shaped track and knob from
 * it. performClick routes a tap either straight to setOpened or to the listener, which decides
 * whether the state really changes. The default size is 48 by 26 dp unless the layout fixes it.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talrivik.qusheng.common.utils.DensityUtil;

/**
 * An on/off switch: a green track with the knob on the right when opened, grey with the knob on
 * the left when closed. A tap asks the OnStateChangedListener to turn it on or off (the listener
 * calls setOpened); without a listener it toggles by itself.
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets View's own touch handling turn a tap into performClick.
        setClickable(true);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (listener == null) {
            setOpened(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        // super.performClick still runs any ordinary View.OnClickListener, after the state
        // handling above.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the default unless the parent's spec forces or caps it; at density 2
        // the default is 96 by 52 px.
        setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), 48), widthMeasureSpec),
                resolveSize(DensityUtil.dip2px(getContext(), 26), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(opened ? 0xFF43A047 : 0xFF9E9E9E);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is 0.8 of half the height, and its centre sits r from the right or left
        // edge, so a 96x52 view puts it at x 70 or 26.
        canvas.drawCircle(opened ? w - r : r, r, r * 0.8f, paint);
    }
}
