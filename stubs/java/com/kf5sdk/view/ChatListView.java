/*
 * Stand-in for the KF5 customer-service SDK's chat list (not served by any registry): a ListView
 * with a header that tells of older messages being loaded, and that keeps to its last message.
 */
package com.kf5sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class ChatListView extends ListView {

    private final TextView header;

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(View.GONE);
        // The header row wraps the text, so it takes no room while the text is hidden.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.addView(header);
        addHeaderView(row, null, false);
    }

    public void showLoading() {
        header.setText("正在加载...");
        header.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        header.setVisibility(View.GONE);
    }

    public void showNoMore() {
        header.setText("没有更多消息了");
        header.setVisibility(View.VISIBLE);
    }

    /** Shows the last message now. */
    public void selectLast() {
        setSelection(getCount() - 1);
    }

    /** Shows the last message once the list has taken in a change of its data. */
    public void scrollToBottom() {
        post(new Runnable() {
            @Override
            public void run() {
                selectLast();
            }
        });
    }
}
