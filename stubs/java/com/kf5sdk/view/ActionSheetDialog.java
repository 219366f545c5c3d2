/*
 * Stand-in for the KF5 customer-service SDK's action sheet (not served by any registry): a list of
 * coloured choices and a cancel button; a choice's listener hears its place in the list, from 1.
 */
package com.kf5sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {

    public enum SheetItemColor {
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
    private final List<CharSequence> names = new ArrayList<CharSequence>();
    private final List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        SpannableString text = new SpannableString(name);
        text.setSpan(new ForegroundColorSpan(color.color), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        names.add(text);
        listeners.add(listener);
        return this;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(names.toArray(new CharSequence[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listeners.get(which).onClick(which + 1);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
