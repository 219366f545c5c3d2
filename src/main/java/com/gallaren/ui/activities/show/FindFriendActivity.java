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

public class FindFriendActivity extends TitleBaseActivity implements com.shizhefei.view.indicator.e.d {

	private InViewPager viewPager;
	
	private com.shizhefei.view.indicator.e indicator;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_show_filterwork;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.find_people);
		setLeftText("");

		viewPager = (InViewPager)findViewById(R.id.viewpager_filterwork_page);
		com.shizhefei.view.indicator.d titleIndicator = (com.shizhefei.view.indicator.d)findViewById(R.id.indicator_filterwork_title);
		titleIndicator.setScrollBar(new com.shizhefei.view.indicator.a.c(getApplicationContext(), R.layout.layout_indicator_filterwork, com.shizhefei.view.indicator.a.d.a_2.BOTTOM));
		viewPager.setOffscreenPageLimit(2);
		indicator = new com.shizhefei.view.indicator.e(titleIndicator, viewPager);
		indicator.a(new FindFriendPagerAdapter(getSupportFragmentManager()));
		indicator.a(this);
	}

	@Override
	protected void initialized() {
		
	}

	@Override
	public void a(int preItem, int currentItem) {
		
	}

	
	private class FindFriendPagerAdapter extends com.shizhefei.view.indicator.e.a_2 {

		private String[] titles = new String[]{getString(R.string.recommend), getString(R.string.contact_list)};
		
		public FindFriendPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int a() {
			return titles.length;
		}

		@Override
		public View a(int position, View localView, ViewGroup parent) {
			if (localView == null)  {
				localView = LayoutInflater.from(FindFriendActivity.this).inflate(R.layout.item_indicator_text, parent, false);
			}
			TextView textView = (TextView)localView;
			textView.setText(titles[position]);
			return localView;
		}

		@Override
		public Fragment a(int position) {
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
