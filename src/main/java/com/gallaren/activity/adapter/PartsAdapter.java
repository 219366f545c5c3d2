/*
 * Adapts a list of PartsBean into views for an AdapterView. While expanded is false, at most four
 * parts are shown. Each row shows the part's short title, and a part marked selected gets a
 * different background color. When collapsible is set, the "更多" entry is labelled "隐藏" instead.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.ViewFinder;
import com.gallaren.model.bean.PartsBean;

import java.util.List;

public class PartsAdapter extends BaseAdapter {
    private Context context;
    private List<PartsBean> parts;
    private boolean expanded = false;
    private boolean collapsible = false; //为true时“更多”显示为“隐藏”

    public PartsAdapter(Context context, List<PartsBean> parts) {
        this.context = context;
        this.parts = parts;
    }

    /**
     * Empties and refills the list passed to the constructor in place, so the caller's list
     * changes too. Then the view is told to redraw.
     */
    public void replaceParts(List<PartsBean> parts) {
        this.parts.clear();
        this.parts.addAll(parts);
        notifyDataSetChanged();
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    @Override
    public int getCount() {
        if (expanded) {
            return parts.size();
        } else {
            // Collapsed, the count is capped at four. For example, 6 parts give 4 rows and 3 parts
            // give 3.
            return parts.size() < 4 ? parts.size() : 4;
        }
    }

    @Override
    public Object getItem(int position) {
        return parts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given one, and inflates a new one only when none is
        // supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_part, null);
        }
        TextView tvIntro = ViewFinder.findView(convertView, R.id.tv_intro);
        if (!TextUtils.isEmpty(parts.get(position).short_title)) {
            if (collapsible && parts.get(position).short_title.equals("更多")) {
                tvIntro.setText("隐藏");
            } else {
                tvIntro.setText(parts.get(position).short_title);
            }
        } else {
            // An empty or null title sets empty text, so a reused row does not keep an older
            // title.
            tvIntro.setText("");
        }
        // The background is set on every bind, so recycled rows take the right color for their own
        // part.
        if (parts.get(position).isSelected) {
            tvIntro.setBackgroundColor(Color.parseColor("#3b464b"));
        } else {
            tvIntro.setBackgroundColor(Color.parseColor("#2b3339"));
        }
        return convertView;
    }
}
