/*
 * Hands out one lazily created shared instance. Its createDialog builds a new CustomDialog from
 * the given layout on every call, and nothing is kept between dialogs.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;

/**
 * Makes the app's layout-based dialogs.
 */
public class CommonDialogManager {

    private static CommonDialogManager instance;

    public static CommonDialogManager getInstance() {
        if (instance == null) {
            instance = new CommonDialogManager();
        }
        return instance;
    }

    public CustomDialog createDialog(Context context, int layoutId) {
        return new CustomDialog(context, layoutId);
    }
}
