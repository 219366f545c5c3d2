/*
 * List adapter that shows topic search results in the same row layout as course results, with the
 * category view made visible and the tags joined into the description line. getView inflates a row
 * only when none is recycled, and finds its views through ViewFinder on each call. It then sets
 * the title, category, tags and a square image loaded by Universal Image Loader.
 */
package com.gallaren.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.ViewFinder;
import com.gallaren.model.bean.SearchTopic;

import java.util.ArrayList;

public class SearchTopicAdapter extends BaseAdapter {

    ArrayList<SearchTopic> topics = new ArrayList<SearchTopic>();
    LayoutInflater inflater = null;
    Context context;

    public SearchTopicAdapter(Context context, ArrayList<SearchTopic> topics) {
        this.context = context;
        this.topics = topics;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Prefixes each tag with # and adds no separator: tags a and b become #a#b, and an empty array
     * gives an empty string.
     */
    private String joinTags(String[] tags){
        StringBuffer buffer = new StringBuffer();
        for(String tag : tags){
            buffer.append("#");
            buffer.append(tag);
        }
        return buffer.toString();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated with a null parent; the SuppressLint annotation above silences the lint
            // warning for this.
            convertView = inflater.inflate(R.layout.item_search_result_adapter, null);
        }

        SearchTopic item = topics.get(position);

        ((TextView) ViewFinder.findView(convertView, R.id.result_title)).setText(item.getTitle());

        TextView category = (TextView) ViewFinder.findView(convertView, R.id.result_category);
        category.setVisibility(View.VISIBLE);
        category.setText(item.getCategory());

        ((TextView) ViewFinder.findView(convertView, R.id.result_description)).setText(joinTags(item.getTags()));

        ImageView imageView = (ImageView) ViewFinder.findView(convertView, R.id.result_image);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getImage(), imageView,
                ImageOptions.getSquareOptions());

        return convertView;
    }
}
