/*
 * Shows a one-time overlay with a gender picture centred below an anchor view, and reports its
 * dismissal to a caller. show() checks and sets the same stored flag that isPending reads.
 * createCustomView builds the overlay, and placeImage positions the picture after layout. On
 * dismissal, the registered GuideListener's onShow is called.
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
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.widgets.guide.GuideBuilder;
import com.gallaren.common.widgets.guide.GuideCallback;

public class GenderGuide implements GuideCallback {

    GuideListener listener = null;

    View anchor = null;
    Activity activity = null;

    public GenderGuide(View anchor, Activity activity) {
        this.anchor = anchor;
        this.activity = activity;
    }

    /**
     * 显示用户引导
     */
    public void show() {
        // Saving the flag before display makes isPending return false from now on, even if the
        // overlay is never seen.
        if (anchor != null && !SharedPrefs.getBoolean(Keys.PrefKeys.guideGender, false)) {
            SharedPrefs.saveBoolean(Keys.PrefKeys.guideGender, true);
            GuideBuilder builder = new GuideBuilder(activity);
            builder.addTarget(anchor, 0, true).setDelay(100).setCallback(GenderGuide.this).getGuide().show(activity);
        }
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Dismissal is reported through the listener's onShow; nothing happens when no listener is
        // set.
        if (listener != null) listener.onShow();
    }

    /**
     * True until show() has passed its checks once, since both read the same stored flag.
     */
    public boolean isPending() {
        return !SharedPrefs.getBoolean(Keys.PrefKeys.guideGender, false);
    }

    /**
     * 动态定位 guide_gender 图片
     */
    private void placeImage() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Point p = getScreenLocation(anchor);
        // Centres the picture on the anchor: anchor x 500, anchor width 100 and picture width 300
        // give 500 − 100 = 400, putting both centres at 550; the top sits 10 px under the anchor's
        // screen bottom.
        lp.setMargins(p.x - (image.getWidth() - anchor.getWidth()) / 2, p.y + anchor.getHeight() + 10, 0, 0);
        image.setLayoutParams(lp);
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

        // 构建 guide_gender 背景
        image = new ImageView(activity);
        image.setBackgroundResource(R.mipmap.guide_gender);
        // Waits for the first layout so that image.getWidth() is no longer 0, then removes itself
        // so that it runs once.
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
