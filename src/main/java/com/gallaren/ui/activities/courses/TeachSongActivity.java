/*
 * Builds a four-tab page of song lessons: a row of tab labels, each a quarter of the screen wide,
 * sits above a ViewPager of CourseTeachSongFragment pages, and an indicator image slides under the
 * chosen tab. onCreate measures the screen first, because setupTabs and setupPager both size
 * things from screenWidth and tabWidth. MyOnPageChangeListener keeps indicatorCurrentX,
 * indicatorTargetX, selectedIndex and isSettling in step, so the indicator follows a drag and
 * snaps to a tab when the pager settles. A tab click reaches onClick and selects the page whose
 * index is stored as that tab's view tag. The back label finishes the activity, and the search
 * button opens SearchActivity.
 */
package com.gallaren.ui.activities.courses;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.fregments.CourseTeachSongFragment;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 教唱首页Activity
 * 
 */
public class TeachSongActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView backText;
	private LinearLayout tabLayout;
	private LinearLayout tabContainer;
	private ImageView indicator;
	private ViewPager viewPager;
	private int screenWidth;
	private int tabWidth;
	/**
	 * The order of these titles fixes each tab's index and page index, and the array length sets
	 * how many tabs and fragments are built.
	 */
	private String[] titles = { "全部", "明星", "乐器", "曲风" };
	/**
	 * X offset that the next indicator animation starts from, in pixels from the left edge of the
	 * tab row.
	 */
	private int indicatorCurrentX;
	/**
	 * X offset computed from the latest drag callback; onPageSelected starts its jump from here.
	 */
	private int indicatorTargetX;
	/**
	 * Page last reported by onPageSelected; drag math measures offsets relative to this tab.
	 */
	private int selectedIndex;
	/**
	 * True from SETTLING until the next DRAGGING; while true, scroll callbacks leave the indicator
	 * alone.
	 */
	private boolean isSettling;
	private List<TextView> tabViews = new ArrayList<TextView>();
	private ArrayList<Fragment> fragments;
	private ImageButton searchButton;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allteachingsong);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		tabLayout = (LinearLayout) findViewById(R.id.hsv_allteachingsong_view);
		tabContainer = (LinearLayout) findViewById(R.id.layout_allteachingsong_content);
		indicator = (ImageView) findViewById(R.id.iv_allteachingsong_sign);
		backText = (TextView) findViewById(R.id.tv_allteachingsong_back);
		backText.setOnClickListener(this);
		searchButton=(ImageButton) findViewById(R.id.iv_allteachingsong_search);
		searchButton.setOnClickListener(this);
		
		// Rounds to the nearest pixel, e.g. 1082 px gives 270.5 + 0.5 = 271.
		tabWidth = (int) ((screenWidth / 4.0) + 0.5);

		viewPager = (ViewPager) findViewById(R.id.vp_allteachingsong);
		// Tabs are built before the pager so tabViews is filled before the page-change listener
		// can index into it.
		setupTabs();
		setupPager();

	}

	private void setupPager() {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < titles.length; i++) {
			Bundle bundle = new Bundle();
			// Each fragment learns which category to show from its "title" argument.
			bundle.putString("title", titles[i]);
			LogUtil.d(">>title-->>"+titles[i]);
			CourseTeachSongFragment f = new CourseTeachSongFragment();
			f.setArguments(bundle);
			fragments.add(f);
		}
		FragmentListAdapter adapter = new FragmentListAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		((FragmentListAdapter) viewPager.getAdapter())
				.setFragments((ArrayList<Fragment>) fragments);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	private void setupTabs() {
		for (int i = 0; i < titles.length; i++) {
			// Each tab is a RelativeLayout wrapping a centred TextView, so the whole quarter-width
			// cell is clickable, not just the text.
			RelativeLayout layout = new RelativeLayout(this);
			TextView textView = new TextView(this);
			textView.setText(titles[i]);
			textView.setTextSize(15);
			textView.setTextColor(getResources().getColor(R.color.black));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			tabViews.add(textView);
			layout.addView(textView, params);
			// Integer division happens before the + 0.5, so 1082 px gives 1082 / 4 = 270, then
			// 270.5, then 270 px per cell.
			tabContainer.addView(layout, (int) ((screenWidth / 4) + 0.5),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout.setOnClickListener(this);
			// The tag is the tab index, which onClick passes to setCurrentItem.
			layout.setTag(i);
		}

		// Page 0 is shown first, so its tab starts highlighted.
		TextView textView1 = tabViews.get(0);
		textView1.setTextColor(getResources().getColor(R.color.sign_green));
		textView1.setTextSize(15);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// TranslateAnimation moves only the drawing, not the layout; fillAfter with zero
			// duration makes it an instant jump that stays in place.
			Animation animation = new TranslateAnimation(indicatorTargetX,
					tabWidth * position, 0, 0);
			indicatorCurrentX = tabWidth * position;
			// Every label is reset to black first, so only the new page's tab stays green.
			for (int i = 0; i < tabViews.size(); i++) {
				TextView textView = tabViews.get(i);
				textView.setTextColor(getResources().getColor(R.color.black));
			}
			TextView textView = tabViews.get(position);
			textView.setTextSize(15);

			textView.setTextColor(getResources().getColor(R.color.sign_green));
			selectedIndex = position;
			if (animation != null) {
				animation.setFillAfter(true);
				animation.setDuration(0);
				indicator.startAnimation(animation);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (!isSettling) {
				// Example with tabWidth 270 and selectedIndex 1: dragging toward page 2 gives
				// position 1 and offset 0.4, so the target is 270 + 108 = 378.
				if (selectedIndex == position) {
					indicatorTargetX = (tabWidth * selectedIndex)
							+ (int) (tabWidth * positionOffset);
				}
				// Dragging toward page 0 gives position 0 and offset 0.5, so the target is 270 -
				// 135 = 135; if neither case matches, the target keeps its old value.
				if (selectedIndex == (position + 1)) {
					indicatorTargetX = (tabWidth * selectedIndex)
							- (int) (tabWidth * (1.f - positionOffset));
				}
				Animation animation = new TranslateAnimation(indicatorCurrentX,
						indicatorTargetX, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(0);
				indicator.startAnimation(animation);
				tabLayout.invalidate();
				// The next frame then animates on from where this one stopped.
				indicatorCurrentX = indicatorTargetX;
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// A new drag turns tracking back on.
				isSettling = false;
			} else {

				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					isSettling = true;
					// After settling, the indicator's start point is the selected tab's left edge,
					// e.g. 2 * 270 = 540.
					indicatorCurrentX = selectedIndex * tabWidth;
					// Only when the pager's current item is still the selected tab does this snap
					// the indicator back from its drag offset; a change of page is handled by
					// onPageSelected.
					if (viewPager.getCurrentItem() == selectedIndex) {
						indicator.clearAnimation();
						Animation animation = new TranslateAnimation(
								indicatorTargetX, selectedIndex * tabWidth, 0,
								0);
						animation.setFillAfter(true);
						animation.setDuration(1);
						indicator.startAnimation(animation);
						tabLayout.invalidate();
						indicatorTargetX = selectedIndex * tabWidth;
					}
				}
			}

		}
	}

	/**
	 * Serves pages from a fixed fragment list held by reference.
	 */
	private class FragmentListAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;

		private FragmentManager fragmentManager;

		public FragmentListAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			fragmentManager = fm;
			fragments = list;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged treat all pages as removed, so the
			// pager rebuilds them.
			return POSITION_NONE;
		}

		@SuppressWarnings("deprecation")
		public void setFragments(ArrayList<Fragment> fragments) {
			if (this.fragments != null) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				for (Fragment f : this.fragments) {
					ft.remove(f);
				}
				ft.commit();
				fragmentManager.executePendingTransactions();
			}
			this.fragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}
	}

	/**
	 * Tab cells have no id, so they fall through to the last branch, where the tag is an Integer
	 * index.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.tv_allteachingsong_back) {
			finish();
		}else if (v.getId()==R.id.iv_allteachingsong_search) {
			startActivity(new Intent(this, SearchActivity.class));
		}else {
			viewPager.setCurrentItem((Integer) v.getTag());

		}
	}
	@Override
	protected void onResume() {
		super.onResume();		
		// Reports page time to the analytics helper; onPause ends the span.
		MobclickAgentUtil.onResumeDuration(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();	
		MobclickAgentUtil.onPauseDuration(this);
	}

}
