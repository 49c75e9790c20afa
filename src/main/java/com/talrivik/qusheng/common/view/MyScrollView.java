/*
 * Changes only interception. While held is true, onInterceptTouchEvent returns false, so moves go
 * on to the touched child and never start a scroll. held stays as last set, so a caller that sets
 * true must later set false, or drags that start on children will not scroll it.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that keeps still while a dial inside holds the touch: the panel's dials pass
 * their press state to setScroll (true while pressed).
 */
public class MyScrollView extends ScrollView {

    private boolean held;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True while a child control is pressed: the touch then stays with it and nothing scrolls. */
    public void setScroll(boolean held) {
        this.held = held;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !held && super.onInterceptTouchEvent(ev);
    }
}
