/*
 * Shows a paging banner carousel that loops endlessly, with optional position dots and timed
 * auto-advance. setAds pads a list of two or more ads with a copy of the last ad in front and a
 * copy of the first at the end. buildAds then creates one image view per padded entry and one dot
 * per real ad, and setupPager starts on the first real page. The page-change listener silently
 * jumps from a padding page to the real page it copies, updates the dots and schedules the next
 * auto-advance on the shared handler. Ratios and the dot switch take effect only if they are set
 * before setAds.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.PushMessageDispatcher;
import com.gallaren.common.util.ScreenUtils;
import com.gallaren.common.widgets.WrapContentHeightInViewPager.ViewPagerLoaderListener;
import com.gallaren.model.bean.Banner;

import java.util.ArrayList;
import java.util.List;

public class LoopAdView extends FrameLayout implements View.OnClickListener,
		ViewPagerLoaderListener {
	public interface OnAdClickListener {
		void onAdClicked(ImageView adImageView, int pager);
	}

	private List<Banner> ads;
	private List<AspectRatioImageView> adViews;
	private List<View> dotViews;
	private int adCount = 0;
	/**
	 * Created on the constructing thread's looper. Auto-advance and padding jumps are both posted
	 * here, so onDetachedFromWindow can cancel them.
	 */
	private Handler handler = new Handler();
	private boolean autoScroll = true;
	ViewPagerLoaderListener viewPagerListener = null;
	boolean dotDisabled = false;
	int widthRatio = -1;
	int heightRatio = -1;

	private WrapContentHeightInViewPager viewPager;
	private LinearLayout dotsContainer;
	private OnAdClickListener adClickListener;


	/**
	 * Advances one page; when this lands on the trailing padding page, the listener turns it back
	 * into page 1.
	 */
	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			int currentPage = viewPager.getCurrentItem();
			if (autoScroll) {
				viewPager.setCurrentItem(++currentPage);
			}
		}
	};

	private int pendingPosition = 0;

	public LoopAdView(Context context) {
		super(context);
		initView();
	}

	public LoopAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.v_ad, this);
		viewPager = (WrapContentHeightInViewPager)rootView.findViewById(R.id.vp_ads);
		dotsContainer = (LinearLayout)rootView.findViewById(R.id.ll_dots);
		
		viewPager.setViewPagerLoaderListener(this);
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}
	
	public void setViewPagerLoaderListener(ViewPagerLoaderListener listener)
	{
		viewPagerListener = listener;
	}

	public void setAdRatio(int widthRatio, int heightRatio)
	{
		this.widthRatio = widthRatio;
		this.heightRatio = heightRatio;
	}
	
	public void setDotDisabled(boolean disabled)
	{
		this.dotDisabled = disabled;
	}
	
	
	/**
	 * An empty list clears the views and installs no adapter. For example, ads A, B, C become C,
	 * A, B, C, A, which is five pages.
	 */
	public void setAds(List<Banner> ads) {
		dotsContainer.removeAllViews();
		this.viewPager.removeAllViews();
		
		if(ads.size() > 0) {
			if(ads.size() > 1) {
				// pad with the last and the first ad so the pager can loop
				List<Banner> newAds = new ArrayList<Banner>();
				
				newAds.add(ads.get(ads.size() - 1));
				newAds.addAll(ads);
				newAds.add(ads.get(0));
				
				this.ads = newAds;
			} else {
				// A single ad is not padded, so it neither loops nor auto-advances.
				this.ads = ads;
			}
			buildAds();
			setupPager();
		}

	}
	
	/**
	 * Each URL is wrapped in an anonymous Banner that overrides only getImage, and the list is
	 * then handled exactly as in setAds.
	 */
	public void setAdUrls(final List<String> adUrls) {
		List<Banner> adList = new ArrayList<Banner>();
		for(final String url : adUrls) {
			adList.add(new Banner() {
				@Override
				public String getImage() {
					return url;
				}
			});
		}
		
		this.setAds(adList);
	}

	public void setOnAdClickedListener(OnAdClickListener adClickListener) {
		this.adClickListener = adClickListener;
	}

	private void buildAds() {
		adCount = ads.size();

		adViews = new ArrayList<AspectRatioImageView>();
		dotViews = new ArrayList<View>();

		if(!dotDisabled) {
			// One dot per real ad, which is the padded count minus the two copies; for example,
			// five pages give three dots, and a lone ad gets one.
			int dotCount = adCount==1?adCount:adCount - 2;
			for (int index = 0; index < dotCount; index++) {
				View dotView = createDotView();
				dotsContainer.addView(dotView);
				dotViews.add(dotView);
			}
		}

		for (int index = 0; index < adCount; index++) {
			AspectRatioImageView imageView = new AspectRatioImageView(
					getContext());
			// -1 means unset and leaves AspectRatioImageView's own ratio in place.
			if(widthRatio != -1)
				imageView.setWidthRatio(widthRatio);
			if(heightRatio != -1)
				imageView.setHeightRatio(heightRatio);
			// The tag is the page index in the padded list; onClick uses it to look up the banner.
			imageView.setTag(index);
			// Placeholder shown until the image loader finishes.
			imageView.setImageResource(R.mipmap.default_img_rectangle_small);
			imageView.setOnClickListener(this);
			imageView
					.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(ads.get(index).getImage(), imageView,
					ImageOptions.getDefaultOptions());
			adViews.add(imageView);
		}
	}

	private void setupPager() {
		viewPager.setAdapter(new AdPagerAdapter());
		viewPager.addOnPageChangeListener(new AdPageChangeListener());
		if (adCount == 1) {
			viewPager.setCurrentItem(0);
		} else {
			// When padding exists, page 1 is the first real ad.
			viewPager.setCurrentItem(1);
		}
		if(!dotDisabled)
		{
			// New dots all start with the selected image; only onPageSelected switches the others
			// to the unselected image.
			dotViews.get(0).setBackgroundResource(R.mipmap.view_slide_menu_select_dot);
		}
	}

	private View createDotView() {
		View dotView = new View(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ScreenUtils.dp2px(getContext(), 8f),
				ScreenUtils.dp2px(getContext(), 8f));
		// Each dot is an 8 dp square with 3 dp margins on both sides.
		dotView.setBackgroundResource(R.mipmap.view_slide_menu_select_dot);
		layoutParams.setMargins(ScreenUtils.dp2px(getContext(), 3f), 0,
				ScreenUtils.dp2px(getContext(), 3f), 0);
		dotView.setLayoutParams(layoutParams);
		return dotView;
	}

	@Override
	public void onViewPagerLoaded() {
		if(viewPagerListener != null)
		{
			viewPagerListener.onViewPagerLoaded();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels a pending auto-advance so it does not run after the view leaves the window;
		// padding jumps that are already posted are not removed here.
		if (autoScroll)
			handler.removeCallbacks(autoScrollRunnable);
	}

	@Override
	public void onClick(View v) {
		// adIndex counts the padding, so with several ads it is one more than the ad's position in
		// the list given to setAds. The listener receives this padded index, and openBanner
		// receives the matching banner.
		int adIndex = (Integer) v.getTag();
		if (adClickListener != null) {
			adClickListener.onAdClicked((ImageView) v, adIndex);
		}
		
		PushMessageDispatcher.getInstance().openBanner(ads.get(adIndex));
	}

	class AdPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return adViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view objects are reused, and a view that still has a parent cannot be added
			// again, so it is detached first; the cast requires that parent to be a
			// WrapContentHeightInViewPager.
			if (adViews.get(position).getParent() != null) {
				((WrapContentHeightInViewPager) adViews.get(position).getParent())
						.removeView((View) adViews.get(position));
			}
				
			container.addView((View) adViews.get(position));	
			return adViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) adViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The items are the image views themselves, since instantiateItem returns them.
			return arg0 == arg1;
		}

	}

	class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Shares the outer handler, so this listener and onDetachedFromWindow work on the same
		 * queue.
		 */
		Handler handler = LoopAdView.this.handler;
		
		class SwitchPageRunnable implements Runnable {
			int position;
			
			SwitchPageRunnable(int position)
			{
				this.position = position;
			}

			@Override
			public void run() {
				// Passing false turns off the scroll animation, so the jump from a copy to its
				// real page is not visible.
				viewPager.setCurrentItem(position, false);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Drops any pending auto-advance, so a manual swipe restarts the 4 second wait.
			if (autoScroll)
				handler.removeCallbacks(autoScrollRunnable);
			// jump from a padding page to the real page it copies
			if (adViews.size() > 1 && adViews.size() > 1) {
				// position is reassigned before the dot update, so the dots already show the real
				// page. With ads A, B, C, selecting page 0 (the copy of C) posts a jump to page 3
				// and lights dot 2. Selecting page 4 (the copy of A) posts a jump to page 1 and
				// lights dot 0.
				if (position == 0) {
					position = adViews.size() - 2;
					SwitchPageRunnable runnable = new SwitchPageRunnable(position);
					// The 200 ms delay lets the swipe onto the copy finish before the silent jump.
					handler.postDelayed(runnable, 200);
				} else if (position >= (adViews.size() - 1)) {
					position = 1;
					SwitchPageRunnable runnable = new SwitchPageRunnable(position);
					handler.postDelayed(runnable, 200);
				}
			}
			if(!dotDisabled)
			{
				// set dot view
				int dotCount = adCount==1?adCount:adCount - 2;
				for(int index = 0; index < dotCount; index++)
				{
					// Page p maps to dot p - 1 because page 0 is padding.
					if(index == position - 1) {
						dotViews.get(index).setBackgroundResource(R.mipmap.view_slide_menu_select_dot);
					} else {
						dotViews.get(index).setBackgroundResource(R.mipmap.view_slide_menu_unselect_dot);
					}
				}
				// The next auto-advance is scheduled only here, inside the dot branch, so with
				// dots disabled the carousel never advances on its own.
				if (adViews.size() > 1)
					if (autoScroll)
						if (adViews.size() > 1)
							handler.postDelayed(autoScrollRunnable, 4000);
			}
		}
	}



}
