/*
 * Shows a full-screen ad image and, 2500 ms later, runs an AdSkipTask given this activity on a
 * background Timer thread. The image is decoded from a drawable using the screen width as both
 * bounds. Page-duration analytics start in onResume and end in onPause. onDestroy cancels the
 * timer and recycles the bitmap.
 */
package com.gallaren.ui.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.util.BitmapCompressUtils;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.Timer;

/**
 * 广告页面
 */
public class AppAdActivity extends BaseActivity {

    private Timer splashTimer;
    private Bitmap adBitmap = null;
    private ImageView adImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appad;
    }

    @Override
    protected void setupViews() {
        adImageView = (ImageView) findViewById(R.id.iv_appad_pic);
        // Screen width is passed for both the target width and height, so the decode is sized for
        // a square the width of the screen.
        adBitmap = BitmapCompressUtils.decodeBitmapFromResource(getResources(),R.drawable.welcome_ad,
                NBApplication.screenWidth,NBApplication.screenWidth);
        adImageView.setImageBitmap(adBitmap);
        splashTimer = new Timer();
        AdSkipTask adStartupTimerTask = new AdSkipTask(AppAdActivity.this);
        // One-shot schedule: the task runs once, 2500 ms after setupViews.
        splashTimer.schedule(adStartupTimerTask, 2500);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("APPAD_Page"); //统计页面
        MobclickAgentUtil.onResumeDuration(AppAdActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("APPAD_Page");  //统计页面
        MobclickAgentUtil.onPauseDuration(AppAdActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards the pending task, so it does not fire after the activity is
        // destroyed.
        splashTimer.cancel();
        if(adBitmap != null && !adBitmap.isRecycled()){
            adBitmap.recycle();
            adBitmap = null;
        }
        System.gc();
    }
}
