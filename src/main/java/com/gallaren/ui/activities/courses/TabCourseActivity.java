/*
 * Builds the course tab. It binds the banner pager, its dot indicators and six entry tiles, fills
 * the banner from five bundled drawable sources, and sends three cached GET requests whose
 * responses all go to one shared callback. The resume and pause hooks start and stop auto-scroll
 * on a pager that is only assigned in bindViews, so they rely on setupViews having run first. Page
 * changes recolour the dots by taking the pager position modulo the image count. Each tile click
 * logs an analytics event and opens a course screen, some with a "code" extra that picks the
 * category.
 */
package com.gallaren.ui.activities.courses;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gallaren.R;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.logic.network.request.RequestParams;
import com.gallaren.models.adapters.ImagePagerAdapter;
import com.gallaren.ui.base.BaseFragment;
import com.gallaren.ui.widgets.AutoScrollViewPager;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.ArrayList;
import java.util.List;

public class TabCourseActivity extends BaseFragment implements View.OnClickListener {
	PullToRefreshScrollView refreshScrollView;
	/**
	 * Banner image sources; the size of this list sets how many dots are created and is the
	 * divisor used to map pager positions to dots.
	 */
	List<String> imageUrls = new ArrayList<String>();
	/**
	 * One dot per banner image, with the same index as its image, so onPageSelected can recolour
	 * them by index.
	 */
	List<View> indicatorViews;
	AutoScrollViewPager adViewPager;
	LinearLayout indicatorLayout;
	private ImageView allSongButton;
	private FrameLayout musicStyleLayout, instrumentLayout;
	ImageView starTeachingButton, musicStyleImage, instrumentImage, difficultyButton, gameButton;
	TextView musicStyleName, musicStyleDescription, instrumentName,
			instrumentDescription;
	/**
	 * Stays null if the image list is empty, because the pager is only configured inside the
	 * non-empty guard in setupViews.
	 */
	ImagePagerAdapter adapter = null;
	private Intent intent = null;
	/**
	 * All three load methods pass this single callback instance, so it receives the responses of
	 * every request they make.
	 */
	private RequestCallback requestCallback = new AdListCallback(this);

	@Override
	protected int getFrameLayoutId() {
		return R.layout.activity_tab_course;
	}

	@Override
	protected void setupViews() {

		// Views must be bound first, because the loop below adds dots to indicatorLayout and the
		// pager setup uses adViewPager.
		bindViews();
		imageUrls.add("drawable://2130837665");
		imageUrls.add("drawable://2130837666");
		imageUrls.add("drawable://2130837667");
		imageUrls.add("drawable://2130837668");
		imageUrls.add("drawable://2130837669");

		indicatorViews = new ArrayList<View>();
		for (int i = 0; i < imageUrls.size(); i++) {
			// Each dot comes from its own inflated item layout, created with no parent and then
			// added to the indicator row.
			View layoutView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_courses_adsign, null);
			View indicatorView = layoutView.findViewById(R.id.ad_item_v);
			// Only the first dot starts focused, to match the starting page; the others keep the
			// background from the item layout.
			if (i == 0) {
				indicatorView
						.setBackgroundResource(R.drawable.banner_dian_focus);
			}
			indicatorViews.add(indicatorView);
			indicatorLayout.addView(layoutView);
		}
		if (imageUrls != null && imageUrls.size() > 0) {
			// Infinite looping lets the pager move past the last image back to the first one.
			adapter = new ImagePagerAdapter(mActivity, imageUrls)
					.setInfiniteLoop(true);
			adViewPager.setAdapter(adapter);
			adViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			adViewPager.setAutoScrollDurationFactor(5.0D);
			adViewPager.setInterval(4000);
			adViewPager.startAutoScroll();
			// Starting far from zero leaves room to swipe backwards. If the adapter wraps
			// positions by the image count, 1000 % 5 = 0, so the first image and the focused first
			// dot agree.
			adViewPager.setCurrentItem(1000);
		}
	}

	@Override
	protected void initialized() {
		// The three requests are sent one after another without waiting, and their replies come
		// back through the same callback.
		loadAdList();
		loadHomePics();
		loadHomeMusic();
	}

	private void bindViews() {
		refreshScrollView = (PullToRefreshScrollView) mInflaterView
				.findViewById(R.id.pull_refresh_scrollview);
		// The pull-to-refresh handler gets this fragment so it can act on it when the user pulls
		// down.
		refreshScrollView.setOnRefreshListener(new ScrollRefreshCallback(this));

		allSongButton = (ImageView) mInflaterView
				.findViewById(R.id.layout_course_allsong);
		adViewPager = (AutoScrollViewPager) mInflaterView
				.findViewById(R.id.vp_course_ad);
		indicatorLayout = (LinearLayout) mInflaterView
				.findViewById(R.id.indicator_course_sign);
		starTeachingButton = (ImageView) mInflaterView
				.findViewById(R.id.iv_course_starTeaching);
		musicStyleLayout = (FrameLayout) mInflaterView
				.findViewById(R.id.layout_course_musicStyle);
		musicStyleImage = (ImageView) mInflaterView
				.findViewById(R.id.iv_course_musicStyle);
		musicStyleName = (TextView) mInflaterView
				.findViewById(R.id.tv_course_musicStyle_name);
		musicStyleDescription = (TextView) mInflaterView
				.findViewById(R.id.tv_course_musicStyle_description);
		instrumentLayout = (FrameLayout) mInflaterView
				.findViewById(R.id.layout_course_instrument);
		instrumentImage = (ImageView) mInflaterView
				.findViewById(R.id.iv_course_instrument);
		instrumentName = (TextView) mInflaterView
				.findViewById(R.id.tv_course_instrument_name);
		instrumentDescription = (TextView) mInflaterView
				.findViewById(R.id.tv_course_instrument_description);
		difficultyButton = (ImageView) mInflaterView
				.findViewById(R.id.iv_course_difficulty);
		gameButton = (ImageView) mInflaterView.findViewById(R.id.iv_course_game);

		// All six tiles share this listener, and onClick tells them apart by view id.
		allSongButton.setOnClickListener(this);
		starTeachingButton.setOnClickListener(this);
		musicStyleLayout.setOnClickListener(this);
		instrumentLayout.setOnClickListener(this);
		difficultyButton.setOnClickListener(this);
		gameButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_course_allsong:
			MobclickAgentUtil.onEvent(getActivity(), "QuanBuButton");
			// Each case first logs its analytics event and then starts the screen, reusing the
			// intent field.
			intent = new Intent(mActivity, TeachSongActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_course_starTeaching:
			MobclickAgentUtil.onEvent(getActivity(), "StartClass");
			intent = new Intent(mActivity, StarTeachActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_course_musicStyle:
			MobclickAgentUtil.onEvent(getActivity(), "SongStyle");
			intent = new Intent(mActivity, TeachStyleActivity.class);
			// Music style and instrument open the same activity, and only the "code" extra tells
			// it which category to show.
			intent.putExtra("code", "Music");
			startActivity(intent);
			break;
		case R.id.layout_course_instrument:
			MobclickAgentUtil.onEvent(getActivity(), "Instrument");
			intent = new Intent(mActivity, TeachStyleActivity.class);
			intent.putExtra("code", "Instrument");
			startActivity(intent);
			break;

		// The game and difficulty tiles both open TeachStyleDeActivity and differ only in their
		// event name and "code" value.
		case R.id.iv_course_game:
			MobclickAgentUtil.onEvent(getActivity(), "ZhuanTi2");
			intent = new Intent(mActivity, TeachStyleDeActivity.class);
			intent.putExtra("code", "Special_recommendation");
			startActivity(intent);
			break;

		case R.id.iv_course_difficulty:
			MobclickAgentUtil.onEvent(getActivity(), "ZhuanTi1");
			intent = new Intent(mActivity, TeachStyleDeActivity.class);
			intent.putExtra("code", "ImSinger");
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Each dot is set to focused or blurred on every selection. For example, with five
			// images, position 1002 gives 1002 % 5 = 2, so dot 2 is focused and the rest are
			// blurred.
			for (int i = 0; i < indicatorViews.size(); i++) {
				if (position % ImagePagerAdapter.getSize(imageUrls) == i) {
					indicatorViews.get(i).setBackgroundResource(
							R.drawable.banner_dian_focus);
				} else {
					indicatorViews.get(i).setBackgroundResource(
							R.drawable.banner_dian_blur);
				}
			}
		}

	}

	/**
	 * 现用户停留在此Activity的时长统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, so each visible period is counted once.
		MobclickAgentUtil.onPageStart("Home_Page");
		// Resumes the banner rotation that onPause stopped.
		adViewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("Home_Page");
		adViewPager.stopAutoScroll();
	}

	final void loadAdList() {
		RequestParams params = new RequestParams();
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachAdList";
		params.method = "GET";
		// Asks for a cached response and no progress indicator, so the tab loads quietly in the
		// background.
		params.useCache = true;
		params.showProgress = false;
		RequestManager.getInstance().request(mActivity, params, requestCallback);
	}

	final void loadHomePics() {
		RequestParams params = new RequestParams();
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachHomePic_2";
		params.method = "GET";
		params.useCache = true;
		params.showProgress = false;
		RequestManager.getInstance().request(mActivity, params, requestCallback);
	}

	final void loadHomeMusic() {
		RequestParams params = new RequestParams();
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachHomeMusic";
		params.method = "GET";
		params.useCache = true;
		params.showProgress = false;
		RequestManager.getInstance().request(mActivity, params, requestCallback);
	}
}
