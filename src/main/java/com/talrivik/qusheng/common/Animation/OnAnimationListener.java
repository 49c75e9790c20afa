package com.talrivik.qusheng.common.Animation;

/**
 * @Description: 自定义动画监听器
 */

public interface OnAnimationListener {
        /**
         * 动画准备执行
         */
        public void onAnimationPrepare();
        /**
         * 动画开始
         */
        public void onAnimationStart();
        /**
         * 动画结束
         */
        public void onAnimationEnd();
}
