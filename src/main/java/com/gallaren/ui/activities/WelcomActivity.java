/*
 * Runs the first-launch welcome pager: three image pages and a last page inflated from a layout,
 * with a row of indicator dots below. The image ids and dot views share one list order, and the
 * page-change listener highlights the dot whose index matches the selected page. The adapter is
 * set to non-looping, so the pager has exactly as many pages as image ids. starButton opens
 * MainActivity and finishes this screen.
 */
package com.gallaren.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.AutoScrollViewPager;
import com.gallaren.ui.widgets.RecyclingPagerAdapter;
import com.gallaren.util.BitmapCompressUtils;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.PushAgentUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomActivity extends BaseActivity {

    private AutoScrollViewPager viewPager;

    private LinearLayout indicatorLayout;

    private List<View> indicatorViews;

    /**
     * Holds three drawable ids and, last, a layout id; the adapter treats the final entry as a
     * layout to inflate.
     */
    private List<Integer> imageIds;

    private LayoutInflater inflater;
    /**
     * Holds only the most recently decoded bitmap, since each getView call overwrites it.
     */
    private Bitmap currentBitmap = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void setupViews() {
        PushAgentUtil.onAppStart(WelcomActivity.this);
        viewPager = (AutoScrollViewPager) findViewById(R.id.vp_welcome_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator_welcome_sign);

        inflater = getLayoutInflater();

        // Ids must be loaded first, because initIndicators makes one dot per id.
        loadImageIds();
        initIndicators();

        // With looping off, getCount returns the list size (4), so paging stops at the last page.
        viewPager.setAdapter(new LoopPagerAdapter(this, imageIds).setLooping(false));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
    }


    private void loadImageIds() {
        imageIds = new ArrayList<>();
        imageIds.add(R.drawable.welcome_1);
        imageIds.add(R.drawable.welcome_2);
        imageIds.add(R.drawable.welcome_3);
        imageIds.add(R.layout.layout_welcome_2);
    }

    private void initIndicators() {
        indicatorViews = new ArrayList<>();
        for (int i = 0; i < imageIds.size(); i++) {
            // Each dot comes from its own inflated item; only its inner view is kept for later
            // background changes.
            View view = inflater.inflate(R.layout.item_courses_adsign, null);
            View v = view.findViewById(R.id.ad_item_v);
            // Only the first dot starts focused, matching setCurrentItem(0) below.
            if (i == 0) {
                v.setBackgroundResource(R.drawable.banner_dian_focus);
            }
            indicatorViews.add(v);
            indicatorLayout.addView(view);
        }
    }

    @Override
    protected void initialized() {

    }

    /**
     * Description: 首刷欢迎页面
     */
    public void starButton(View view){
        startActivity(new Intent(WelcomActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onPageStart("Welcome_Page"); //统计页面
        MobclickAgentUtil.onResumeDuration(WelcomActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("Welcome_Page");  //统计页面
        MobclickAgentUtil.onPauseDuration(WelcomActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap from the last getView call is recycled here; earlier ones are no longer
        // referenced by this field.
        if(currentBitmap != null && !currentBitmap.isRecycled()){
            currentBitmap.recycle();
            currentBitmap = null;
        }
        System.gc();
    }
    
    class LoopPagerAdapter extends RecyclingPagerAdapter {

        private Context context;
        private List<Integer> imageIds;
        private int realCount;
        private boolean looping;

        public LoopPagerAdapter(Context context, List<Integer> imageIds) {
            this.context = context;
            this.imageIds = imageIds;
            // realCount is computed once in the constructor, so later changes to the list do not
            // update it.
            this.realCount = WelcomActivity.size(imageIds);
            this.looping = false;
        }

        @Override
        public int getCount() {
            // When looping, the count is Integer.MAX_VALUE so the pager can scroll almost without
            // end; otherwise it is the real size.
            return looping ? Integer.MAX_VALUE : WelcomActivity.size(imageIds);
        }

        private int toRealPosition(int position) {
            // In looping mode, position 9 with 4 ids maps to 1. With an empty list, realCount is 0
            // and the modulo throws ArithmeticException.
            return looping ? position % realCount : position;
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            ViewHolder holder;
            // A new page gets a center-cropped ImageView with its holder stored as the tag; a
            // recycled view reuses the tagged holder.
            if (view == null) {
                holder = new ViewHolder();
                holder.imageView = new ImageView(context);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view = holder.imageView;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // 最后一页是带按钮的布局，其余为图片
            if(toRealPosition(position) == imageIds.size() - 1){
                view = LayoutInflater.from(context).inflate(imageIds.get(toRealPosition(position)), container,false);
                ImageView mImageView = (ImageView) view.findViewById(R.id.iv_welcome2_pic);
                currentBitmap = BitmapCompressUtils.decodeBitmapFromResource(context.getResources(),R.drawable.welcome_4,
                        NBApplication.screenWidth,NBApplication.screenWidth);
                mImageView.setImageBitmap(currentBitmap);
            }else{
                // Other pages decode their own drawable id into the holder's ImageView, bounded by
                // the screen width on both sides.
                currentBitmap = BitmapCompressUtils.decodeBitmapFromResource(context.getResources(),imageIds.get(toRealPosition(position)),
                        NBApplication.screenWidth,NBApplication.screenWidth);
                holder.imageView.setImageBitmap(currentBitmap);
            }

            return view;
        }

        public boolean isLooping() {
            return looping;
        }

        public LoopPagerAdapter setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Null-safe size: a null list counts as 0.
     */
    public static <V> int size(List<V> list) {
        return list == null ? 0 : list.size();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Every dot is reset on each selection, so exactly one dot shows focus. Because
            // looping is off, position % size is just the position.
            for (int i = 0; i < imageIds.size(); i++) {
                if (position % size(imageIds) == i) {
                    indicatorViews.get(i).setBackgroundResource(
                            R.drawable.banner_dian_focus);
                } else {
                    indicatorViews.get(i).setBackgroundResource(
                            R.drawable.banner_dian_blur);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

}
