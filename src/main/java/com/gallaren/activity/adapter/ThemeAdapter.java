/*
 * Binds themes to RecyclerView rows showing a title, a formatted item count and an image, and
 * opens MasterCourseListActivity for the tapped theme. bindTheme stores the Theme in the row
 * view's tag, and the click listener reads it back from there, so a tap always uses the theme the
 * row was last bound to. ThemeViewHolder, declared at package level, looks up the row views once.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.course.MasterCourseListActivity;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.RoundCornorImageView;
import com.gallaren.model.bean.Theme;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

    /**
     * Replaced by the constructor's list, so the caller's list is the one displayed.
     */
    ArrayList<Theme> themes = new ArrayList<Theme>();
    LayoutInflater inflater = null;
    Context context;

    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        this.themes = themes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder viewHolder, int position) {
        bindTheme(viewHolder,position);
    }

    /**
     * Receives onCreateViewHolder's viewType under the name position; it is not used, since there
     * is one row layout.
     */
    public ThemeViewHolder createHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.item_theme, null);
        ThemeViewHolder viewHolder = new ThemeViewHolder(view);
        return viewHolder;
    }

    public void bindTheme(ThemeViewHolder viewHolder, int position){
        Logger.debug("onBindViewHolder position:" + position);
        Theme theme = themes.get(position);
        viewHolder.title.setText(theme.getTitle());
        // Fills the count into the course_time_quantity format string as text, so a count of 8
        // puts 8 in its placeholder.
        String countStr = String.format(
                context.getString(R.string.course_time_quantity),
                String.valueOf(theme.getItemQty()));
        viewHolder.counts.setText(countStr);
        // A null image skips the loader call.
        if(theme.getImage() != null){
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(theme.getImage(), viewHolder.image,
                    ImageOptions.getDefaultOptions());
        }
        viewHolder.itemView.setTag(theme);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Theme theme = (Theme) v.getTag();
                Intent i = new Intent();
                i.setClass(context, MasterCourseListActivity.class);
                // Passes the whole Theme as an extra, so Theme must be Serializable or Parcelable
                // for this putExtra overload to accept it.
                i.putExtra(Keys.IntentKeys.keyObject, theme);
                context.startActivity(i);
            }});
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

}

class ThemeViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    TextView counts;
    RoundCornorImageView image;

    public ThemeViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.item_title);
        counts = (TextView) itemView.findViewById(R.id.item_counts);
        image = (RoundCornorImageView) itemView.findViewById(R.id.item_imageview);
    }
}
