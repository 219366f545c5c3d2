/*
 * Fills two LinearLayout containers by hand, one with basic courses and one with themes, from a
 * single ThemesResponse. showData empties both containers and keeps the response's lists. For each
 * entry it inflates item_home_course, sizes the image frame to a 150dp height and stores the bean
 * in the view's tag. A tap reads the bean back from the tag and opens BasicCourseDetailActivity
 * for a course or MasterCourseListActivity for a theme. Every call rebuilds both containers from
 * scratch, so a second response replaces the first one's items.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseListActivity;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.RoundCornorImageView;
import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.Theme;
import com.gallaren.model.response.ThemesResponse;

import java.util.ArrayList;

public class ThemeCourseBinder {
    LinearLayout themeContainer = null;
    LinearLayout courseContainer = null;
    /**
     * Replaced on each showData call by the response's lists, which may be null.
     */
    ArrayList<Theme> themes = new ArrayList<>();
    ArrayList<BasicCourseDetailBean> courses = new ArrayList<>();
    Context context;
    LayoutInflater inflater = null;
    /**
     * When false, showData leaves the course container empty.
     */
    boolean showCourses = true;
    ThemeLoadListener loadListener = null;

    public ThemeCourseBinder(Context context, LinearLayout courseContainer, LinearLayout themeContainer) {
        this.context = context;
        this.themeContainer = themeContainer;
        this.courseContainer = courseContainer;
        inflater = LayoutInflater.from(context);
    }

    public void showData(ThemesResponse tr) {
        themes = tr.getThemes();
        courses = tr.getBasic_courses();
        // Both containers are cleared before the null checks, so a response with a null list
        // leaves that container empty rather than showing the old items.
        themeContainer.removeAllViews();
        courseContainer.removeAllViews();
        if (courses != null && showCourses) {
            int index = 0;
            for (BasicCourseDetailBean course : courses) {
                // Inflated with no parent, so the item's root layout params come only from the
                // layout file; the frame's params are set explicitly below.
                View itemView = inflater.inflate(R.layout.item_home_course, null, false);
                RoundCornorImageView imageView = (RoundCornorImageView) itemView.findViewById(R.id.item_imageview);
                TextView title = (TextView) itemView.findViewById(R.id.item_title);
                RelativeLayout frame = (RelativeLayout) itemView.findViewById(R.id.post_layout);
                title.setText(course.title);
                // dp2px converts 150dp to pixels for the screen's density; at a density of 2.0
                // that is 300px.
                DensityUtils.setViewHeight(imageView, DensityUtils.dp2px(context, 150));
                // 16:9 frame, replaced right below by wrap-content width
                int width = DensityUtils.dp2px(context, 150) * 16 / 9;
                // With a 300px height, the width is 300 * 16 / 9 = 4800 / 9 = 533px after integer
                // division.
                frame.setLayoutParams(new LinearLayout.LayoutParams(width, DensityUtils.dp2px(context, 150)));
                LinearLayout.LayoutParams llparms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 150));
                // The right margin of 24 is in pixels, not dp, and separates neighbouring items.
                llparms.setMargins(0, 0, 24, 0);
                frame.setLayoutParams(llparms);
                if (course.image != null) {
                    ImageLoader.getInstance().displayImage(course.image, imageView, ImageOptions.getDefaultOptions());
                }
                index++;
                // The click handler reads the course from the clicked view's tag instead of the
                // loop variable.
                itemView.setTag(course);
                courseContainer.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BasicCourseDetailBean basicCourse = (BasicCourseDetailBean) v.getTag();
                        // The course id is converted to a string for
                        // BasicCourseDetailActivity.newIntent.
                        context.startActivity(BasicCourseDetailActivity.newIntent(context, String.valueOf(basicCourse.id)));

                    }
                });
            }
        }

        if (themes != null) {
            for (Theme theme : themes) {
                View itemView = inflater.inflate(R.layout.item_home_course, null, false);
                RoundCornorImageView imageView = (RoundCornorImageView) itemView.findViewById(R.id.item_imageview);
                TextView title = (TextView) itemView.findViewById(R.id.item_title);
                TextView type = (TextView) itemView.findViewById(R.id.course_type);
                RelativeLayout frame = (RelativeLayout) itemView.findViewById(R.id.post_layout);
                // getCategory() must be non-null for every theme. Only theme items set the type
                // label and make it visible.
                type.setText(theme.getCategory().getNameChinese());
                type.setVisibility(View.VISIBLE);
                title.setText(theme.getTitle());

                DensityUtils.setViewHeight(imageView, DensityUtils.dp2px(context, 150));
                int width = DensityUtils.dp2px(context, 150) * 16 / 9;
                frame.setLayoutParams(new LinearLayout.LayoutParams(width, DensityUtils.dp2px(context, 150)));
                LinearLayout.LayoutParams splparms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 150));
                splparms.setMargins(0, 0, 24, 0);
                frame.setLayoutParams(splparms);
                // adjustViewBounds lets the image view resize to keep the loaded image's aspect
                // ratio within the height set above.
                imageView.setAdjustViewBounds(true);
                if (theme.getImage() != null) {
                    ImageLoader.getInstance().displayImage(theme.getImage(), imageView, ImageOptions.getDefaultOptions());
                }
                itemView.setTag(theme);
                themeContainer.addView(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Theme theme = (Theme) v.getTag();
                        Intent intent = new Intent();
                        intent.setClass(context, MasterCourseListActivity.class);
                        // The whole Theme is attached under keyObject, so Theme must be
                        // Serializable or Parcelable.
                        intent.putExtra(Keys.IntentKeys.keyObject, theme);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * The type of the loadListener field; it declares no methods.
     */
    public interface ThemeLoadListener {
    }

}
