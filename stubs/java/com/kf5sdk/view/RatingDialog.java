/*
 * Stand-in for the KF5 customer-service SDK's rating dialog of a chat (not served by any
 * registry): the user rates the service as satisfied (1) or not (0).
 */
package com.kf5sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RatingDialog {

    public interface OnRatingClickListener {
        void onRatingClick(RatingDialog dialog, int rating);
    }

    private final AlertDialog dialog;
    private OnRatingClickListener listener;

    public RatingDialog(Context context) {
        dialog = new AlertDialog.Builder(context).setTitle("请对本次服务进行评价")
                .setItems(new String[] { "满意", "不满意" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onRatingClick(RatingDialog.this, which == 0 ? 1 : 0);
                        }
                    }
                }).create();
    }

    public void setOnRatingClickListener(OnRatingClickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
