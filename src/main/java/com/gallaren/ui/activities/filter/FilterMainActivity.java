/*
 * Shows a two-tab pager of filter lists with a search entry, and lays a one-time guide over the
 * first tab. setupViews binds an indicator to the InViewPager through an IndicatorViewPager. Its
 * adapter builds one FilterListFragment per tab and passes each a "type" argument. Only the first
 * page's fragment reports its laid-out rect back here. onViewLaidOut checks a stored flag and, if
 * it is not set, showFilterGuide saves the flag and adds a GuideView over the page content.
 * Tapping search opens FilterSearchActivity, and finish closes with a slide-to-bottom animation.
 */
package com.gallaren.ui.activities.filter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.GuideView;
import com.shizhefei.view.viewpager.InViewPager;

public class FilterMainActivity extends TitleBaseActivity implements View.OnClickListener,
        FilterListFragment.LayoutListener, GuideView.OnTargetClickListener {
    private LinearLayout searchLayout; //滤镜搜索的button
    private InViewPager viewPager; //滤镜 列表 的 viewpager
    private com.shizhefei.view.indicator.IndicatorViewPager indicatorPresenter;
    /**
     * Stays null until showFilterGuide adds the guide, and is set only there.
     */
    GuideView guideView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.acticity_30s_tab;
    }
    @Override
    protected void setupViews() {
        setTitleBarColor(R.color.black);
        setTitle(R.string.title_activity_all_songs_list);
        /*
         * 动态修改titlebar字体颜色
         */
        titleText.setTextColor(getResources().getColor(R.color.white));
        refreshTitleBar();
        /*
         * 动态修改页面背景
         */
        setPageBackground(R.drawable.back_video);
        searchLayout = (LinearLayout) findViewById(R.id.layout_filter_search);
        searchLayout.setOnClickListener(this);
        viewPager = (InViewPager) findViewById(R.id.viewpager_filter_page);

        com.shizhefei.view.indicator.Indicator indicator =
                (com.shizhefei.view.indicator.Indicator) findViewById(R.id.indicator_filter_title);
        //设置指示器的滚动条
        indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.LayoutBar(getApplicationContext(),
                R.layout.layout_indicator_filterwork, com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.BOTTOM));
        //预加载2个页面
        viewPager.setOffscreenPageLimit(2);
        // The adapter must be set on this presenter after it is built, because the presenter is
        // what joins the indicator's tabs to the pager's pages.
        indicatorPresenter = new com.shizhefei.view.indicator.IndicatorViewPager(indicator, viewPager);
        /*
         * 设置适配器
         */
        indicatorPresenter.setAdapter(new FilterPagerAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void initialized() {

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that this activity leaves with slide_out_to_bottom and the
        // activity underneath uses anim_none.
        overridePendingTransition(R.anim.anim_none, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // 点击搜索 事件响应
            case R.id.layout_filter_search:
                Intent intent = new Intent(this,FilterSearchActivity.class);
                startActivity(intent);
                break;

        }
    }

    // 滤镜 列表 fragment 的 adapter
    private class FilterPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * The length of this array sets the page count, so adding a title adds a page and a tab.
         */
        private String[] titles =new String[] {"最新", "最热"} ;

        public FilterPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            FilterListFragment FilterListFragment = new FilterListFragment();
            // Only the first page is given this activity as its layout listener, so the guide can
            // only be started from that tab.
            if(position == 0)
                FilterListFragment.setListener(FilterMainActivity.this);
            Bundle bundle = new Bundle();
            // The type passed to each page is its position plus one: position 0 gets "1" and
            // position 1 gets "2".
            bundle.putString("type",String.valueOf(position+1));
            FilterListFragment.setArguments(bundle);
            return FilterListFragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A tab view handed back by the indicator is reused, so inflation happens only on
            // first use. The inflated layout's root must be a TextView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(FilterMainActivity.this)
                        .inflate(R.layout.item_indicator_text, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            return convertView;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The rect comes from the first page's fragment. The shown flag is saved as soon as the
     * content root is found, before the parent type is checked.
     */
    public void showFilterGuide(Rect rect){
        View decorView = getWindow().getDecorView();
        View contentGroup = decorView.findViewById(R.id.activity_base_layout_root);
        if(contentGroup != null){
            NBApplication.getInstance().getSpUtil().setFilterPageGuideShowStatus(true);
            ViewParent parent = contentGroup.getParent();
            // The guide is added as the last child of the root's FrameLayout parent, so it draws
            // above the whole page content.
            if(parent instanceof FrameLayout){
                FrameLayout frame = (FrameLayout)parent;
                guideView = new GuideView(this);
                guideView.setRect(rect);
                guideView.setMainPageGuide(false);
                guideView.setListener(this);
                frame.addView(guideView);
            }
        }
    }

    @Override
    public void onViewLaidOut(Rect rect) {
        // Reads the persisted flag, so once showFilterGuide has saved it, later layouts and later
        // launches skip the guide.
        boolean hasShow = NBApplication.getInstance().getSpUtil().getFilterPageGuideShowStatus();
        if(!hasShow){
            showFilterGuide(rect);
        }
    }

    @Override
    public void onTargetClick() {

    }
}
