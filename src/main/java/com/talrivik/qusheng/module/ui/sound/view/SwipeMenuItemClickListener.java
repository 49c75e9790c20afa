/*
 * Called from each menu button's click listener; the bridge it gets can also close the menu.
 */
package com.talrivik.qusheng.module.ui.sound.view;

/**
 * 侧滑菜单按钮被点击
 */
public interface SwipeMenuItemClickListener {

    void onItemClick(SwipeMenuBridge menuBridge);
}
