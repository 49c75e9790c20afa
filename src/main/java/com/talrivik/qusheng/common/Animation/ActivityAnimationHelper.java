/*
 * Plays a short scale-up on the tapped view and only then opens the next screen. startActivity
 * hands animate a listener whose end callback resets the view and starts the activity. animate
 * drives the view's ViewPropertyAnimator and relays its start and end events to that listener.
 */
package com.talrivik.qusheng.common.Animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * @Description: 带动画的页面跳转：点击的控件先放大，动画结束后打开新页面并恢复控件
 */

public class ActivityAnimationHelper {

    /**
     * Length of the scale-up in milliseconds; the new screen opens only after it has run.
     */
    private static final long DURATION = 200;

    public static void startActivity(final Context context, final Intent intent, final View view) {
        animate(view, new AbsAnimationListener() {
            @Override
            public void onAnimationEnd() {
                // Scale is put back to 1 before leaving, so the view is its normal size rather
                // than 1.5 when the user comes back.
                view.setScaleX(1f);
                view.setScaleY(1f);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Scales the view up to 1.5 times, reporting prepare, start and end to the listener.
     */
    private static void animate(View view, final OnAnimationListener listener) {
        listener.onAnimationPrepare();
        view.animate().scaleX(1.5f).scaleY(1.5f).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        listener.onAnimationStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        listener.onAnimationEnd();
                    }
                }).start();
    }
}
