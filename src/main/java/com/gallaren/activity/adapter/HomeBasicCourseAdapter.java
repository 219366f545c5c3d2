/*
 * Shows BasicCourseDetailBean items as cards with a title and a rounded cover, each 150dp tall.
 * Tapping a card opens BasicCourseDetailActivity for that course. During binding, the bean is
 * stored as the item view's tag, and the click handler reads it back from the tapped view. Both
 * creating and binding a row write a log line.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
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
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.common.utils.DimenUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.RoundCornorImageView;
import com.gallaren.model.bean.BasicCourseDetailBean;

public class HomeBasicCourseAdapter extends BaseRecyclerAdapter<BasicCourseDetailBean> {
    LayoutInflater inflater = null;

    Context context;

    public HomeBasicCourseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Logger.log("onCreate");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position, BasicCourseDetailBean postEntity) {
        Logger.log("onBind");
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.itemTitle.setText(postEntity.title);

        // Sizes the rounded cover using 150dp converted to pixels for this screen.
        DimenUtils.resizeView(viewHolder.itemImageview, DimenUtils.dpToPx(context, 150));

        // The width is 150dp in pixels scaled to 16:9, using integer math. For example, 450 px
        // gives 450 * 16 / 9 = 800 px.
        int width = DimenUtils.dpToPx(context, 150) * 16 / 9;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, DimenUtils.dpToPx(context, 150));
        viewHolder.postLayout.setLayoutParams(params);

        // This setLayoutParams call replaces the params set just above, so the card ends up with a
        // wrap-content width and a 150dp height. Its right margin is 24 raw pixels, not dp.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(context, 150));
        params2.setMargins(0, 0, 24, 0);
        viewHolder.postLayout.setLayoutParams(params2);

        // When image is null no load is started for this row.
        if (postEntity.image != null) {
            com.squareup.picasso.Picasso.with(context).load(postEntity.image).placeholder(R.mipmap.default_img_rectangle_small).into(viewHolder.itemImageview);
        }
        // The tag lets the shared click handler find the bean bound to whichever view is tapped.
        viewHolder.itemView.setTag(postEntity);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set to a BasicCourseDetailBean just before this listener is attached,
                // so the cast matches what bindViewHolder stored.
                BasicCourseDetailBean course = (BasicCourseDetailBean) v.getTag();
                // The course id is passed to newIntent as a String.
                context.startActivity(BasicCourseDetailActivity.newIntent(context, String.valueOf(course.id)));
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
