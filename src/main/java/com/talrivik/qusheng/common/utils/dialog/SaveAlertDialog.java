/*
 * builder inflates the save layout, keeps the name field, wires both buttons and creates the
 * dialog. setButtonListener may come before or after builder, since the submit handler reads the
 * listener field only when tapped. Cancel just dismisses. Submit trims the text; when it is empty
 * it shows a toast and leaves the dialog open, otherwise it dismisses and passes the name on.
 */
package com.talrivik.qusheng.common.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrivik.qusheng.R;

/**
 * Asks for the name to save the current effect under. Usage:
 * new SaveAlertDialog(context).builder().setButtonListener(..).show(); 保存 hands the name on and
 * closes, an empty name is refused.
 */
public class SaveAlertDialog {

    public interface AlertDialogSubmitListener {
        void OnSubmitButtonClick(String str);
    }

    private final Context context;
    private Dialog dialog;
    private EditText etName;
    private AlertDialogSubmitListener listener;

    public SaveAlertDialog(Context context) {
        this.context = context;
    }

    public SaveAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_save_alertdialog, null);
        etName = (EditText) view.findViewById(R.id.et_save_name);
        view.findViewById(R.id.btn_save_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_save_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes "  " count as empty and passes " echo " on as "echo".
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入音效名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissed before the listener runs; with no listener set, submitting only
                // closes.
                dialog.dismiss();
                if (listener != null) {
                    listener.OnSubmitButtonClick(name);
                }
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public SaveAlertDialog setButtonListener(AlertDialogSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
