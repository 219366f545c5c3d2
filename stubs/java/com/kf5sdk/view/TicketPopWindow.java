/*
 * Stand-in for the KF5 customer-service SDK's ticket menu of the chat (not served by any
 * registry): drops down under its anchor with "new ticket" (1) and "my tickets" (2).
 */
package com.kf5sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TicketPopWindow {

    public interface OnItemClickListener {
        void clickIndex(int index);
    }

    private final View anchor;
    private final PopupWindow popup;

    public TicketPopWindow(Context context, View anchor, OnItemClickListener listener) {
        this.anchor = anchor;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        layout.addView(item(context, "提交工单", 1, listener));
        layout.addView(item(context, "我的工单", 2, listener));
    }

    private View item(Context context, String text, final int index, final OnItemClickListener listener) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                listener.clickIndex(index);
            }
        });
        return view;
    }

    public void show() {
        popup.showAsDropDown(anchor);
    }
}
