/*
 * Shows a one-time overlay pointing at an anchor view, with a coupon picture below it. show()
 * checks and sets a stored flag, then has GuideBuilder display the guide with this object as its
 * callback. createCustomView builds the overlay, and placeImage positions the picture from the
 * anchor's screen position once layout has run.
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

public class CouponGuide implements GuideCallback {

    View anchor = null;
    Activity activity = null;

    public CouponGuide(View anchor, Activity activity) {
        this.anchor = anchor;
        this.activity = activity;
    }

    /**
     * 显示用户引导
     */
    public void show() {
        // The flag is saved before the guide is shown, so it is offered at most once even if never
        // seen; a null anchor leaves the flag unset.
        if (anchor != null && !SharedPrefs.getBoolean(Keys.PrefKeys.guideCoupon, false)) {
            SharedPrefs.saveBoolean(Keys.PrefKeys.guideCoupon, true);
            GuideBuilder builder = new GuideBuilder(activity);
            builder.addTarget(anchor, 1, true).setDelay(500).setCallback(CouponGuide.this).getGuide().show(activity);
        }
    }

    /**
     * 动态定位 guide_coupon 图片
     */
    private void placeImage() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Point p = getScreenLocation(anchor);
        // The left margin is a fixed 50 dp; the top is the anchor's screen bottom plus 10 px, so
        // anchor y 300 and height 120 give 430. Screen coordinates serve as margins, which line up
        // only when the overlay's top edge is the screen's top edge.
        lp.setMargins(ScreenUtils.dp2px(activity, 50), p.y + anchor.getHeight() + 10, 0, 0);
        image.setLayoutParams(lp);
    }

    @Override
    public void onDismiss() {

    }

    ViewGroup layout = null;
    ImageView image = null;

    @Override
    public View createCustomView(View bar) {
        // 构建父布局
        layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        // 构建 guide_coupon 背景
        image = new ImageView(activity);
        image.setBackgroundResource(R.mipmap.guide_coupon);
        // The anchor's position and height are only meaningful after layout, so positioning waits
        // for the first layout pass and then removes the listener so that it runs once.
        image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                placeImage();
                image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        layout.addView(image);

        return layout;
    }

    private Point getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Point point = new Point(location[0], location[1]);
        return point;
    }
}
