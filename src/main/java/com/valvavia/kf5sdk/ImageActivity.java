/*
 * Shows a swipeable gallery of images whose URLs and starting index come from the launching
 * intent's "image_urls" and "image_index" extras. Each page is an ImageDetailFragment built by the
 * inner adapter from a copied URL array. A text indicator shows the 1-based page number against
 * the total and is refreshed on every page change. The current page is saved when the activity is
 * recreated and restored ahead of the intent's index, while a missing layout or widget stops setup
 * with a message.
 */
package com.valvavia.kf5sdk;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import com.kf5sdk.e.ImageDetailFragment;
import com.kf5sdk.i.Tools;
import com.kf5sdk.i.ResourceUtils;

import java.util.List;

/**
 * 图片详情
 *
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Resource name looked up at runtime; a non-positive layout id means the layout is absent, and
	 * then only a toast is shown.
	 */
	private String layoutName = "image_detail_pager";
	private static final String STATE_POSITION = "STATE_POSITION";
	private ViewPager mPager;
	private TextView indicator;
	private int pagerPosition;
	private List<String> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceUtils.init(this);
		int layoutId = ResourceUtils.getLayoutId(layoutName);

		// Defaults to the first page when the extra is missing.
		pagerPosition = getIntent().getIntExtra("image_index", 0);
		list = getIntent().getStringArrayListExtra("image_urls");
		if (layoutId > 0) {
			setContentView(layoutId);
			// Copies the URL list into an array because the pager adapter takes a String[].
			String[] urllist = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				urllist[i] = list.get(i);
			}
			int pagerId = ResourceUtils.getId("pager");
			if (pagerId == 0) {
				Tools.showMissingWidget(ImageActivity.this, layoutName, "pager", "ViewPager");
				return;
			}
			mPager = (ViewPager) findViewById(pagerId);
			ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urllist);
			mPager.setAdapter(mAdapter);

			int indicatorId = ResourceUtils.getId("indicator");
			if (indicatorId == 0) {
				Tools.showMissingWidget(ImageActivity.this, layoutName, "indicator", "TextView");
				return;
			}
			indicator = (TextView) findViewById(indicatorId);

			// Formats the indicator resource with the page number and the page count, e.g.
			// arguments 1 and 5 for five URLs.
			CharSequence text = getString(ResourceUtils.getStringId("viewpager_indicator"), 1, mPager.getAdapter().getCount());
			indicator.setText(text);
			// 更新下标
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// position is 0-based, so the third of five pages arrives as position 2 and is
					// shown with arguments 3 and 5.
					CharSequence text = getString(ResourceUtils.getStringId("viewpager_indicator"), position + 1, mPager.getAdapter().getCount());
					indicator.setText(text);
				}
			});
			// A position saved before the activity was recreated wins over the intent's index.
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			mPager.setCurrentItem(pagerPosition);
		} else {
			Toast.makeText(this, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page so onCreate can return to it.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Adapter that creates one detail fragment per URL; a null array gives zero pages.
	 */
	private class ImagePagerAdapter extends FragmentPagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList[position]);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
