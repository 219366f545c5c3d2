package com.gallaren.ui.activities.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.activities.filter.Filter30sSearchActivity;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.utils.LogUtil;
import com.shizhefei.view.viewpager.InViewPager;

public class FilterWorkActivity extends TitleBaseActivity implements com.shizhefei.view.indicator.IndicatorViewPager.OnIndicatorPageChangeListener {

	private InViewPager viewPager;
	
	com.shizhefei.view.indicator.IndicatorViewPager indicator;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_filterwork;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.show_filter_work);
		setLeftText("");
		setRightImage(R.drawable.record_main_search);
		setRightImageClickListener(clickListener);

		viewPager = (InViewPager)findViewById(R.id.viewpager_filterwork_page);
		com.shizhefei.view.indicator.Indicator titleIndicator = (com.shizhefei.view.indicator.Indicator)findViewById(R.id.indicator_filterwork_title);
		titleIndicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.LayoutBar(getApplicationContext(), R.layout.layout_indicator_filterwork, com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.BOTTOM));
		viewPager.setOffscreenPageLimit(2);
		indicator = new com.shizhefei.view.indicator.IndicatorViewPager(titleIndicator, viewPager);
		indicator.setAdapter(new FilterWorkPagerAdapter(getSupportFragmentManager()));
		indicator.setOnIndicatorPageChangeListener(this);

		// 注册监听 广播   用户登陆action
		IntentFilter filter = new IntentFilter("action_login_success");
        registerReceiver(loginReceiver, filter);
	
	}

	@Override
	protected void initialized() {
		
	}

	//用户登录后刷新页面
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("action_login_success")) {
				indicator.setAdapter(new FilterWorkPagerAdapter(getSupportFragmentManager()));
				indicator.setOnIndicatorPageChangeListener(FilterWorkActivity.this);
			}
		}
	};
	// 注销广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FilterWorkActivity.this, Filter30sSearchActivity.class);
			startActivity(intent);
		}
	};
	
	
	@Override
	public void onIndicatorPageChange(int preItem, int currentItem) {
		LogUtil.d("onIndicatorPageChange i = " + preItem);
		LogUtil.d("onIndicatorPageChange i1 = " + currentItem);	
	}

	
	private class FilterWorkPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private String[] titles = new String[]{"最新", "最热"};
		
		public FilterWorkPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public View getViewForTab(int position, View localView, ViewGroup parent) {
			if (localView == null)  {
				localView = LayoutInflater.from(FilterWorkActivity.this).inflate(R.layout.item_indicator_text, parent, false);
			}
			TextView textView = (TextView)localView;
			textView.setText(titles[position]);
			return localView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			FilterWorkFragment fragment = new FilterWorkFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", String.valueOf(position + 1));
			fragment.setArguments(bundle);
			return fragment;
		}
	}

}
