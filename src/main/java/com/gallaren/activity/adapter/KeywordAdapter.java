/*
 * Shows each keyword bean's label as one text row in a list. Inflated rows are reused through a
 * holder stored in the row's tag. The list passed to the constructor is read directly, so the
 * caller's later changes appear after notifyDataSetChanged.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.model.bean.BBSKeyWordBean;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
    private List<BBSKeyWordBean> keywords;
    private LayoutInflater inflater;
    private Context context;

    public KeywordAdapter(Context context, List<BBSKeyWordBean> keywordList) {
        this.context = context;
        this.keywords = keywordList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int i) {
        return keywords.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so position is the only way to tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        BBSKeyWordBean keyword = keywords.get(i);
        KeywordViewHolder holder = null;

        // Inflation and the view lookup happen only for a new row; a recycled row gets its cached
        // TextView from the tag, and only the text is rewritten.
        if (convertView == null) {
            holder = new KeywordViewHolder();
            convertView = inflater.inflate(R.layout.item_bbs_publish_topic_key_word, viewGroup, false);
            holder.keywordView = (TextView) convertView.findViewById(R.id.tv_public_topic_keyword_item);
            convertView.setTag(holder);
        } else {
            holder = (KeywordViewHolder) convertView.getTag();
        }

        holder.keywordView.setText(keyword.label);

        return convertView;
    }

    private class KeywordViewHolder {
        TextView keywordView;
    }
}
