package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.model.bean.Review;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * List rows for the reviews of a course: photo, name, stars, text and date. The rows are taken
 * from the list passed in when reset is called, so after changing that list the caller calls
 * reset and then notifyDataSetChanged. In preview mode only the first few reviews are shown, for
 * a course page that links to the full list. Tapping a review's photo or name reports its index
 * to the listener.
 */
public class ReviewsAdapter extends BaseAdapter {

    /** Reviews shown in preview mode. */
    private static final int PREVIEW_COUNT = 3;

    public interface Listener {
        void onIndexSelected(int index);
    }

    ArrayList<Review> reviews;
    List<Review> shown = new ArrayList<Review>();
    LayoutInflater inflater;
    boolean preview;
    Listener listener;

    public ReviewsAdapter(Context context, ArrayList<Review> reviews, boolean preview) {
        this.reviews = reviews;
        this.preview = preview;
        inflater = LayoutInflater.from(context);
        reset();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes the rows again from the review list.
     */
    public void reset() {
        shown.clear();
        int count = preview ? Math.min(PREVIEW_COUNT, reviews.size()) : reviews.size();
        shown.addAll(reviews.subList(0, count));
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_review, parent, false);
            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.review_photo);
            holder.name = (TextView) convertView.findViewById(R.id.review_name);
            holder.rate = (RatingBar) convertView.findViewById(R.id.review_rate);
            holder.content = (TextView) convertView.findViewById(R.id.review_content);
            holder.date = (TextView) convertView.findViewById(R.id.review_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Review review = shown.get(position);
        holder.name.setText(review.getName());
        holder.rate.setRating((float) review.getRate());
        holder.content.setText(review.getContent());
        holder.date.setText(review.getDate());
        ImageLoader.getInstance().displayImage(review.getImage(), holder.photo, ImageOptions.getUserImageOptions());

        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIndexSelected(position);
                }
            }
        };
        holder.photo.setOnClickListener(selectListener);
        holder.name.setOnClickListener(selectListener);
        return convertView;
    }

    class ViewHolder {
        ImageView photo;
        TextView name;
        RatingBar rate;
        TextView content;
        TextView date;
    }
}
