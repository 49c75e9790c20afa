/*
 * Scales dp by the display density and rounds half up: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.talrivik.qusheng.common.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
