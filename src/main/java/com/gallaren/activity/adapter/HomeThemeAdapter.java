/*
 * Shows Theme items as rows with a category label, a title and a rounded image. Tapping a row
 * opens MasterCourseListActivity with that theme. At bind time the theme is stored as the row
 * view's tag, and the click listener reads it back from the clicked view, so it always sees the
 * item currently bound to that row. Row views are inflated in onCreateItemViewHolder and bound to
 * the ViewHolder fields by ButterKnife.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.activity.course.MasterCourseListActivity;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.utils.DimenUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.RoundCornorImageView;
import com.gallaren.model.bean.Theme;
import com.squareup.picasso.Picasso;

/**
 * 首页专题
 */
public class HomeThemeAdapter extends BaseRecyclerAdapter<Theme> {

    /**
     * Constructor-built inflater; rows are inflated from the parent's context in
     * onCreateItemViewHolder.
     */
    LayoutInflater inflater = null;
    /**
     * This context is used for dp conversion, Picasso and starting MasterCourseListActivity.
     */
    Context context;

    public HomeThemeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Logger.log("onCreate");
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_home_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, Theme data) {
        Logger.log("onBind");
        ViewHolder viewHolder = (ViewHolder) holder;

        // getCategory() is dereferenced without a check, so every Theme must carry a category.
        viewHolder.courseType.setText(data.getCategory().getNameChinese());
        viewHolder.courseType.setVisibility(View.VISIBLE);
        viewHolder.itemTitle.setText(data.getTitle());


        DimenUtils.setViewSize(viewHolder.itemImageview, DimenUtils.dpToPx(context, 150));

        // The multiplication happens before the integer division, so a 450 px height gives 450 *
        // 16 / 9 = 800 px.
        int with = DimenUtils.dpToPx(context, 150) * 16 / 9;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(with, DimenUtils.dpToPx(context, 150));

        viewHolder.postLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 150));
        // setMargins takes pixels, so this right margin is 24 px, not 24 dp.
        params.setMargins(0, 0, 24, 0);
        viewHolder.postLayout.setLayoutParams(params);
        // Picasso is only called when the theme has an image URL.
        if (data.getImage() != null) {
            Picasso.with(context)
                    .load(data.getImage()).placeholder(R.mipmap.default_img_rectangle_small)
                    .into(viewHolder.itemImageview);
        }
        // The listener below reads the theme from this tag rather than capturing `data`.
        viewHolder.itemView.setTag(data);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Theme topic = (Theme) v.getTag();

                Intent intent = new Intent();
                intent.setClass(context, MasterCourseListActivity.class);
                // This putExtra overload requires Theme to be Parcelable or Serializable.
                intent.putExtra(Constants.ExtraKeys.DATA, topic);
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.item_imageview)
        RoundCornorImageView itemImageview;
        @Bind(R.id.course_type)
        TextView courseType;
        @Bind(R.id.post_layout)
        RelativeLayout postLayout;
        @Bind(R.id.item_title)
        TextView itemTitle;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


}
