/*
 * Lists forum type beans by name, one TextView row per entry. A holder stored in the row's tag
 * caches that view, so only the text changes when a row is reused.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.model.bean.BBSTypeBean;

import java.util.List;

public class TypeAdapter extends BaseAdapter {

    private List<BBSTypeBean> types;
    private LayoutInflater inflater;
    private Context context;

    public TypeAdapter(Context context, List<BBSTypeBean> typeList) {
        this.context = context;
        this.types = typeList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int i) {
        return types.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0, so position is what tells them apart.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        BBSTypeBean type = types.get(i);
        TypeViewHolder holder = null;

        if (convertView == null) {
            holder = new TypeViewHolder();
            convertView = inflater.inflate(R.layout.item_bbs_type, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_bbs_type_name);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        // The row shows only type.name; no other field of the bean is displayed.
        holder.nameView.setText(type.name);
        return convertView;
    }

    private class TypeViewHolder {
        TextView nameView;
    }
}
