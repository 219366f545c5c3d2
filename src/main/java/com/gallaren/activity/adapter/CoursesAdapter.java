/*
 * Turns MasterCourse items into RecyclerView rows that show the cover, title, teacher, subscriber
 * count, lesson status, a "new" flag and a tappable "interest · level" caption. The public mode
 * field, set through setMode, chooses for every row bound afterwards whether the bottom area shows
 * a progress bar, a price or neither. A tap on the interest word or the level word is passed to
 * the CourseClickListener given by setListener. A tap on the teacher name starts
 * PersonalPageActivity from the constructor's context with the teacher's id.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
import com.gallaren.common.widgets.IndicatorProgressBar;
import com.gallaren.model.bean.Interest;
import com.gallaren.model.bean.MasterCourse;

public class CoursesAdapter extends BaseRecyclerAdapter<MasterCourse> {
    /**
     * These are the row display modes that bindViewHolder compares mode against. Any other value
     * leaves the visibility of the progress bar and the price as the recycled row last had it.
     */
    public static int MODE_PROGRESS = 0;
    public static int MODE_HIDDEN = 1;
    public static int MODE_PRICE = 2;


    LayoutInflater inflater = null;
    CourseClickListener listener = null;

    Context context;
    /**
     * Read on every bind. setMode does not rebind rows, so rows already on screen keep their old
     * layout until they are bound again.
     */
    public int mode = MODE_PROGRESS;

    public CoursesAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maincourse, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position, final MasterCourse course) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Picasso loads the cover asynchronously and shows the square placeholder until the image
        // arrives.
        com.squareup.picasso.Picasso.with(context).load(course.getImage()).placeholder(R.mipmap.default_img_aquare).into(viewHolder.courseCover);
        viewHolder.courseTitle.setText(course.getTitle());

        // getType() must not be null, because equals is called on it. Basic courses get a fixed
        // grey teacher label and no logo, while other courses show the logo and a theme-coloured
        // teacher name.
        if (course.getType().equals(MasterCourse.COURSE_TYPE_BASIC)) {
            viewHolder.teacherName.setText("示例课堂");
            viewHolder.teacherName.setTextColor(Color.parseColor("#666666"));
            viewHolder.vLogo.setVisibility(View.GONE);
        }else{
            viewHolder.vLogo.setVisibility(View.VISIBLE);
            viewHolder.teacherName.setTextColor(ContextCompat.getColor(context,R.color.theme_color));

            if (course.getTeacher() != null){
                viewHolder.teacherName.setText(course.getTeacher().getName());
                // A new listener is made on each bind and captures this course, so a tap opens the
                // teacher of the course the row currently shows.
                TeacherClickListener teacherListener = new TeacherClickListener(course);
                viewHolder.teacherName.setOnClickListener(teacherListener);
            }
        }


        if (course.getInterest() != null) {
            viewHolder.courseStatus.setText(course.getInterest().getNameChinese());
        }
        viewHolder.courseSubcribe.setText(String.valueOf(course.getSubscribed()) + " 订阅");
        // The counts are compared as strings, and getLesson_qty() must not be null. Example: qty
        // "3" with total "8" gives "更新中 3/8". Qty "8" with total "8", or an empty total, or a
        // total of "0" gives "完结". Because the comparison is on strings, "08" and "8" count as
        // different.
        if (!course.getLesson_qty().equals(course.getLesson_total_qty()) && !TextUtils.isEmpty(course.getLesson_total_qty()) && !course.getLesson_total_qty().equals("0")) {
            viewHolder.courseStatus.setText("更新中 " + course.getLesson_qty() + "/" + course.getLesson_total_qty());
        } else viewHolder.courseStatus.setText("完结");

        if (mode == MODE_PROGRESS) {
            viewHolder.courseProgressbar.setVisibility(View.VISIBLE);
            viewHolder.coursePrice.setVisibility(View.GONE);

            // The division is integer arithmetic done before the value becomes a float: 3 * 100 /
            // 8 gives 37, not 37.5. percent stays 0 when the total is "0". Both counts must parse
            // as ints, otherwise Integer.parseInt throws NumberFormatException.
            float percent = 0;
            if (!course.getLesson_total_qty().equals("0")) {
                percent = Integer.parseInt(course.getLesson_qty()) * 100 / Integer.parseInt(course.getLesson_total_qty());
            }
            if (course.getEnrollment() != null) {
                // The primary progress is the user's enrollment progress, and the secondary
                // progress is the share of lessons released, for example 37 from the case above.
                viewHolder.courseProgressbar.setProgress(course.getEnrollment().getProgress());
            }
            viewHolder.courseProgressbar.setSecondaryProgress((int) percent);
        } else if (mode == MODE_HIDDEN) {
            viewHolder.courseProgressbar.setVisibility(View.GONE);
            viewHolder.coursePrice.setVisibility(View.GONE);
        } else if (mode == MODE_PRICE) {
            viewHolder.courseProgressbar.setVisibility(View.GONE);
            viewHolder.coursePrice.setVisibility(View.VISIBLE);
            // A course the user is enrolled in shows the subscribed label in place of its price.
            // Otherwise the price is shown followed by the currency suffix.
            if (course.getEnrollment() != null && course.getEnrollment().isEnrolled()) {
                viewHolder.coursePrice.setText("已订阅");
            } else viewHolder.coursePrice.setText(String.valueOf(course.getNb_price()) + "牛币");
        }

        if (course.isNew())
            viewHolder.isNewFlag.setVisibility(View.VISIBLE);
        else viewHolder.isNewFlag.setVisibility(View.GONE);

        if (course.getInterest() != null) {
            viewHolder.courseAttr.setVisibility(View.VISIBLE);

            // The level is 1-based: level 1 picks the first entry of course_level_type. A level of
            // 0, or one larger than the array, throws ArrayIndexOutOfBoundsException.
            final String courseLevel = context.getResources().getStringArray(R.array.course_level_type)[course.getLevel() - 1];
            final String classInterest = course.getInterest().getNameChinese();

            // The separator " · " is three characters long, which is why the second span below
            // starts three positions after the interest name.
            SpannableString ss = new SpannableString(classInterest + " · " + courseLevel);
            ClickableSpan clickSpan0 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    // position is the value captured when this row was bound and is used only for
                    // logging. The callback fires only if a listener has been set.
                    Logger.log("onClick 0 position:" + position);
                    if (listener != null) {
                        listener.onInterestClick(course.getInterest());
                    }

                }
            };

            ClickableSpan clickSpan1 = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_color));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    Logger.log("onClick 1 position:" + position);
                    if (listener != null) {
                        listener.onLevelClick(course.getLevel());
                    }

                }
            };

            // Example: an interest name of 4 characters and a level of 2 characters give spans
            // [0,4) for the interest and [7,9) for the level.
            ss.setSpan(clickSpan0, 0, classInterest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clickSpan1, classInterest.length() + 3, classInterest.length() + 3 + courseLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.courseAttr.setText(ss);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            viewHolder.courseAttr.setMovementMethod(LinkMovementMethod.getInstance());
        } else viewHolder.courseAttr.setVisibility(View.INVISIBLE);
    }

    public void setListener(CourseClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends BaseViewHolder {
        @Bind(R.id.course_cover)
        ImageView courseCover;
        @Bind(R.id.course_title)
        TextView courseTitle;
        @Bind(R.id.teacher_name)
        TextView teacherName;
        @Bind(R.id.v_logo)
        ImageView vLogo;
        @Bind(R.id.course_attr)
        TextView courseAttr;
        @Bind(R.id.course_subcribe)
        TextView courseSubcribe;
        @Bind(R.id.course_status)
        TextView courseStatus;
        @Bind(R.id.course_price)
        TextView coursePrice;
        @Bind(R.id.course_progressbar)
        IndicatorProgressBar courseProgressbar;
        @Bind(R.id.is_new_flag)
        TextView isNewFlag;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Receives caption taps: the course's Interest object for the first span, and the raw 1-based
     * level number for the second.
     */
    public interface CourseClickListener {
        void onInterestClick(Interest interest);

        void onLevelClick(int level);
    }

    /**
     * Opens the teacher's personal page for the course it was built with.
     */
    class TeacherClickListener implements View.OnClickListener {

        MasterCourse course;

        public TeacherClickListener(MasterCourse course) {
            this.course = course;
        }

        @Override
        public void onClick(View v) {
            Intent toTeacherPage = new Intent(context, PersonalPageActivity.class);
            // The teacher's id is converted to a String before it is stored under the USER_ID
            // extra.
            toTeacherPage.putExtra(Constants.ExtraKeys.USER_ID,String.valueOf(course.getTeacher().getId()));
            context.startActivity(toTeacherPage);
        }
    }

}
