/*
 * Stand-in for the KF5 customer-service SDK's voice recording panel (not served by any registry):
 * a microphone picture that follows the loudness and a hint, shown over the chat while the user
 * holds the record button.
 */
package com.kf5sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class RecordDialog {

    private final View parent;
    private final PopupWindow popup;
    private final ImageView image;
    private final TextView hint;

    public RecordDialog(Context context, View parent) {
        this.parent = parent;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        image = new ImageView(context);
        hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        layout.addView(image);
        layout.addView(hint);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0xAA000000));
    }

    public void show() {
        showRecording();
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setImage(int drawableId) {
        image.setImageResource(drawableId);
    }

    public void showRecording() {
        hint.setText("手指上滑，取消发送");
    }

    public void showCancel() {
        hint.setText("松开手指，取消发送");
    }

    public void dismiss() {
        popup.dismiss();
    }
}
