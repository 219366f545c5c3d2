/*
 * Lists the courses of the theme passed in the intent inside a two-way pull-to-refresh scroll
 * view, under a header showing the theme's cover, title, item count and a description. Courses
 * come in pages of 10 from the theme's items endpoint. Pulling down reloads page 1 and replaces
 * the list, while pulling up requests the page after those already held and appends to it. The
 * loadingMore flag set by loadCourses tells the shared response handler whether to replace or
 * append. When nothing has loaded, a NoDataView takes the list's place with a no-course or
 * no-connection message.
 */
package com.gallaren.activity.course;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import android.widget.ScrollView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.MasterCourseAdapter;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.GridViewForScroll;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.MasterCourse;
import com.gallaren.model.bean.Theme;
import com.gallaren.model.response.MasterCourseListResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 小课列表
 */
public class MasterCourseListActivity extends TitleBarActivity {
	GridViewForScroll gridView;
	ImageView coverImage;
	TextView titleText3, countText, descriptionText;
	PullToRefreshScrollView refreshLayout;
	NoDataView noDataView;

	Theme theme;
	MasterCourseAdapter adapter = null;
	ArrayList<MasterCourse> courses = new ArrayList<MasterCourse>();
	
	boolean loadingMore = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_master_course_list;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		theme = getIntent().getParcelableExtra(Keys.IntentKeys.keyTheme);
		// Without a theme there is nothing to request, so the activity finishes; the return keeps
		// the rest of the setup from dereferencing null.
		if (theme == null) {
			finish();
			return;
		}
		setTitle2(theme.getTitle());
		setLeftIcon(R.mipmap.back);
		
		noDataView = (NoDataView) findViewById(R.id.no_data_view);
				
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.course_scrollview);		
		coverImage = (ImageView) findViewById(R.id.course_cover);	
		titleText3 = (TextView) findViewById(R.id.theme_title);
		countText = (TextView) findViewById(R.id.theme_counts);
		descriptionText = (TextView) findViewById(R.id.theme_description);
		
		titleText3.setText(theme.getTitle());
		// The theme's item quantity is formatted into the course_time_quantity string resource.
		String countString = String.format(getString(R.string.course_time_quantity), String.valueOf(theme.getItemQty()));
		countText.setText(countString);
		ImageLoader.getInstance().displayImage(theme.getImage(), coverImage);

		gridView = (GridViewForScroll) findViewById(R.id.course_gridview);
		
		// 25dp is converted to pixels for the current screen density and used for both gaps.
		gridView.setHorizontalSpacing(DensityUtils.dpToPx(this, 25.0F));
		gridView.setVerticalSpacing(DensityUtils.dpToPx(this, 25.0F));

		adapter = new MasterCourseAdapter(this, courses);
		adapter.setShowPaidStatus(false);
		adapter.setHideExpireDate(true);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View V, int position,
					long arg3) {
				Logger.debug("position:"+position);
				// position indexes courses directly; the course id is passed as a string together
				// with the "home" source.
				startActivity(MasterCourseDetailActiviy.newIntent(MasterCourseListActivity.this, "" + courses.get(position).getId(), "home"));
			}
		});
		// BOTH enables the pull-down and pull-up gestures, which map to reload and load-more
		// below.
		refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
		refreshLayout.setOnRefreshListener(new
				PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadCourses(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadCourses(true);
					}
				});
		refreshLayout.requestChildFocus(coverImage, null);
		loadCourses(false);
	}

	private void loadCourses(boolean loadMoreCourse) {
		if (loadMoreCourse) {
			int size = courses.size();
			// The page count rounds up. With 25 courses, 1 + 25/10 = 3 pages are held and page 4
			// is requested; with 20 courses, 0 + 2 = 2 and page 3 is requested; with 0 courses,
			// page 1 is requested.
			int currentPage = (size % 10 > 0) ? 1 : 0;
			currentPage += size / 10 ;
			Logger.debug("total size :" + size);
			Logger.debug("current page :" + currentPage);
			loadPage(currentPage + 1);
			// The flag is set after loadPage dispatches the request and is read only inside the
			// response callbacks.
			loadingMore = true;
		} else {
			loadPage(1);
			loadingMore = false;
		}
	}
	
	private void loadPage(final int page) {
		// Records an analytics event with the page number, a fixed label and the theme title.
		AnalyticsEvents.previewCourseList(this, page, "\u9996\u9875", theme.getTitle());
		ApiRequest request = new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("theme") + "/" + theme.getId() + "/items";
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String ret) {
						MasterCourseListResponse response = (MasterCourseListResponse) JsonUtils.fromJson(ret,
								(Type) MasterCourseListResponse.class);

						if ((response != null) && (response.getItems() != null) && (response.getItems().size() > 0)) {
							// A first-page load replaces the list and fills the description header
							// with the teacher's about text from the first course.
							if (!loadingMore) {
								courses.clear();
								MasterCourse mc = response.getItems().get(0);
								if (mc.getTeacher() != null) {
									descriptionText.setText(mc.getTeacher().getAbout());
								}
							}
							courses.addAll(response.getItems());
							adapter.notifyDataSetChanged();
							refreshLayout.setVisibility(View.VISIBLE);
							noDataView.setVisibility(View.GONE);
						} else {
							// An empty page shows the no-course view only if nothing has been
							// loaded yet; during load-more it means the end was reached and a
							// toast says so. Both can apply at once.
							if (courses.size() == 0) {
								refreshLayout.setVisibility(View.GONE);
								noDataView.setVisibility(View.VISIBLE);
								noDataView.showNoCourse();
							}
							if (loadingMore) {
								ToastUtils.showToast(MasterCourseListActivity.this, getString(R.string.no_more_data));
							}								
						}
						
						// Every response path ends an active pull-to-refresh gesture.
						if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
							refreshLayout.onRefreshComplete();
						}
					}

					@Override
					public void requestError(VolleyError error) {
						if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
							refreshLayout.onRefreshComplete();
						}

						// On error, courses already shown stay visible; the no-connection view
						// appears only when the list is empty.
						if (courses.size() == 0) {
							refreshLayout.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
							noDataView.showNoConnection();
						}
					}

					@Override
					public void noConnectionError(VolleyError error) {
						if ((refreshLayout != null) && refreshLayout.isRefreshing()) {
							refreshLayout.onRefreshComplete();
						}
						if (courses.size() == 0) {
							refreshLayout.setVisibility(View.GONE);
							noDataView.setVisibility(View.VISIBLE);
							noDataView.showNoConnection();
						}
					}

				};
			}

			@Override
			public boolean showWaitDialog() {
				return true;
			}
			
			@Override
			public Map<String, String> getGETMethodParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("page", String.valueOf(page));
				// The limit of 10 must match the 10 used in the page arithmetic of loadCourses.
				params.put("limit", String.valueOf(10));
				return params;
			}
		};

		RequestManager.getInstance().getRequest(request, this);
	}
}
