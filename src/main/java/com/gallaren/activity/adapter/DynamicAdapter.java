/*
 * Binds Dynamic items to rows that show the item's content and formatted time, plus the title and
 * content of its data object. Every row shows the same image, taken from the User given to
 * setUser. setUser also calls notifyDataSetChanged so that all rows rebind with that user. setUser
 * has to run before any row is bound, because bindViewHolder dereferences user with no null check.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.utils.TimeFormatter;
import com.gallaren.model.bean.Dynamic;
import com.gallaren.model.bean.User;

public class DynamicAdapter extends BaseRecyclerAdapter<Dynamic> {
    LayoutInflater inflater = null;

    Context context;
    /**
     * Shared by all rows. It is null until setUser is called.
     */
    User user;

    public DynamicAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position, final Dynamic dynamic) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Universal Image Loader puts the user's image into the row, using the user-image display
        // options.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(user.getImage(),viewHolder.dynamicImage, ImageOptions.getUserImageOptions());
        viewHolder.dynamicTitle.setText(dynamic.getContent());
        // ctime is turned into its String form before TimeFormatter formats it.
        viewHolder.dynamicTime.setText(TimeFormatter.formatTime(String.valueOf(dynamic.getCtime())));

        // getData() must not be null here, because both its title and its content are read.
        viewHolder.actionTitle.setText(dynamic.getData().getTitle());
        viewHolder.actionDescpt.setText(dynamic.getData().getContent());

    }


    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.dynamic_title)
        TextView dynamicTitle;
        @Bind(R.id.dynamic_time)
        TextView dynamicTime;
        @Bind(R.id.dynamic_image)
        ImageView dynamicImage;
        @Bind(R.id.action_title)
        TextView actionTitle;
        @Bind(R.id.action_descpt)
        TextView actionDescpt;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }


    public void setUser(User user) {
        this.user = user;
        // Rebinds every visible row so that the new user's image replaces the old one.
        notifyDataSetChanged();
    }
}
