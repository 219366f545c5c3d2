/*
 * List adapter that shows course search results as rows with a title, a line giving lesson count
 * and level, and a square image loaded by Universal Image Loader. getView either reuses a recycled
 * row together with the holder kept in its tag, or inflates a new row and stores a holder there.
 * It then fills the three views from the course at that position.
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
import com.gallaren.model.bean.SearchCourse;

import java.util.ArrayList;

public class SearchCourseAdapter extends BaseAdapter {

    ArrayList<SearchCourse> courses = new ArrayList<SearchCourse>();
    LayoutInflater inflater = null;
    Context context;

    public SearchCourseAdapter(Context context, ArrayList<SearchCourse> courses) {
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
        // Every row reports id 0, so item identity comes from getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchCourseViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new SearchCourseViewHolder();

            convertView = inflater.inflate(R.layout.item_search_result_adapter, parent, false);

            viewHolder.title = (TextView) convertView.findViewById(R.id.result_title);
            viewHolder.description = (TextView) convertView
                    .findViewById(R.id.result_description);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.result_image);

            // Storing the holder in the tag lets later calls skip the three findViewById lookups.
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (SearchCourseViewHolder) convertView.getTag();

        }

        SearchCourse item = courses.get(position);

        viewHolder.title.setText(item.getTitle());
        // For 12 lessons at level beginner this reads 12, then the R.string.section text, then
        // |beginner.
        viewHolder.description.setText(item.getLessonQuantity() + context.getString(R.string.section) + "|" + item.getLevel());

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getImage(), viewHolder.image,
                ImageOptions.getSquareOptions());
        return convertView;
    }

    class SearchCourseViewHolder {
        TextView title;
        TextView description;
        ImageView image;
    }
}
