package com.gallaren.ui.activities.show;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;
import com.shizhefei.view.viewpager.InViewPager;

public class FindFriendActivity extends TitleBaseActivity implements com.shizhefei.view.indicator.IndicatorViewPager.OnIndicatorPageChangeListener {

	private InViewPager viewPager;
	
	private com.shizhefei.view.indicator.IndicatorViewPager indicator;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_filterwork;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.find_people);
		setLeftText("");

		viewPager = (InViewPager)findViewById(R.id.viewpager_filterwork_page);
		com.shizhefei.view.indicator.Indicator titleIndicator = (com.shizhefei.view.indicator.Indicator)findViewById(R.id.indicator_filterwork_title);
		titleIndicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.LayoutBar(getApplicationContext(), R.layout.layout_indicator_filterwork, com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.BOTTOM));
		viewPager.setOffscreenPageLimit(2);
		indicator = new com.shizhefei.view.indicator.IndicatorViewPager(titleIndicator, viewPager);
		indicator.setAdapter(new FindFriendPagerAdapter(getSupportFragmentManager()));
		indicator.setOnIndicatorPageChangeListener(this);
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	public void onIndicatorPageChange(int preItem, int currentItem) {
		
	}

	
	private class FindFriendPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private String[] titles = new String[]{getString(R.string.recommend), getString(R.string.contact_list)};
		
		public FindFriendPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public View getViewForTab(int position, View localView, ViewGroup parent) {
			if (localView == null)  {
				localView = LayoutInflater.from(FindFriendActivity.this).inflate(R.layout.item_indicator_text, parent, false);
			}
			TextView textView = (TextView)localView;
			textView.setText(titles[position]);
			return localView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = new RecommendFragment();
			} else {
				fragment = new AddressBookFragment();
			}
			return fragment;
		}
	}

}
