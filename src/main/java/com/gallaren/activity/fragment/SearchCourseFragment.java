/*
 * Runs a paged course search and shows the hits in a pull-to-refresh list. initViews wires the
 * views and handlers and loads page one. loadCourses derives a page number, and the listener
 * inside requestSearchPage clears or appends to courses and updates the adapter, the list mode and
 * the empty-state views. The source argument switches the request between a free-text query and a
 * tag lookup; tag lookups also log a course-list preview event for each requested page.
 * loadingMore and hasMore are shared by the loader, the listener and the pull and click handlers.
 */
package com.gallaren.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.adapter.SearchCourseAdapter;
import com.gallaren.activity.course.MasterCourseDetailActiviy;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UrlUtils;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.SearchCourse;
import com.gallaren.model.response.SearchCourseResponse;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchCourseFragment extends LazyFragment {

    PullToRefreshListView resultList;
    ListView listView;
    SearchCourseAdapter adapter;
    NoDataView noDataView;
    /**
     * Header row from view_search_no_result. It is attached only after the last page arrives and
     * removed before each non-empty update.
     */
    View noResultHeader;
    NoDataView noSearchResultView;

    /**
     * Sent as q, or as tag when source is 1.
     */
    String keyword = "";
    boolean loadMoreEnabled = true;

    /**
     * Given to the adapter at creation and then mutated in place, followed by
     * notifyDataSetChanged.
     */
    ArrayList<SearchCourse> courses = new ArrayList<>();
    /**
     * Set by the latest loadCourses call; it tells the success listener whether to clear courses
     * before adding.
     */
    boolean loadingMore = false;

    /**
     * Read from the courseListType argument; Bundle.getInt gives 0 when the key is absent. A value
     * of 1 selects the tag lookup and the banner preview event, and any other value selects the
     * free-text query.
     */
    int source = 0;
    /**
     * Starts true so pull-up works before the first response. It also sets the header offset used
     * when mapping clicks.
     */
    boolean hasMore = true;

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_search_result);
        initViews();
    }

    private void initViews() {
        Logger.debug("SearchCourseFragment init");
        // Requires an argument bundle holding the keyword under Keys.IntentKeys.keyString.
        keyword = getArguments().getString(Keys.IntentKeys.keyString);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        // Inflated without a parent because it is added to the list as a header later.
        noResultHeader = inflater.inflate(R.layout.view_search_no_result, null);
        noSearchResultView = (NoDataView) noResultHeader.findViewById(R.id.no_search_result_view);
        source = getArguments().getInt(Keys.IntentKeys.courseListType);

        resultList = (PullToRefreshListView) findViewById(R.id.result_listview);
        listView = resultList.getRefreshableView();
        adapter = new SearchCourseAdapter(getActivity(), courses);
        listView.setSelector(R.drawable.listview_selector);
        resultList.setAdapter(adapter);
        noSearchResultView.showSearchNoResult();
        // Both pull directions start enabled; the success listener switches to PULL_FROM_START
        // after the last page.
        resultList.setMode(Mode.BOTH);

        resultList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCourses(false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is made for a pull-up once the server has reported no more pages.
                if (hasMore)
                    loadCourses(true, true);
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the header attached, position 1 is the header itself and is ignored.
                // Example: with hasMore false, position 3 maps to courses index 1 (3 - 1 - 1);
                // with hasMore true, it maps to index 2.
                if (position == 1 && !hasMore) {
                    return;
                }
                // the no-result header takes one extra row when there are no more results
                SearchCourse course = courses.get(position - 1 - (hasMore ? 0 : 1));
                if (course != null) {
                    // Opens the course detail with the id as a string and "search" as the origin
                    // argument.
                    startActivity(MasterCourseDetailActiviy.newIntent(getActivity(),
                            String.valueOf(course.getId()), "search"));
                }
            }
        });
        loadCourses(false, true);
    }

    /**
     * Reloads page one only while the fragment is attached. fromUser is passed on as showDialog,
     * which governs the wait dialog and the toasts.
     */
    public void setKeywordAndSearch(String keyword, boolean fromUser) {
        this.keyword = keyword;
        if (isAdded()) {
            loadCourses(false, fromUser);
        }
    }

    private void requestSearchPage(final String keyword, final int page, final boolean showDialog) {
        // Logged for every requested page, load-more pages included, before the request is queued.
        if (source == 1) {
            AnalyticsEvents.previewCourseList(getActivity(), page, "banner", keyword);
        }
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlUtils.v2Url("search/course");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A tag lookup sends the keyword as tag instead of q. The page and the limit of 10
                // are sent either way, and that limit must match the divisor in loadCourses.
                if (source == 1) {
                    params.put("tag", keyword);
                } else {
                    params.put("q", keyword);
                }
                params.put("page", String.valueOf(page));
                params.put("limit", String.valueOf(10));
                return params;
            }

            @Override
            public boolean showWaitDialog() {
                return showDialog;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {

                    @Override
                    public void requestSuccess(String response) {
                        SearchCourseResponse courseResponse = JsonUtils.fromJson(response, SearchCourseResponse.class);
                        if (!loadingMore) {
                            // A fresh search replaces the old results; an append keeps them.
                            courses.clear();
                        }
                        // A null parse result, a missing list and an empty list all take the
                        // no-result branch.
                        if (courseResponse != null && courseResponse.getCourses() != null && courseResponse.getCourses().size() > 0) {
                            AnalyticsEvents.searchCourses(getActivity(), courseResponse.getCourses().size(), keyword);
                            // isHasResult is treated as more pages remaining; it selects the list
                            // mode and the header.
                            hasMore = courseResponse.isHasResult();
                            courses.addAll(courseResponse.getCourses());
                            // Removing first keeps the header from being added twice across
                            // consecutive pages.
                            listView.removeHeaderView(noResultHeader);
                            if (hasMore) {
                                resultList.setMode(Mode.BOTH);
                            } else {
                                listView.addHeaderView(noResultHeader);
                                // Disables pull-up so no request goes beyond the last page.
                                resultList.setMode(Mode.PULL_FROM_START);
                            }
                            noDataView.setVisibility(View.GONE);
                        } else {
                            // With nothing to show, the full-screen no-result view replaces the
                            // list.
                            if (courses.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.showSearchNoResult();
                            } else {
                                // Toasts appear only when showDialog is true, that is, for pulls
                                // and user-started searches.
                                if (showDialog) {
                                    if (!loadingMore) {
                                        ToastUtils.show(getActivity(), getString(R.string.no_data));
                                    } else {
                                        ToastUtils.show(getActivity(), getString(R.string.no_more_data));
                                    }
                                }
                            }
                        }
                        // Runs after every success so the adapter matches courses and a running
                        // pull animation ends.
                        adapter.notifyDataSetChanged();
                        if (resultList.isRefreshing()) {
                            resultList.onRefreshComplete();
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // The pull animation is ended first. Old results stay visible, and the
                        // no-connection view appears only with an empty list.
                        if (resultList.isRefreshing()) {
                            resultList.onRefreshComplete();
                        }
                        if (courses.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        if (resultList.isRefreshing()) {
                            resultList.onRefreshComplete();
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
     * Page 1 for a fresh search, otherwise one past the pages already held. Example: 30 courses
     * give currentPage 3 and request page 4; 31 give 4 and request page 5.
     */
    private void loadCourses(boolean loadmore, boolean showDialog) {
        if (loadmore) {
            int totalSize = courses.size();
            int currentPage = (totalSize / 10) + (totalSize % 10 > 0 ? 1 : 0);
            Logger.debug("total size :" + totalSize);
            Logger.debug("current page :" + currentPage);
            requestSearchPage(keyword, currentPage + 1, showDialog);
            // The flag is set per fragment, so the success listener sees the value from the most
            // recent loadCourses call.
            loadingMore = true;
        } else {
            requestSearchPage(keyword, 1, showDialog);
            loadingMore = false;
        }
    }
}
