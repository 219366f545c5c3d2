/*
 * Turns a list of MasterCourse items into "hot course" rows, each showing a cover image, title,
 * teacher name, an "interest · level" label and a subscriber count. onCreateItemViewHolder
 * inflates a row and wraps it in a ViewHolder whose fields ButterKnife fills. bindViewHolder then
 * receives the item for a position and writes its values into those fields. The constructor stores
 * a Context that is shared by image loading, resource lookup and the teacher click listener.
 * Tapping a teacher's name starts PersonalPageActivity for that teacher.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gallaren.R;
import com.gallaren.activity.user.PersonalPageActivity;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.AspectRatioImageView;
import com.gallaren.model.bean.MasterCourse;
import com.squareup.picasso.Picasso;

/**
 * 课程热推
 */
public class HomeCoursesAdapter extends BaseRecyclerAdapter<MasterCourse> {

    /**
     * Constructor-built inflater; rows are inflated from the parent's context in
     * onCreateItemViewHolder.
     */
    LayoutInflater inflater = null;
    /**
     * This context is used from bindViewHolder and from TeacherClickListener.onClick, so it must
     * be able to start activities.
     */
    Context context;

    public HomeCoursesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, MasterCourse data) {
        Logger.log("onBind");

        ViewHolder viewHolder = (ViewHolder) holder;

        // The placeholder shows until Picasso has loaded the course image into the cover view.
        Picasso.with(context).load(data.getImage())
                .placeholder(R.mipmap.default_works_image).into(viewHolder.courseCover);
        viewHolder.courseTitle.setText(data.getTitle());

        // The name text and click listener are set only when the course has a teacher.
        if (data.getTeacher() != null) {
            viewHolder.teacherName.setText(data.getTeacher().getName());
            TeacherClickListener listener = new TeacherClickListener(data);
            viewHolder.teacherName.setOnClickListener(listener);
        }

        // INVISIBLE hides the label but keeps its space in the layout, unlike GONE.
        if (data.getInterest() != null) {
            viewHolder.courseAttr.setVisibility(View.VISIBLE);
            String[] levels = context.getResources().getStringArray(R.array.course_level_type);
            // Levels are 1-based against a 0-based array, so level 1 picks levels[0] and level 3
            // picks levels[2]. The level must lie between 1 and the array length or the lookup
            // throws.
            String level = levels[data.getLevel() - 1];
            viewHolder.courseAttr.setText(data.getInterest().getNameChinese() + " · " + level);
        } else {
            viewHolder.courseAttr.setVisibility(View.INVISIBLE);
        }

        // A count of 128 is shown as "128 订阅".
        viewHolder.subscribeQuantity.setText(String.valueOf(data.getSubscribed()) + " 订阅");

    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        Logger.log("onCreate");
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView without being added to it, since RecyclerView attaches rows itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_homefamouscourse, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.course_cover)
        AspectRatioImageView courseCover;
        @Bind(R.id.course_title)
        TextView courseTitle;
        @Bind(R.id.teacher_name)
        TextView teacherName;
        @Bind(R.id.v_logo)
        ImageView vLogo;
        @Bind(R.id.course_attr)
        TextView courseAttr;
        @Bind(R.id.subscribe_quantity)
        TextView subscribeQuantity;

        public ViewHolder(View view) {
            super(view);
            // Fills the @Bind fields below from the row view by their ids.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the course seen at bind time, so a tap opens that row's teacher.
     */
    class TeacherClickListener implements View.OnClickListener {

        MasterCourse course;

        public TeacherClickListener(MasterCourse course) {
            this.course = course;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, PersonalPageActivity.class);
            // The teacher id is sent as a String under the USER_ID key.
            intent.putExtra(Constants.ExtraKeys.USER_ID, String.valueOf(course.getTeacher().getId()));
            context.startActivity(intent);
        }
    }

}
