/*
 * Shows search results in two swipeable tabs, courses and posts, under a fixed indicator. The
 * first keyword comes from the starting intent and is passed to each tab's fragment as it is
 * created. Later searches from the search box go to TabPagerAdapter.search, which forwards the
 * keyword to every fragment already created and tells each one whether it is the visible page. Tab
 * titles are recolored on every page change by redrawing the adapter.
 */
package com.gallaren.activity.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.fragment.SearchBbsFragment;
import com.gallaren.activity.fragment.SearchCourseFragment;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.SearchView;
import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.InViewPager;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener,SearchView.SearchListener{

	SearchView searchView;
	TextView cancelText;
	InViewPager viewPager;
	private IndicatorViewPager indicatorHelper;
	
	String keyword=null;

	
	TabPagerAdapter pagerAdapter=null;
	/**
	 * Read from the courseListType extra, defaulting to 0. A value of 1 leaves the search box
	 * empty, and the value is also passed on to the course fragment.
	 */
	int tabIndex=0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_result;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		tabIndex=this.getIntent().getIntExtra(Keys.IntentKeys.courseListType, 0);
		keyword=this.getIntent().getStringExtra(Keys.IntentKeys.keyString);
		cancelText=(TextView) this.findViewById(R.id.cancel_text);
		searchView=(SearchView) this.findViewById(R.id.search_view);
		
		searchView.setSearchActionListener(this);	
		viewPager=(InViewPager) this.findViewById(R.id.result_viewpager);
		final FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.result_indicator);
		indicatorHelper=new IndicatorViewPager(indicatorView, viewPager);		
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		indicatorHelper.setAdapter(pagerAdapter);		
		viewPager.setCurrentItem(0);
		  // A limit of 2 keeps both pages alive, so search can reach both fragments.
		  viewPager.setOffscreenPageLimit(2);
		indicatorHelper.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

			@Override
			public void onIndicatorPageChange(int position, int positionOffset) {	
				// Redrawing the tabs makes getViewForTab run again, so the highlight follows the
				// current page.
				pagerAdapter.notifyDataSetChanged();
			}
		});
		
		
		if(tabIndex!=1){
			searchView.setDefaultKeyword(keyword);
		}
		
		cancelText.setOnClickListener(this);
	}

	@Override
	public void onSearch(String keyword) {
		pagerAdapter.search(keyword);	
	}

	/**
	 * Only cancelText registers this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
		
	}

	class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		/**
		 * Both titles are resolved when the adapter is built. Their count of 2 sets the page count
		 * and matches the size of the fragments array.
		 */
		private String titles[] = new String[] { 
			SearchResultActivity.this.getString(R.string.course),
			SearchResultActivity.this.getString(R.string.posts) 
			};
		
		private Fragment fragments[] =new Fragment[2];
		
		private LayoutInflater inflater;

		public TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			inflater = LayoutInflater.from(SearchResultActivity.this);
		}   
		@Override  
		public int getCount() {
			return titles.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			TabViewHolder holder;
			if (convertView == null) {
				holder = new TabViewHolder();
				convertView = inflater.inflate(R.layout.item_search_tab_type, container, false);
				holder.titleView = (TextView) convertView.findViewById(R.id.search_tab_title);
				holder.indicatorView = (View) convertView.findViewById(R.id.select_tab_indicate);
				convertView.setTag(holder);
			} else {
				holder = (TabViewHolder) convertView.getTag();
			}
			holder.titleView.setText(titles[position]);
			
			int cPosition=viewPager.getCurrentItem();
			if(position==cPosition){
				holder.titleView.setTextColor(getResources().getColor(R.color.theme_color));
				holder.indicatorView.setVisibility(View.VISIBLE);
			}else{
				holder.titleView.setTextColor(getResources().getColor(R.color.text_gray));
				holder.indicatorView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			// Position 0 builds the course fragment with the keyword and tabIndex, and any other
			// position builds the posts fragment with the keyword only. Each new fragment is
			// stored in its slot so search can reach it later.
			LazyFragment fragment=null;
			if(position==0){
				fragment=new SearchCourseFragment();
				
				Bundle bundle=new Bundle();
				bundle.putString(Keys.IntentKeys.keyString, keyword);
				bundle.putInt(Keys.IntentKeys.courseListType, tabIndex);
				fragment.setArguments(bundle);
				fragments[position]=fragment;
			}else{
				fragment=new SearchBbsFragment();
				Bundle bundle=new Bundle();
				bundle.putString(Keys.IntentKeys.keyString, keyword);
				fragment.setArguments(bundle);
				fragments[position]=fragment;
			}
			return fragment;
		}
		class TabViewHolder {
			View indicatorView;
			TextView titleView;
		}

		public void search(String key){
			// A slot is skipped while its fragment has not been created. On page 0 the course
			// fragment gets true and the posts fragment false, and on page 1 the flags swap.
			int cPosition=viewPager.getCurrentItem();
			
			// The casts hold because getFragmentForPage(int) stores only these types in these slots.
			if(fragments[0]!=null){
				((SearchCourseFragment)fragments[0]).setKeywordAndSearch(key, cPosition==0);
			}
			if(fragments[1]!=null){
				((SearchBbsFragment)fragments[1]).setKeywordAndSearch(key, cPosition==0?false:true);
			}
		}
	}

}
