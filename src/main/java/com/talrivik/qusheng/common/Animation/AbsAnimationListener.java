/*
 * Gives empty bodies for all three OnAnimationListener callbacks, so a subclass overrides only the
 * ones it needs.
 */
package com.talrivik.qusheng.common.Animation;

/**
 * @Description: 动画监听器的空实现，按需重写
 */

public abstract class AbsAnimationListener implements OnAnimationListener {
    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationPrepare() {

    }

}
