/*
 * Lists a star's courses, using the same CourseSearchData items as the search adapter but a
 * different row layout. The adapter copies items into its own list through clearNews, which
 * replaces the content, and addNews, which appends to it. Neither method notifies the view, so a
 * redraw needs notifyDataSetChanged from the caller. getView builds or recycles a row, caching its
 * child views in a holder kept in the row tag, then binds the picture, keyword, star name,
 * duration and popularity.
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

public class CourseStarDeAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and filled by copying elements, so callers' lists are not shared with
     * it.
     */
    private List<CourseSearchData> stardeList;
    private Context context;
    public CourseStarDeAdapter(Context context) {
        this.stardeList=new ArrayList<CourseSearchData>();
        this.context=context;
    }
    @Override
    public int getCount() {
        return stardeList.size();
    }

    @Override
    public CourseSearchData getItem(int position) {
        return stardeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so it stays tied to an item only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StarViewHolder starViewHolder;
        // First use of a row inflates the layout and caches the child views; later uses read the
        // holder back from the tag.
        if (convertView==null)
        {
            starViewHolder=new StarViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_courses_stardetail,parent,false);
            starViewHolder.ivPic= (ImageView) convertView.findViewById(R.id.iv_item_starde_pic);
            starViewHolder.tvName= (TextView) convertView.findViewById(R.id.tv_item_starde_name);
            starViewHolder.tvStarName= (TextView) convertView.findViewById(R.id.tv_item_starde_star);
            starViewHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_item_starde_time);
            starViewHolder.tvPopularity= (TextView) convertView.findViewById(R.id.tv_item_starde_num);
            convertView.setTag(starViewHolder);
        }
        else
        {
            starViewHolder=(StarViewHolder)convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(stardeList.get(position).getPicUrl1(),starViewHolder.ivPic,NBApplication.options);
        // The name view shows the item's keyword.
        starViewHolder.tvName.setText(stardeList.get(position).getKeyWord());
        starViewHolder.tvStarName.setText(stardeList.get(position).getStarName());
        // Duration is written only when present, since calling toString on null would throw; when
        // it is absent the view keeps its current text.
        if (null!=stardeList.get(position).getDuration()) {
            starViewHolder.tvTime.setText("" +stardeList.get(position).getDuration().toString());
        }
        // Prefixing "" turns popularity into text and keeps it away from the setText(int)
        // overload, which takes a resource id.
        starViewHolder.tvPopularity.setText(""+stardeList.get(position).getPopularity());
        return convertView;
    }
    /**
     * Empties the list and then copies tempList in order; the view is not notified.
     */
    public void clearNews(List<CourseSearchData> tempList)
    {
        stardeList.clear();
        for (int i=0;i<tempList.size();i++)
        {
            stardeList.add(tempList.get(i));
        }
    }
    /**
     * Appends in order, keeping duplicates; the view is not notified.
     */
    public void addNews(List<CourseSearchData> addList)
    {
        for (int i=0;i<addList.size();i++)
        {
            stardeList.add(addList.get(i));
        }
    }
    class StarViewHolder{
        private ImageView ivPic;
        private TextView tvName;
        private TextView tvStarName;
        private TextView tvTime;
        private TextView tvPopularity;
    }
}
