/*
 * Stand-in for the KF5 customer-service SDK's help-centre list adapter (not served by any
 * registry): one row with the title of each category, forum or article.
 */
package com.kf5sdk.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf5sdk.h.HelpCenterItem;

import java.util.List;

/**
 * Gives one simple_list_item_1 row per item, reusing convertView when given, and shows only the
 * item's title.
 */
public class HelpCenterAdapter extends BaseAdapter {

    private final List<HelpCenterItem> items;
    private final Context context;

    public HelpCenterAdapter(List<HelpCenterItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public HelpCenterItem getItemAt(int position) {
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
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items.get(position).getTitle());
        return convertView;
    }
}
