/*
 * Shows one category of teach-song entries in a pull-to-refresh grid with sticky headers, loaded
 * page by page from a web service. onCreate maps the "title" argument to categoryIndex, which then
 * picks the URL segment and the analytics page name. onCreateView builds the grid. It either
 * requests page 1 through firstPageCallback or, when dataList already holds data, rebuilds the
 * adapter from dataList and dataValues. loadNextPage requests the page held in pageIndex through
 * nextPageCallback. The callbacks and listeners are all built with this fragment.
 */
package com.gallaren.ui.fregments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyGridHeadersGridView;
import com.gallaren.R;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.logic.network.request.RequestParams;
import com.gallaren.models.adapters.StickyGridAdapter;
import com.gallaren.models.bean.CourseTeachSongData;
import com.gallaren.models.bean.CourseTeachSongDataValue;
import com.gallaren.utils.MobclickAgentUtil;

import java.util.List;

public class CourseTeachSongFragment extends Fragment{
	StickyGridAdapter adapter;
	private GridView gridView;
	PullToRefreshStickyGridHeadersGridView pullToRefreshGrid;
	private String title;
	private int viewWidth = -1;
	private int viewHeight = -1;
	View emptyView;
	List<CourseTeachSongDataValue> dataValues;
	private String[] categoryTitles = {"\u5168\u90e8", "\u660e\u661f", "\u4e50\u5668", "\u66f2\u98ce"};
	private int categoryIndex;//证明此fragment是哪一个;
	List<CourseTeachSongData> dataList;
	int pageIndex = 1;//当前页码;
	private int pageSize = 5;//每次请求的数据量;
	private RequestCallback firstPageCallback = new FirstPageCallback(this);;
	private RequestCallback nextPageCallback = new NextPageCallback(this);;
	Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Without arguments the title is empty. It then matches none of the four category titles,
		// and categoryIndex keeps its default of 0.
		title = bundle != null ? bundle.getString("title"):"";
		Log.i("-------------------------------->>", title);
		super.onCreate(savedInstanceState);
		context = getActivity();
		//初始化categoryIndex;
		if(title.equals(categoryTitles[0])){
			categoryIndex = 0;
		}else if(title.equals(categoryTitles[1])){
			categoryIndex = 1;
		}else if (title.equals(categoryTitles[2])) {
			categoryIndex = 2;
		}else if (title.equals(categoryTitles[3])) {
			categoryIndex = 3;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup.LayoutParams params = null;
		if (container != null) {
			params = container.getLayoutParams();
		}
		
		if (params != null) {
			viewWidth = params.width;
			viewHeight = params.height;
		}
		
		// Uses the container's layout size when both sides are positive. Otherwise it falls back
		// to the screen size, with the height reduced by getListPaddingPx.
		if (viewWidth <= 0 || viewHeight <= 0) {
			viewWidth = getResources().getDisplayMetrics().widthPixels;
			viewHeight = getResources().getDisplayMetrics().heightPixels - getListPaddingPx(getResources());
		}	
		View view = inflater.inflate(R.layout.fragment_course_teachsong, null);
		emptyView = view.findViewById(R.id.include_teachsong_nonetwork);
		emptyView.setOnClickListener(new RefreshClickListener(this));
	    pullToRefreshGrid = (PullToRefreshStickyGridHeadersGridView) view.findViewById(R.id.asset_grid);
	    // Mode BOTH lets the grid be pulled from both the top and the bottom, and both pulls reach
	    // the RefreshListener.
	    pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
	    gridView = pullToRefreshGrid.getRefreshableView();
	    pullToRefreshGrid.setOnRefreshListener(new RefreshListener(this));
		// dataList is null only on first creation, so that is the only time page 1 is requested. A
		// recreated view reuses the loaded lists without a new request.
		if(dataList == null){
			adapter = new StickyGridAdapter(context);
			gridView.setAdapter(adapter);
			loadFirstPage();
		}else{
			adapter = new StickyGridAdapter(context,dataList,dataValues);
			gridView.setAdapter(adapter);
		}
		gridView.setOnItemClickListener(new ItemClickListener(this));
		return view;
	}
	
	public static int getListPaddingPx(Resources resources) {
        // Converts 25dp to pixels and truncates the result: density 1.5 gives 37.5, which is
        // returned as 37.
        return (int) (25.0f * resources.getDisplayMetrics().density);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name is 1-based: categoryIndex 2 gives AllSong_Page3. onPause must end the same
		// name.
		MobclickAgentUtil.onPageStart("AllSong_Page" + (categoryIndex + 1));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("AllSong_Page"  + (categoryIndex + 1));
	}
	
	
	final void loadFirstPage() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		// The path holds category, page and page size. The page is always 1 here, whatever
		// pageIndex holds, so category 2 asks for .../GetTeachSongList/2/1/5.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachSongList/" + categoryIndex + "/" + 1 + "/" + pageSize;
		params.cache = true;
		RequestManager.getInstance().request(getActivity(), params, firstPageCallback);
	}
	
	final void loadNextPage() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		// This uses pageIndex as it stands, so it must already name the wanted page: pageIndex 3
		// in category 0 asks for .../0/3/5.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetTeachSongList/" + categoryIndex + "/" + pageIndex + "/" + pageSize;
		params.cache = true;
		RequestManager.getInstance().request(getActivity(), params, nextPageCallback);
	}

}
