/*
 * Hosts the training works screen: a title bar with a search image on the right, and an indicator
 * above a view pager of two TrainingWorksFragment pages. The pager adapter gives page 0 the type
 * argument "1" and page 1 the type "2", and the fragment uses that type in its list request.
 * setupViews also registers loginReceiver for the "action_login_success" broadcast, and onDestroy
 * unregisters it, so the two calls must stay paired.
 */
package com.gallaren.ui.activities.show;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;
import com.shizhefei.view.viewpager.InViewPager;

public class TrainingWorksActivity extends TitleBaseActivity implements com.shizhefei.view.indicator.IndicatorViewPager.OnIndicatorPageChangeListener {

    com.shizhefei.view.indicator.IndicatorViewPager indicatorPager;
    private InViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_filterwork;
    }

    @Override
    protected void setupViews() {

        setTitle(R.string.show_training_works);
        setRightText("");
        setRightImage(R.drawable.record_main_search);
        // searchClickListener is a field initialized during construction, so it is already set
        // when setupViews runs.
        setRightClickListener(searchClickListener);

        viewPager = (InViewPager) findViewById(R.id.viewpager_filterwork_page);
        com.shizhefei.view.indicator.Indicator indicator = (com.shizhefei.view.indicator.Indicator) findViewById(R.id.indicator_filterwork_title);

        indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.LayoutBar(getApplicationContext(), R.layout.layout_indicator_filterwork, com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.BOTTOM));
        // With only two pages, a limit of 2 keeps both pages' fragments alive while swiping
        // between them.
        viewPager.setOffscreenPageLimit(2);

        indicatorPager = new com.shizhefei.view.indicator.IndicatorViewPager(indicator, viewPager);
        indicatorPager.setAdapter(new TrainingPagerAdapter(getSupportFragmentManager()));
        indicatorPager.setOnIndicatorPageChangeListener(this);

        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("action_login_success");
        registerReceiver(loginReceiver, loginFilter);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on setupViews having registered it.
        unregisterReceiver(loginReceiver);
    }

    private BroadcastReceiver loginReceiver = new TrainingLoginReceiver(this);

    @Override
    public void onIndicatorPageChange(int currentItem, int preItem) {

    }

    private class TrainingPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
        /**
         * Tab titles are indexed by position; their length must match getCount, or getViewForTab
         * reads past the end of the array.
         */
        private String[] titles = {"最新", "最热"};

        public TrainingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            TrainingWorksFragment userWorkFragment = new TrainingWorksFragment();
            Bundle args = new Bundle();
            // Position 0 becomes type "1" and position 1 becomes type "2".
            args.putString("type", String.valueOf(position + 1)); //1:最新 2：最热
            userWorkFragment.setArguments(args);
            return userWorkFragment;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView button = (TextView) convertView;
            // A tab view is inflated only when no recycled one is passed in; either way its text
            // is reset to the title.
            if (convertView == null) {
                button = (TextView) LayoutInflater.from(TrainingWorksActivity.this).inflate(R.layout.item_indicator_text, container, false);
            }
            button.setText(titles[position]);
            return button;
        }
    }

    private View.OnClickListener searchClickListener = new TrainingSearchClickListener(this);
}
