/*
 * Hosts the training tab as a three-page pager under a tab indicator, with ChoseSongFragment,
 * LocalAccompanyFragment and MyExercisesFragment as child fragments. onCreateViewLazy() wires the
 * search button, a bottom slide bar, the adapter and a page change listener. The lifecycle hooks
 * then record analytics, jump to the exercises page when the static flag asks for it, call
 * hidePage() on that page at stop, and pass request code 1 results to the first page.
 */
package com.gallaren.ui.fregments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.activities.training.ChoseSongFragment;
import com.gallaren.ui.activities.training.LocalAccompanyFragment;
import com.gallaren.ui.activities.training.MyExercisesFragment;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.MobclickAgentUtil;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.viewpager.InViewPager;

import java.util.List;

/**
 * 训练
 */
public class TabTrainingFragment extends LazyFragment {

	private InViewPager trainingPager;
	private com.shizhefei.view.indicator.IndicatorViewPager indicatorHelper;
	/**
	 * Assigned in onCreateViewLazy() before the adapter is set, because getViewForTab() inflates
	 * every tab title with it.
	 */
	private LayoutInflater inflater;
	ImageView searchButton;

	/**
	 * Static. When set, the next onResumeLazy() switches the pager to page 2, the exercises page,
	 * and clears the flag.
	 */
	public static boolean pendingExerciseTab = false;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.activity_tab_training);
		searchButton = (ImageView) findViewById(R.id.lyp_img_search);
		searchButton.setOnClickListener(new SearchClickListener(this));
		trainingPager = (InViewPager) findViewById(R.id.viewpager_training_page);
		com.shizhefei.view.indicator.Indicator indicator = (com.shizhefei.view.indicator.Indicator) findViewById(R.id.indicator_training_title);
		com.shizhefei.view.indicator.slidebar.LayoutBar scrollBar = new com.shizhefei.view.indicator.slidebar.LayoutBar(getActivity(),
				R.layout.layout_indicator_drawable, com.shizhefei.view.indicator.slidebar.ScrollBar.Gravity.BOTTOM);
		indicator.setScrollBar(scrollBar);
		// With three pages, this keeps all of them alive. Switching tabs then does not recreate
		// them, and onFragmentStopLazy() can find MyExercisesFragment among the child fragments.
		trainingPager.setOffscreenPageLimit(3);

		indicatorHelper = new com.shizhefei.view.indicator.IndicatorViewPager(indicator, trainingPager);

		inflater = LayoutInflater.from(getApplicationContext());

		indicatorHelper.setAdapter(new TrainingPagerAdapter(getChildFragmentManager()));
		Log.d("---->", "Fragment 将要创建View " + this);
		indicatorHelper.setOnIndicatorPageChangeListener(new PageChangeListener(this));
	}
	
	/**
	 * Creates a new fragment each time a page is requested and builds a text tab from titles; a
	 * position above 2 gets a plain empty Fragment.
	 */
	private class TrainingPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
		/**
		 * The order of these titles must match the fragments built in getFragmentForPage(int), and
		 * the count must match the 3 returned by getCount().
		 */
		private String[] titles = new String[]{"选歌","本地伴奏","我的练习"};
		
		public TrainingPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		@Override
		public int getCount() {
			return 3;
		}
		
		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if(convertView == null)
				convertView = inflater.inflate(R.layout.item_indicator_text, container, false);
			final TextView textView = (TextView) convertView;
			textView.setText(titles[position]);
			return convertView;
		}
		
		@Override
		public Fragment getFragmentForPage(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new ChoseSongFragment();
				break;
			case 1:
				fragment = new LocalAccompanyFragment();
				break;
			case 2:
				fragment = new MyExercisesFragment();
				break;
			default:
				fragment = new Fragment();
				break;
			}
			return fragment;
		}
	}

	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		LogUtil.d("TabTrainingFragment", "onFragmentStartLazy");
	}

	@Override
	protected void onFragmentStopLazy() {
		super.onFragmentStopLazy();
		LogUtil.d("TabTrainingFragment", "onFragmentStopLazy");
		// getFragments() can return null before any child is added, hence the check; every
		// MyExercisesFragment found gets hidePage().
		List<Fragment> fragmentList = getChildFragmentManager().getFragments();
		if (null != fragmentList && fragmentList.size()>0) {
			for (Fragment fragment : fragmentList) {
				if (fragment instanceof MyExercisesFragment) {
					((MyExercisesFragment) fragment).hidePage();
				}
			}
		}
	}

	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		MobclickAgentUtil.onPageStart("Practice_Page");
		// Read only on resume, so setting the flag while this tab is already resumed takes effect
		// at the next resume; it is cleared right after switching.
		if (pendingExerciseTab) {
			trainingPager.setCurrentItem(2);
			pendingExerciseTab = false;
		}
	}

	@Override
	protected void onPauseLazy() {
		super.onPauseLazy();
		MobclickAgentUtil.onPageEnd("Practice_Page");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode 1 is handled, and resultCode is not checked. The cast assumes position
		// 0 holds ChoseSongFragment, as built in getFragmentForPage(int).
		if (requestCode == 1) {
			ChoseSongFragment fragment = (ChoseSongFragment) trainingPager.getAdapter().instantiateItem(trainingPager,
					0);
			if (fragment != null) {
				fragment.updateDownloadStatus();
			}
		}
	}
}
