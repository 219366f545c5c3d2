/*
 * Stand-in for the KF5 customer-service SDK's ticket list adapter (not served by any registry):
 * each row shows a ticket's title, status and time, and an unread mark
 * (look_feed_back_listitem_update) until the ticket has been opened.
 */
package com.kf5sdk.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf5sdk.d.FeedBackHelper;
import com.kf5sdk.h.FeedBackItem;
import com.kf5sdk.i.ResourceUtils;

import java.util.List;

/**
 * Reuses convertView when given, else inflates look_feed_back_listitem, then shows the title, the
 * status with the update time, and the unread mark only while helper.isRead gives false for the
 * ticket's id.
 */
public class FeedBackListAdapter extends BaseAdapter {

    private final List<FeedBackItem> items;
    private final Context context;
    private final FeedBackHelper helper;

    public FeedBackListAdapter(List<FeedBackItem> items, Context context, FeedBackHelper helper) {
        this.items = items;
        this.context = context;
        this.helper = helper;
    }

    public FeedBackItem getFeedBackItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("look_feed_back_listitem"), parent, false);
        }
        FeedBackItem item = items.get(position);
        ((TextView) convertView.findViewById(ResourceUtils.getId("look_feed_back_listitem_title"))).setText(item.getTitle());
        ((TextView) convertView.findViewById(ResourceUtils.getId("look_feed_back_listitem_time")))
                .setText(item.getStatus() + "  " + item.getUpdatedAt());
        convertView.findViewById(ResourceUtils.getId("look_feed_back_listitem_update"))
                .setVisibility(helper.isRead(item.getId()) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
