/*
 * Shows a pull-to-refresh list of subjects, fetched ten per page from the topic/list endpoint, and
 * opens a detail screen for the subject that is tapped. initData sets up the RecyclerView, adapter
 * and refresh listener, then starts the first load. loadSubjects turns the pull direction into a
 * page number and sets the loadingMore flag. The success callback in requestSubjects merges the
 * page into the shared subjects list that the adapter renders, and loadingMore decides whether
 * that page replaces the list or extends it.
 */
package com.gallaren.activity.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.SubjectAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.model.bean.Subject;
import com.gallaren.model.response.SubjectResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubjectActivity extends TitleBarActivity implements SubjectAdapter.OnSubjectClickListener{
	
	PullToRefreshRecyclerView pullRefreshView;
	RecyclerView recyclerView;
	SubjectAdapter adapter;
	
	/**
	 * Success callbacks change this list in place and then call notifyDataSetChanged;
	 * onSubjectClick reads from it by adapter position.
	 */
	ArrayList<Subject> subjects = new ArrayList<Subject>();
	/**
	 * True when the latest load asked for a following page, so the success callback appends the
	 * results instead of clearing first.
	 */
	boolean loadingMore = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_subject;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setLeftIcon(R.mipmap.back);
		setTitle2("专题");
		
		pullRefreshView = (PullToRefreshRecyclerView)findViewById(R.id.subject_recycleview);
	    recyclerView = pullRefreshView.getRefreshableView();
	    
	    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
	    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	    recyclerView.setLayoutManager(linearLayoutManager);
	    recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
	    
	    // 初始化Adapter
	    adapter = new SubjectAdapter(this, subjects);
	    recyclerView.setAdapter(adapter);
	    
	    // BOTH turns on pull-down, which reloads page 1, and pull-up, which requests the next
	    // page; the listener below routes each gesture.
	    pullRefreshView.setMode(Mode.BOTH);
	    pullRefreshView.setOnRefreshListener(new OnRefreshListener2<RecyclerView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<RecyclerView> refreshView) {
				loadSubjects(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<RecyclerView> refreshView) {
				loadSubjects(true);
		}});
	    
	    adapter.setOnSubjectClickListener(this);
	    
	    // The first load fetches page 1 with loadingMore false, so whatever the list holds is
	    // replaced.
	    loadSubjects(false);
	}
	
	private void loadSubjects(boolean up){
		if(up){
			int size = subjects.size();
			// Counts pages already held and rounds a partial page up. For example, 25 items give 2
			// + 1 = 3, so page 4 is requested, and 20 items give exactly 2, so page 3 is
			// requested. The divisor must match the pageSize parameter.
			int currentPage = size / 10 + (size % 10 > 0 ? 1 : 0);
			Logger.debug("total size :" + size);
			Logger.debug("current page :" + currentPage);
			requestSubjects(currentPage + 1);
			// Set after the request call and read by the success callback, which uses it to choose
			// between append and replace.
			loadingMore = true;
		}else{
			requestSubjects(1);
			loadingMore = false;
		}
	}

	private void requestSubjects(final int page) {
	     RequestManager.getInstance().getRequest(new ApiRequest() {

				@Override
				public String getUrl() {
					return ApiUrls.v2Url("topic/list");
				}

				@Override
				public Map<String, String> getGETMethodParams() {
					Map<String, String> map = new HashMap<String, String>();
				    // The server pages by current and pageSize. The fixed size of 10 is what the
				    // page arithmetic in loadSubjects relies on.
				    map.put("current", String.valueOf(page));
				    map.put("pageSize", "10");
				    map.put("status", "1");
					return map;
				}
				@Override
				public ResponseListener getRespListener() {
					return new ResponseListener() {

						@Override
						public void requestSuccess(String response) {
							SubjectResponse subjectResponse = JsonUtils.fromJson(response, SubjectResponse.class);
						    // If parsing yields null, the list stays as it was, but the refresh
						    // indicator is still completed below.
						    if(subjectResponse != null){
						    	if(!loadingMore){
						    		subjects.clear();
						    	}
						    	subjects.addAll(subjectResponse.getList());
						    	adapter.notifyDataSetChanged();
						    	// After appending at least one item, the view scrolls by a single
						    	// pixel; a replace or an empty page does not scroll.
						    	if(loadingMore && subjectResponse.getList().size() > 0){
						    		recyclerView.smoothScrollBy(0, 1);
						    	}
						    }
							// Each of the three callbacks ends the refresh, so the pull indicator
							// is released on success, on server error and with no connection.
							pullRefreshView.onRefreshComplete();
						}

						@Override
						public void requestError(VolleyError error) {
							pullRefreshView.onRefreshComplete();
						}

						@Override
						public void noConnectionError(VolleyError error) {
							pullRefreshView.onRefreshComplete();
						}
					};
				}
				
			}, this);
	}

	@Override
	public void onSubjectClick(int position) {
		// The position indexes subjects directly. The subject travels as a parcelable extra under
		// Keys.IntentKeys.subject, which SubjectDetailActivity reads back.
		Subject subject = subjects.get(position);
		startActivity(new Intent(this, SubjectDetailActivity.class)
			.putExtra(Keys.IntentKeys.subject, subject));
	}

	@Override
	public void onSubjectLongClick(int position) {
		
	}
}
