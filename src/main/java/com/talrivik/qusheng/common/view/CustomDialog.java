/*
 * The constructor applies AlertDialogStyle and the layout. show first lets the helper, if set,
 * fill this dialog's views, then displays it, so the helper runs on every show and one set after a
 * show applies from the next.
 */
package com.talrivik.qusheng.common.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog made from one layout. The helper fills its views each time the dialog is shown.
 */
public class CustomDialog extends Dialog {

    private CustomDialogHelper cdHelper;

    public CustomDialog(Context context, int layoutId) {
        super(context, com.talrivik.qusheng.R.style.AlertDialogStyle);
        setContentView(layoutId);
    }

    public void setCdHelper(CustomDialogHelper cdHelper) {
        this.cdHelper = cdHelper;
    }

    @Override
    public void show() {
        if (cdHelper != null) {
            cdHelper.showDialog(this);
        }
        super.show();
    }

    public interface CustomDialogHelper {
        void showDialog(CustomDialog dialog);
    }
}
