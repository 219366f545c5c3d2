/*
 * Stand-in for the KF5 customer-service SDK's message dialog (not served by any registry): a title,
 * a message and up to two buttons. A button without a listener just closes the dialog; a
 * listener is handed the builder, to close the dialog with dismiss().
 */
package com.kf5sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertBuilder {

    public interface OnClickListener {
        void onClick(AlertBuilder alert);
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public AlertBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public AlertBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AlertBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AlertBuilder setLeftButton(String text, OnClickListener listener) {
        builder.setNegativeButton(text, forward(listener));
        return this;
    }

    public AlertBuilder setRightButton(String text, OnClickListener listener) {
        builder.setPositiveButton(text, forward(listener));
        return this;
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private DialogInterface.OnClickListener forward(final OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick(AlertBuilder.this);
            }
        };
    }
}
