/*
 * Fills rows of the item_course layout from a list of RecommendCourse that the adapter keeps by
 * reference. Rows are recycled through a CourseViewHolder kept in each view's tag. The holder's
 * bind works on any Course, which lets CompletedCourseAdapter share the same holder and layout.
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
import com.gallaren.model.bean.Course;
import com.gallaren.model.bean.RecommendCourse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * List rows for a course list: cover, title, teacher and price. The list passed in is shown as it
 * is, so callers change it and call notifyDataSetChanged.
 */
public class CourseAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy, so getCount follows the caller's changes.
     */
    ArrayList<RecommendCourse> courses;
    LayoutInflater inflater;
    Context context;

    public CourseAdapter(Context context, ArrayList<RecommendCourse> courses) {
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
        return courses.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course, parent, false);
            holder = new CourseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }
        holder.bind(courses.get(position));
        return convertView;
    }

    /**
     * The views of an item_course row, shared with CompletedCourseAdapter.
     */
    static class CourseViewHolder {
        ImageView image;
        TextView title;
        TextView teacher;
        TextView price;

        CourseViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.course_image);
            title = (TextView) view.findViewById(R.id.course_title);
            teacher = (TextView) view.findViewById(R.id.course_teacher);
            price = (TextView) view.findViewById(R.id.course_price);
        }

        /**
         * bind sets every view on each call, so a recycled row keeps nothing from the course it
         * showed before.
         */
        void bind(Course course) {
            title.setText(course.getTitle());
            // With no teacher the text is set to empty, so a recycled row does not keep another
            // course's name.
            teacher.setText(course.getTeacher() != null ? course.getTeacher().getName() : "");
            // A price of 0 (or none) reads as free.
            String coursePrice = course.getPrice();
            // For example, "0.00" parses to 0 and reads as free, while "99" is shown as "￥99", the
            // string kept as it came.
            if (coursePrice == null || coursePrice.length() == 0 || Double.parseDouble(coursePrice) == 0) {
                price.setText(R.string.course_free);
            } else {
                price.setText("￥" + coursePrice);
            }
            // The image is requested through the shared ImageLoader with the square display
            // options, replacing whatever image the recycled row showed.
            ImageLoader.getInstance().displayImage(course.getImage(), image, ImageOptions.getSquareOptions());
        }
    }
}
