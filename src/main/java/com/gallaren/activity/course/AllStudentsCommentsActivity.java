/*
 * Lists a course's reviews page by page, ten per page, in a pull-to-refresh list. Pulling down
 * reloads page 1 and replaces the list; pulling up asks for the next page and appends it. The
 * isLoadingMore flag carries that choice to the response handler. A header view stays hidden until
 * the first successful response, then shows the total review count and the rating passed in by the
 * intent.
 */
package com.gallaren.activity.course;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.ReviewsAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.common.util.JsonUtil;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.widgets.ReviewHeaderView;
import com.gallaren.model.bean.CourseReviewsData;
import com.gallaren.model.bean.Review;

import java.util.ArrayList;

public class AllStudentsCommentsActivity extends BaseActivity2 implements
		ReviewsAdapter.Listener {

	@Override
	protected int getLayoutId() {
		return R.layout.common_refreshable_listview;
	}

	PullToRefreshListView listView;
	ReviewsAdapter adapter = null;
	ReviewHeaderView headerView;
	ArrayList<Review> reviews = new ArrayList<Review>();
	int courseId;
	boolean isLoadingMore = false;
	String rate = null;

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The rating arrives as a string and is parsed with Double.valueOf in updateHeader; a null
		// or non-numeric value throws there.
		courseId = getIntent().getIntExtra(IntentKeys.Extra.COURSE_ID, -1);
		rate = getIntent().getStringExtra(IntentKeys.Extra.RATE);
		listView = (PullToRefreshListView) findViewById(R.id.refreshableListView);
		adapter = new ReviewsAdapter(this, reviews,false);

		listView.setAdapter(adapter);
		headerView = new ReviewHeaderView(this);
		adapter.setListener(this);
		((ListView) listView.getRefreshableView()).addHeaderView(headerView);
		// BOTH enables pull down (reload from page 1) and pull up (next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadReviews(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadReviews(true);
			}

		});
		headerView.setVisibility(View.GONE);
		setTitleText(getString(R.string.graduated_students_comments));
		loadReviews(false);
	}

	private void updateHeader(CourseReviewsData data) {
		headerView.setVisibility(View.VISIBLE);
		headerView.setCommentCount(data.getTotalReview());
		headerView.setRate(Double.valueOf(rate));
	}

	private void loadReviews(boolean isMore) {
		if (isMore) {
			// The next page is worked out from the loaded count in pages of ten, with a partial
			// page counted as a full one. Example: 20 reviews gives currentPage 2 and requests
			// page 3; 23 gives 3 and requests page 4.
			int totalSize = reviews.size();
			int currentPage = totalSize / 10;
			if (totalSize % 10 > 0) {
				currentPage += 1;
			}
			Logger.debug("total size :" + totalSize);
			Logger.debug("current page :" + currentPage);
			requestReviews(currentPage + 1);
			// Set after the request is sent and read when the response arrives, to decide between
			// clear-and-replace and append.
			isLoadingMore = true;
		} else {
			requestReviews(1);
			isLoadingMore = false;
		}
	}

	private void requestReviews(final int page) {
		RequestManager.getInstance().sendGetRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				// Pages are 1-based and go in the path: course/{id}/reviews/{page}.
				return UrlBuilder.getApiUrl("course") + "/" + courseId + "/reviews"
						+ "/" + page;
			}

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					public void requestSuccess(String respString) {
						CourseReviewsData data = (CourseReviewsData) JsonUtil
								.fromJson(respString, CourseReviewsData.class);
						// An unparsable response leaves the list untouched, but the refresh
						// spinner is still stopped below.
						if (data != null) {
							if (!isLoadingMore) {
								reviews.clear();
							}
							updateHeader(data);
							reviews.addAll(data.getReviews());
							adapter.reset();
							adapter.notifyDataSetChanged();
						}
						// Every outcome ends the pull-to-refresh state, so the list never stays
						// stuck in refreshing.
						listView.onRefreshComplete();
					}

					public void requestError(VolleyError error) {
						listView.onRefreshComplete();
					}

					public void noConnectionError(VolleyError error) {
						listView.onRefreshComplete();
					}
				};
			}

		}, this);
	}

	@Override
	public void onIndexSelected(int index) {

	}

}
