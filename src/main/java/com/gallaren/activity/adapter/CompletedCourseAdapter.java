/*
 * Fills list rows for completed courses by reusing CourseAdapter's item_course layout and its
 * CourseViewHolder. The first inflate of a row makes a holder and keeps it as the view's tag. A
 * recycled row takes its holder back from the tag, so only the texts and the image are filled
 * again. CourseViewHolder.bind takes a Course, so each CompletedCourse is passed in as a Course.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallaren.R;
import com.gallaren.model.bean.CompletedCourse;

import java.util.ArrayList;

/**
 * List rows for the courses the user has completed, in the same row layout as CourseAdapter.
 */
public class CompletedCourseAdapter extends BaseAdapter {

    ArrayList<CompletedCourse> courses;
    LayoutInflater inflater;
    Context context;

    public CompletedCourseAdapter(Context context, ArrayList<CompletedCourse> courses) {
        this.context = context;
        this.courses = courses;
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
        // The row id is the course's own id, not its position.
        return courses.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseAdapter.CourseViewHolder holder;
        // A null convertView means no row can be recycled, so a new one is inflated without
        // attaching it to parent; the ListView adds it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course, parent, false);
            holder = new CourseAdapter.CourseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseAdapter.CourseViewHolder) convertView.getTag();
        }
        holder.bind(courses.get(position));
        return convertView;
    }
}
