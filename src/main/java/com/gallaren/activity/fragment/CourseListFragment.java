/*
 * Shows a paged grid of courses, either the items of one theme or one user's courses, and opens a
 * master or basic course detail screen on tap. The fragment's arguments pick the source, the user
 * or theme id and a filter; once the lazy view is created it loads page 1, a pull down reloads
 * page 1 and a pull up asks for the next page. Both sources fill one courses list bound to the
 * adapter, and a loadingMore flag set with each request tells the reply handler whether to replace
 * or append. Pages hold 10 items, and the next page number is worked out from how many courses are
 * already held.
 */
package com.gallaren.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.gallaren.R;
import com.gallaren.activity.adapter.MasterCourseAdapter;
import com.gallaren.activity.course.BasicCourseDetailActivity;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ScreenUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.MasterCourse;
import com.gallaren.model.response.EnrolledCourseListResponse;
import com.gallaren.model.response.MasterCourseListResponse;
import com.shizhefei.fragment.LazyFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CourseListFragment extends LazyFragment {

    PullToRefreshGridView gridView;
    NoDataView noDataView;
    MasterCourseAdapter courseAdapter = null;
    /**
     * Backing list owned by this fragment and handed to the adapter; replies change it in place
     * and then notify the adapter, so it must keep being the same list object.
     */
    ArrayList<MasterCourse> courses = new ArrayList<>();
    /**
     * Overwritten from the arguments in onCreateViewLazy; compared against the FILTER_ constants
     * to set the server filter, the analytics labels and the paid-status display.
     */
    String filter = FILTER_ENROLLED;

    //  类型，主题或用户
    String userId;
    int themeId;
    public static int TYPE_THEME = 0;
    public static int TYPE_PERSONAL = 1;
    public static int TYPE_USER = 2;
    /**
     * Static, so the value belongs to the class rather than to each fragment; each fragment sets
     * it from its arguments, and loadCourses reads it.
     */
    public static int listType = TYPE_THEME;

    public static String FILTER_ONGOING = "ongoing";
    public static String FILTER_ENROLLED = "enrolled";
    public static String FILTER_PAID = "paid";
    public static String FILTER_NOT_START = "not_start";
    public static String FILTER_FINISHED = "finished";

    /**
     * True when the latest request was for a next page; reply handlers append when true and clear
     * the list first when false.
     */
    boolean loadingMore = false;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_course_list);
        // The user id is read under IntentKeys.courseIdKey and must be present, since endsWith is
        // called on it below.
        userId = getArguments().getString(IntentKeys.courseIdKey);
        filter = getArguments().getString(IntentKeys.keyType);
        themeId = getArguments().getInt(IntentKeys.keyId);
        listType = getArguments().getInt(IntentKeys.courseListType);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        gridView = (PullToRefreshGridView) findViewById(R.id.course_gridview);
        courseAdapter = new MasterCourseAdapter(getActivity(), courses);

        GridView refreshableView = gridView.getRefreshableView();
        refreshableView.setVerticalSpacing(ScreenUtils.dp2px(getActivity(), 25.0F));
        refreshableView.setHorizontalSpacing(ScreenUtils.dp2px(getActivity(), 25.0F));
        gridView.setAdapter(courseAdapter);
        // Only the ongoing filter shows paid status on the cards.
        if (filter.equals(FILTER_ONGOING)) {
            courseAdapter.setShowPaidStatus(true);
        } else {
            courseAdapter.setShowPaidStatus(false);
        }

        // Statuses are hidden unless the user id string ends with the session's user type as text;
        // for example, a user type of 5 keeps statuses for ids ending in 5.
        courseAdapter.setHideAllStatus(!userId.endsWith(String.valueOf((UserSession.getInstance().getUserType()))));
        // BOTH allows pulling down to reload and pulling up for the next page, both handled by the
        // listener below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The course type is read from the backing list and the id from the adapter's item
                // at the same position; master courses open with the profile source tag, and every
                // other type opens basic course detail.
                MasterCourse course = courses.get(position);
                if (course != null) {
                    if (course.getType().equals(MasterCourse.COURSE_TYPE_MASTER)) {
                        startActivity(MasterCourseDetailActiviy.newIntent(getActivity(), "" + ((MasterCourse) parent.getAdapter().getItem(position)).getId(), "profile"));

                    } else {
                        startActivity(BasicCourseDetailActivity.newIntent(getActivity(), "" + ((MasterCourse) parent.getAdapter().getItem(position)).getId()));
                    }
                }
            }
        });
        // Pull down maps to loadCourses(false), page 1 and replace; pull up maps to
        // loadCourses(true), next page and append.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadCourses(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadCourses(true);
            }
        });
        // Initial page-1 load; it is not started by a pull, which is why the replies check
        // isRefreshing before ending a refresh.
        loadCourses(false);
    }

    /**
     * Routes by listType to theme items or user courses; for TYPE_PERSONAL no request is made and
     * the grid keeps what it holds.
     */
    private void loadCourses(boolean loadMore) {
        if (listType == TYPE_THEME) {
            loadThemeItemsPage(loadMore);
        } else if (listType == TYPE_PERSONAL) {
            // nothing is loaded for this type
        } else if (listType == TYPE_USER) {
            loadUserCoursesPage(loadMore);
        }
    }

    /**
     * Requests one 10-item page of the user's courses with a wait dialog, after logging an
     * analytics view for the ongoing, not-started and finished filters only.
     */
    private void requestUserCourses(final int page) {

        //统计
        if (filter.equals(FILTER_ONGOING)) {
            AnalyticsEvents.previewCourseList(getActivity(), page, "个人", "进行中的课程");
        } else if (filter.equals(FILTER_NOT_START)) {
            AnalyticsEvents.previewCourseList(getActivity(), page, "个人", "未开课的课程");
        } else if (filter.equals(FILTER_FINISHED)) {
            AnalyticsEvents.previewCourseList(getActivity(), page, "个人", "已完成的课程");
        }

        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("user") + "/" + userId + "/courses";
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> map = new HashMap<>();
                if (filter.equals(FILTER_ONGOING)) {
                    map.put("filter", "ongoing");
                } else if (filter.equals(FILTER_NOT_START)) {
                    map.put("filter", "not_start");
                } else if (filter.equals(FILTER_FINISHED)) {
                    map.put("filter", "completed");
                }
                map.put("page", String.valueOf(page));
                map.put("limit", String.valueOf(10));
                return map;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String responseString) {
                        // A null reply, a missing list and an empty list all count as no data: the
                        // held courses stay as they are, the no-course view shows only when
                        // nothing is held, and a next-page request gets a no-more-data toast.
                        EnrolledCourseListResponse resp = JsonUtils.fromJson(responseString, (Type) EnrolledCourseListResponse.class);
                        if (resp != null
                                && resp.getCourses() != null
                                && resp.getCourses().size() > 0) {
                            if (!loadingMore) {
                                courses.clear();
                            }
                            courses.addAll(resp.getCourses());
                            courseAdapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);
                        } else {
                            if (courses.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.showNoCourse();
                            }
                            if (loadingMore) {
                                ToastUtils.show(getActivity(), getString(R.string.no_more_data));
                            }
                        }
                        // The initial load runs without a pull, so ending the refresh is guarded.
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                        if (courses.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                        if (courses.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                    }
                };
            }
        }, getActivity());
    }

    /**
     * Theme counterpart of requestUserCourses: same page size, wait dialog and reply handling, but
     * it reads items from the theme's items endpoint and logs no analytics.
     */
    private void requestThemeItems(final int page) {

        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("theme") + "/" + themeId + "/items";
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                map.put("limit", String.valueOf(10));
                return map;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String responseString) {
                        // Same replace-or-append rule as the user list: a first-page reply clears
                        // the held courses before adding, and a next-page reply appends.
                        MasterCourseListResponse resp = JsonUtils.fromJson(responseString, (Type) MasterCourseListResponse.class);
                        if (resp != null
                                && resp.getItems() != null
                                && resp.getItems().size() > 0) {
                            if (!loadingMore) {
                                courses.clear();
                            }
                            courses.addAll(resp.getItems());
                            courseAdapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);
                        } else {
                            if (courses.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.showNoCourse();
                            }
                            if (loadingMore) {
                                ToastUtils.show(getActivity(), getString(R.string.no_more_data));
                            }
                        }
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                        if (courses.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        if (gridView.isRefreshing()) {
                            gridView.onRefreshComplete();
                        }
                        if (courses.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                    }
                };
            }
        }, getActivity());
    }

    /**
     * Works out the next page from the count already held: currentPage is the count divided by 10
     * and rounded up, so 20 held courses give page 2 and a request for page 3, 25 give page 3 and
     * a request for page 4, and 0 give page 0 and a request for page 1. A reload always asks for
     * page 1.
     */
    private void loadUserCoursesPage(boolean loadMore) {
        if (loadMore) {
            int totalSize = courses.size();
            int currentPage = totalSize / 10 + (totalSize % 10 > 0 ? 1 : 0);
            Logger.debug("total size :" + totalSize);
            Logger.debug("current page :" + currentPage);
            requestUserCourses(currentPage + 1);
            // The flag is set once the request is issued, and its reply handler reads it to choose
            // append over replace.
            loadingMore = true;
        } else {
            requestUserCourses(1);
            loadingMore = false;
        }
    }

    /**
     * Same page arithmetic and flag handling as loadUserCoursesPage, applied to theme items.
     */
    private void loadThemeItemsPage(boolean loadMore) {
        if (loadMore) {
            int totalSize = courses.size();
            int currentPage = totalSize / 10 + (totalSize % 10 > 0 ? 1 : 0);
            Logger.debug("total size :" + totalSize);
            Logger.debug("current page :" + currentPage);
            requestThemeItems(currentPage + 1);
            loadingMore = true;
        } else {
            requestThemeItems(1);
            loadingMore = false;
        }
    }


}
