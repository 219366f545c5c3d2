/*
 * Shows a one-time overlay marking two views of a course detail screen, with a picture under each.
 * show() requires both anchors, sets the stored flag and passes both targets to GuideBuilder.
 * createCustomView builds a full-size layout holding both pictures, and each picture is positioned
 * by its own one-shot layout listener. The cover picture sits 50 dp from the left under the first
 * anchor, and the start picture sits 50 dp from the right under the second.
 */
package com.gallaren.common.util.guide;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallaren.R;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.ScreenUtils;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.widgets.guide.GuideBuilder;
import com.gallaren.common.widgets.guide.GuideCallback;

public class CourseDetailGuide implements GuideCallback {

    View anchor = null, secondAnchor = null;
    Activity activity = null;

    public CourseDetailGuide(View first, View second, Activity activity) {
        anchor = first;
        secondAnchor = second;
        this.activity = activity;
    }

    /**
     * 显示用户引导
     */
    public void show() {
        // Both anchors must be non-null; the flag is saved before showing, so the guide is offered
        // at most once even if never seen.
        if (anchor != null && secondAnchor != null && !SharedPrefs.getBoolean(Keys.PrefKeys.guideBasicCourseDetail, false)) {
            SharedPrefs.saveBoolean(Keys.PrefKeys.guideBasicCourseDetail, true);
            GuideBuilder builder = new GuideBuilder(activity);
            builder.
                    addTarget(anchor, 1, true).
                    addTarget(secondAnchor, 2, ScreenUtils.dp2px(activity, 45), false)
                    .setDelay(100)
                    .setCallback(CourseDetailGuide.this).getGuide().show(activity);
        }
    }

    /**
     * 动态定位课程封面图
     */
    private void placeCover() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Point p = getScreenLocation(anchor);
        // The top margin adds 10 px below the first anchor's screen bottom, while placeStartButton
        // adds 10 dp below the second.
        lp.setMargins(ScreenUtils.dp2px(activity, 50), p.y + anchor.getHeight() + 10, 0, 0);
        coverImage.setLayoutParams(lp);
    }

    /**
     * 动态定位开始课程图
     */
    private void placeStartButton() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Point p = getScreenLocation(secondAnchor);
        // Right-aligns the picture with left margin = layout width − picture width − 50 dp; with a
        // 1080 layout, a 400 picture and 50 dp at 150 px, this gives 530, leaving 150 px on the
        // right. Both widths are valid only after layout, which is why this runs from the layout
        // listener.
        lp.setMargins(layout.getWidth() - startImage.getWidth() - ScreenUtils.dp2px(activity, 50),
                p.y + secondAnchor.getHeight() + ScreenUtils.dp2px(activity, 10), 0, 0);
        startImage.setLayoutParams(lp);
    }

    @Override
    public void onDismiss() {

    }

    ViewGroup layout = null;
    ImageView coverImage = null;
    ImageView startImage = null;

    @Override
    public View createCustomView(View bar) {
        // 构建父布局
        layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        // 构建封面图
        coverImage = new ImageView(activity);
        coverImage.setBackgroundResource(R.mipmap.guide_coursedetail_cover);
        coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                placeCover();
                coverImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 构建开始教程背景
        startImage = new ImageView(activity);
        startImage.setBackgroundResource(R.mipmap.guide_coursedetail_startcourse);
        // Runs once after the first layout pass, when the widths of layout and startImage are
        // known, and then unregisters itself.
        startImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                placeStartButton();
                startImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Added first, so coverImage, added second, draws above it wherever the two overlap.
        layout.addView(startImage);
        layout.addView(coverImage);

        return layout;
    }

    private Point getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Point point = new Point(location[0], location[1]);
        return point;
    }
}
