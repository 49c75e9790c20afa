/*
 * Collects the buttons of one side before SwipeMenuRecyclerView builds them into a row's menu;
 * only code in this package can create one.
 */
package com.talrivik.qusheng.module.ui.sound.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 一侧的侧滑菜单：按添加顺序排列的按钮
 */
public class SwipeMenu {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    final int direction;
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu(int direction) {
        this.direction = direction;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
