/*
 * Fills item_recommend_course cards, each with a cover and a title, from a list of RecommendCourse
 * held by reference. Rows are recycled through a ViewHolder kept in each view's tag, so the views
 * are looked up once per inflated card. Each bind sets the title and asks ImageLoader for the
 * cover with the cover display options.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.model.bean.RecommendCourse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Cards of the courses recommended beside a course, for a horizontal list: cover and title.
 */
public class RecommendCoursesAdapter extends BaseAdapter {

    ArrayList<RecommendCourse> courses;
    LayoutInflater inflater;

    public RecommendCoursesAdapter(Context context, ArrayList<RecommendCourse> courses) {
        // A missing list shows no cards.
        this.courses = courses != null ? courses : new ArrayList<RecommendCourse>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The card id is the course's id.
        return courses.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new card is inflated only when no view can be recycled; its holder goes into the tag
        // for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_course, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.recommend_image);
            holder.title = (TextView) convertView.findViewById(R.id.recommend_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendCourse course = courses.get(position);
        holder.title.setText(course.getTitle());
        // The cover uses the cover display options, not the square ones used by the course rows.
        ImageLoader.getInstance().displayImage(course.getImage(), holder.image, ImageOptions.getCoverOptions());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView title;
    }
}
