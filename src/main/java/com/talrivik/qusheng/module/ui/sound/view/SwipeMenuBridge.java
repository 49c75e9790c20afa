/*
 * SwipeMenuRecyclerView creates one for each menu button click and hands it to
 * SwipeMenuItemClickListener; closeMenu scrolls the row's swipe layout back to 0, which hides both
 * menus.
 */
package com.talrivik.qusheng.module.ui.sound.view;

import android.view.View;

/**
 * 一次菜单点击：哪一侧（SwipeMenu.LEFT_DIRECTION / RIGHT_DIRECTION）、哪一条（不含头部的位置）、第几个按钮
 */
public class SwipeMenuBridge {
    private final View swipeLayout;
    private final int direction;
    /**
     * Header rows are already subtracted, so this indexes the inner adapter's data.
     */
    private final int adapterPosition;
    private final int position;

    SwipeMenuBridge(View swipeLayout, int direction, int adapterPosition, int position) {
        this.swipeLayout = swipeLayout;
        this.direction = direction;
        this.adapterPosition = adapterPosition;
        this.position = position;
    }

    public void closeMenu() {
        swipeLayout.scrollTo(0, 0);
    }

    public int getDirection() {
        return direction;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public int getPosition() {
        return position;
    }
}
