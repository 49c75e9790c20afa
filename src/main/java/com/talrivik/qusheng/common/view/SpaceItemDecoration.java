/*
 * Gives every item the same inset on all four sides, so the list's outer edges also get half.
 * Integer halving makes an odd space lose a pixel: 9 gives 4 per side and 8 between neighbours.
 */
package com.talrivik.qusheng.common.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half the space on each side of every item, so neighbouring items are space pixels apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
