/*
 * Called by SwipeMenuRecyclerView for each new view holder, so it must add the items on every
 * call.
 */
package com.talrivik.qusheng.module.ui.sound.view;

/**
 * 为每种条目类型建侧滑菜单：往左右两个菜单里添加 SwipeMenuItem，空的菜单不显示
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
