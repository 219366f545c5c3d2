/*
 * Backs a list view with a list of Student objects: getCount and getItem read that list directly,
 * and getView inflates a row only when no recycled row is offered. The row's three child views are
 * cached in a ViewHolder stored as the row's tag, so later binds skip the lookups. Each bind sets
 * the name and about text and asks the shared ImageLoader to load the student's image into the
 * photo view.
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
import com.gallaren.model.bean.Student;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * List rows for the classmates of a course: photo, name and about text.
 */
public class StudentAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so the caller's later changes to it are
     * what getCount and getView see.
     */
    ArrayList<Student> students;
    LayoutInflater inflater;

    public StudentAdapter(Context context, ArrayList<Student> students) {
        this.students = students;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place rather than the
        // student.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_student, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.student_photo);
            holder.name = (TextView) convertView.findViewById(R.id.student_name);
            holder.about = (TextView) convertView.findViewById(R.id.student_about);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set at inflation, since this method is the only
            // place that creates rows.
            holder = (ViewHolder) convertView.getTag();
        }
        Student student = students.get(position);
        holder.name.setText(student.getName());
        holder.about.setText(student.getAbout());
        // This runs on every bind, recycled rows included, so the photo view is pointed at this
        // student's image each time.
        ImageLoader.getInstance().displayImage(student.getImage(), holder.photo, ImageOptions.getUserImageOptions());
        return convertView;
    }

    class ViewHolder {
        ImageView photo;
        TextView name;
        TextView about;
    }
}
