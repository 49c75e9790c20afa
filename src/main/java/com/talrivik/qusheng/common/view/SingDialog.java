/*
 * Builds a one-button alert in its constructor from the same layout as AlertDialog, setting and
 * revealing the title, message and positive button; the negative button keeps the layout's own
 * state. Tapping the button runs helper.go() if a helper was given, then dismisses, so go() runs
 * while the dialog is still showing. Callers only call show().
 */
package com.talrivik.qusheng.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrivik.qusheng.R;

/**
 * 单按钮提示框: a title, a message and one button that runs the helper's go() and closes.
 */
public class SingDialog extends Dialog {

    public SingDialog(Context context, String title, String msg, String sure, final ConfirmDialogHelper helper) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.view_alertdialog);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        TextView txtMsg = (TextView) findViewById(R.id.txt_msg);
        Button btnPos = (Button) findViewById(R.id.btn_pos);
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        btnPos.setText(sure);
        btnPos.setVisibility(View.VISIBLE);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helper != null) {
                    helper.go();
                }
                dismiss();
            }
        });
    }

    public interface ConfirmDialogHelper {
        void go();
    }
}
