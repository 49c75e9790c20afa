/*
 * builder must run first. It inflates the sheet layout, keeps its item container, wires the cancel
 * row and creates the dialog that every other method uses. Each addSheetItem inflates one row into
 * that container, so rows appear in call order, and show then displays the sheet.
 */
package com.talrivik.qusheng.common.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivik.qusheng.R;

/**
 * A sheet of choices at the bottom of the screen with a cancel row. Usage: new
 * ActionSheetDialog(context).builder().addSheetItem(..).show(); a choice closes the sheet and
 * then calls its listener with its place, counted from 1.
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * A null colour passed to addSheetItem draws the row in Color.BLACK instead of one of
         * these.
         */
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    /**
     * Null until builder() runs; setCancelable, setCanceledOnTouchOutside, addSheetItem and show
     * all need it or items set first.
     */
    private Dialog dialog;
    private LinearLayout items;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        items = (LinearLayout) view.findViewById(R.id.sheet_items);
        view.findViewById(R.id.sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Gravity and layout are applied to the dialog's window after setContentView, so the sheet
        // sits at the bottom and spans the full width.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The place is taken from the row count before adding, so the first row is 1 and the third
        // added is 3. The cancel row lies outside this container and is not counted.
        final int which = items.getChildCount() + 1;
        // Passing the container with attachToRoot false applies its layout params without
        // attaching the row; addView below does the adding.
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_actionsheet, items, false);
        item.setText(name);
        item.setTextColor(color == null ? Color.BLACK : color.color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes first, so the listener runs with it already dismissed; a null
                // listener only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        items.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
