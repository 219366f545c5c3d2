/*
 * Supplies rows for a list of star comments: each row shows the commenter's head picture, loaded
 * through the shared ImageLoader with the head-picture options, plus the nickname, content and
 * creation time. Items live in the adapter's own list, which addNews appends to and clearNews
 * replaces. Neither method notifies the view, so the caller calls notifyDataSetChanged afterwards
 * to have the list redrawn. getView reuses recycled rows through a holder cached in the row's tag.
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
import com.gallaren.models.bean.CourseStarComData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseStarComAdapter extends BaseAdapter {
    /**
     * Filled only by copying elements from callers' lists; the caller's list object itself is
     * never kept.
     */
    private List<CourseStarComData> comList;
    private Context context;
    public CourseStarComAdapter(Context context) {
        this.comList=new ArrayList<CourseStarComData>();
        this.context=context;
    }
    @Override
    public int getCount() {
        return comList.size();
    }

    @Override
    public CourseStarComData getItem(int position) {
        return comList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComViewHolder comViewHolder;
        // Only a new row inflates the layout and caches its child views; a recycled row gets its
        // holder back from the tag.
        if (convertView==null)
        {
            comViewHolder=new ComViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_courses_starcom, parent, false);
            comViewHolder.ivUserPic= (ImageView) convertView.findViewById(R.id.iv_item_starcom_userpic);
            comViewHolder.tvName= (TextView) convertView.findViewById(R.id.tv_item_starcom_name);
            comViewHolder.tvContent= (TextView) convertView.findViewById(R.id.tv_item_starcom_content);
            comViewHolder.tvTime= (TextView) convertView.findViewById(R.id.tv_item_starcom_time);
            convertView.setTag(comViewHolder);
        }
        else
        {
            comViewHolder=(ComViewHolder)convertView.getTag();
        }
        // All four fields are rebound on every call, so a recycled row does not keep the previous
        // comment's values.
        ImageLoader.getInstance().displayImage(comList.get(position).getPhotoUrl(),comViewHolder.ivUserPic,NBApplication.headPicOptions);
        // Concatenating with "" makes every value text; a null field appears as the word null
        // instead of throwing.
        comViewHolder.tvName.setText(""+comList.get(position).getNickName());
        comViewHolder.tvContent.setText(""+comList.get(position).getContent());
        comViewHolder.tvTime.setText(""+comList.get(position).getCreateTime());
        return convertView;
    }
    /**
     * Empties the list, then copies tempList in order; an empty tempList leaves the adapter empty.
     */
    public  void clearNews(List<CourseStarComData> tempList)
    {
        comList.clear();
        for (int i=0;i<tempList.size();i++)
        {
            comList.add(tempList.get(i));
        }
    }
    /**
     * Appends in order and keeps duplicates; the view is not notified here.
     */
    public  void addNews(List<CourseStarComData> comlist)
    {
        for (int i=0;i<comlist.size();i++)
        {
            comList.add(comlist.get(i));
        }
    }
    class ComViewHolder{
        private ImageView ivUserPic;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvTime;
    }
}
