/*
 * Called from SwipeMenuRecyclerView's drag helper; holder adapter positions there include the
 * header rows.
 */
package com.talrivik.qusheng.module.ui.sound.touch;

import android.support.v7.widget.RecyclerView;

/**
 * 长按拖拽的回调：onItemMove 返回 true 表示已交换；onItemDismiss 为条目被划出
 */
public interface OnItemMoveListener {

    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemDismiss(RecyclerView.ViewHolder srcHolder);
}
