/*
 * Feeds a list view with course search results. The adapter owns a list of CourseSearchData that
 * callers fill through addNews or replace through clearNews, and both methods then tell the
 * attached view to redraw. getView builds each row from the item at that position and reuses
 * recycled rows through a holder object stored in the row's tag. It loads the picture through the
 * shared ImageLoader with the application's display options.
 */
package com.gallaren.models.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.CourseSearchData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; callers' lists are copied into it element by element, so later changes
     * to those lists do not show here.
     */
    private List<CourseSearchData> list;
    private Context context;
    public CourseSearchAdapter(Context context) {
        this.list=new ArrayList<CourseSearchData>();
        this.context=context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CourseSearchData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id identifies an item only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeViewHolder seViewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its child views are looked up and cached; a recycled row gets its cached holder back and
        // skips findViewById.
        if (convertView==null)
        {
            seViewHolder=new SeViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_courses_seach, parent, false);
            seViewHolder.ivPic= (ImageView) convertView.findViewById(R.id.iv_item_search_pic);
            seViewHolder.tvKeyWord= (TextView) convertView.findViewById(R.id.tv_item_search_KeyWord);
            seViewHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_item_search_praise);
            seViewHolder.tvStarName= (TextView) convertView.findViewById(R.id.tv_item_search_star);
            seViewHolder.tvPopularity= (TextView) convertView.findViewById(R.id.tv_item_search_num);
            convertView.setTag(seViewHolder);
        }
        else
        {
            seViewHolder=(SeViewHolder)convertView.getTag();
        }
        // Every field is rebound on each call, because a recycled row still shows the previous
        // item's values.
        ImageLoader.getInstance().displayImage(list.get(position).getPicUrl1(), seViewHolder.ivPic, NBApplication.options);
        seViewHolder.tvKeyWord.setText(list.get(position).getKeyWord());
        seViewHolder.tvTime.setText(list.get(position).getDuration());
        seViewHolder.tvStarName.setText(list.get(position).getStarName());
        // The empty-string prefix turns popularity into text, so a number never reaches the
        // setText(int) overload, which reads its argument as a resource id.
        seViewHolder.tvPopularity.setText(""+list.get(position).getPopularity());
        return convertView;
    }
    /**
     * Appends the items in order, keeping duplicates, then notifies the view.
     */
    public void addNews (List<CourseSearchData> tempList) {
        for (int i=0;i<tempList.size();i++)
        {
            list.add(tempList.get(i));
        }
        notifyDataSetChanged();
    }
    /**
     * Replaces the whole content with cList rather than only emptying it; an empty cList leaves
     * the adapter empty.
     */
    public void clearNews(List<CourseSearchData> cList) {
        list.clear();
        for (int i=0;i<cList.size();i++)
        {
            list.add(cList.get(i));
        }
        notifyDataSetChanged();
    }
    class SeViewHolder{
        private ImageView ivPic;
        private TextView tvKeyWord;
        private TextView tvTime;
        private TextView tvStarName;
        private TextView tvPopularity;
    }
}
