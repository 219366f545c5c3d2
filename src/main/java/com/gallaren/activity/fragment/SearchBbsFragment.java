/*
 * Runs a paged forum-topic search for a keyword and shows the hits in a pull-to-refresh list.
 * initViews finds the views, registers the pull and click handlers and issues the first load.
 * loadTopics turns a pull or a new keyword into a page number and calls requestSearchPage. Its
 * listener then clears or appends to topics and updates the adapter, the list mode and the
 * empty-state views. loadingMore and hasMore carry state between these steps: loadTopics sets the
 * first, the success listener reads it and sets the second, and the pull and click handlers read
 * hasMore.
 */
package com.gallaren.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.adapter.SearchTopicAdapter;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.BbsUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UrlUtils;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.SearchTopic;
import com.gallaren.model.response.SearchTopicResponse;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchBbsFragment extends LazyFragment {

    /**
     * Pull-to-refresh wrapper around listView; its mode decides whether pull-up paging is
     * possible.
     */
    PullToRefreshListView resultList;
    ListView listView;
    SearchTopicAdapter adapter;
    NoDataView noDataView;
    /**
     * Header row from view_search_no_result. The success listener removes it on each non-empty
     * page and re-adds it only when the server reports no further pages.
     */
    View noResultHeader;
    NoDataView noSearchResultView;
    TextView recommendTitle;

    /**
     * Sent as the q parameter. It is set from the fragment argument in initViews and from
     * setKeywordAndSearch.
     */
    String keyword = "";

    /**
     * Handed to the adapter at creation. The success listener clears or appends to this same list
     * and then calls notifyDataSetChanged.
     */
    ArrayList<SearchTopic> topics = new ArrayList<>();
    /**
     * Set by the latest loadTopics call and read by the success listener to choose between
     * replacing and appending results.
     */
    boolean loadingMore = false;
    /**
     * Set at the end of initViews, so setKeywordAndSearch does not search before the list views
     * exist.
     */
    boolean initialized = false;
    /**
     * Starts true so the first pull-up is allowed. It is updated from each non-empty response and
     * also decides the row offset in the click handler.
     */
    boolean hasMore = true;


    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);
        setContentView(R.layout.fragment_search_result);
        initViews();
    }

    private void initViews() {
        Logger.debug("SearchBBSFragment init");
        // The arguments must carry the keyword under Keys.IntentKeys.keyString; with no argument
        // bundle at all, getArguments returns null and this call throws.
        keyword = getArguments().getString(Keys.IntentKeys.keyString);

        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        // Inflated with no parent because it is attached later as a list header, not placed in the
        // fragment layout.
        noResultHeader = inflater.inflate(R.layout.view_search_no_result, null);
        noSearchResultView = (NoDataView) noResultHeader.findViewById(R.id.no_search_result_view);
        recommendTitle = (TextView) noResultHeader.findViewById(R.id.recommend_title);

        resultList = (PullToRefreshListView) findViewById(R.id.result_listview);
        listView = resultList.getRefreshableView();

        adapter = new SearchTopicAdapter(getActivity(), topics);
        listView.setSelector(R.drawable.listview_selector);
        resultList.setAdapter(adapter);
        recommendTitle.setText(getString(R.string.recommend_bbs));
        noSearchResultView.showSearchNoResult();
        // BOTH allows pull-down reload and pull-up for the next page. The success listener narrows
        // this to PULL_FROM_START after the last page.
        resultList.setMode(Mode.BOTH);

        resultList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTopics(false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up after the last page sends no request.
                if (hasMore)
                    loadTopics(true, true);
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the header is shown, position 1 is that header row, so clicking it opens
                // nothing. Example: with hasMore false, position 2 maps to topics index 0 (2 - 1 -
                // 1); with hasMore true, position 1 maps to index 0.
                if (position == 1 && !hasMore) {
                    return;
                }
                // the no-result header takes one extra row when there are no more results
                SearchTopic topic = topics.get(position - 1 - (hasMore ? 0 : 1));
                if (topic != null) {
                    // Opens the forum detail using the topic's numeric id as a string.
                    BbsUrls.openDetail(getActivity(), String.valueOf(topic.getId()));
                }
            }
        });

        // First search for the argument keyword, with the wait dialog shown.
        loadTopics(false, true);
        initialized = true;
    }

    /**
     * Stores the new keyword and, once the views exist, reloads page one. fromUser becomes
     * showDialog, so only user-started searches show the wait dialog and the result toasts.
     */
    public void setKeywordAndSearch(String keyword, boolean fromUser) {
        this.keyword = keyword;
        if (initialized) {
            loadTopics(false, fromUser);
        }
    }

    /**
     * Sends a GET to the v2 search/forum endpoint with q, page and a limit of 10. That limit has
     * to match the 10 loadTopics divides by, or the next-page number goes wrong.
     */
    private void requestSearchPage(final String keyword, final int page, final boolean showDialog) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlUtils.v2Url("search/forum");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("q", keyword);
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
                        SearchTopicResponse topicResponse = JsonUtils.fromJson(response, SearchTopicResponse.class);
                        // A fresh search drops the old hits before adding the new ones; a
                        // load-more keeps them.
                        if (!loadingMore) {
                            topics.clear();
                        }
                        // A null parse result, a missing list and an empty list are all handled as
                        // no results.
                        if (topicResponse != null && topicResponse.getTopics() != null && topicResponse.getTopics().size() > 0) {

                            AnalyticsEvents.searchCourses(getActivity(), topicResponse.getTopics().size(), keyword);
                            // isHasResult is taken to mean that more pages exist; it drives the
                            // list mode and the header.
                            hasMore = topicResponse.isHasResult();
                            topics.addAll(topicResponse.getTopics());
                            // Removed before the conditional add so the header is never attached
                            // twice across pages.
                            listView.removeHeaderView(noResultHeader);
                            if (hasMore) {
                                resultList.setMode(Mode.BOTH);
                            } else {
                                listView.addHeaderView(noResultHeader);
                                // PULL_FROM_START disables pull-up, so no page past the last is
                                // requested.
                                resultList.setMode(Mode.PULL_FROM_START);
                            }
                            if (noDataView != null) {
                                noDataView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty list after this response shows the full-screen no-result
                            // view instead of an empty list.
                            if (topics.size() == 0) {
                                if (noDataView != null) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    noDataView.showSearchNoResult();
                                }
                            } else {
                                // Toasts appear only for loads started with showDialog, so silent
                                // keyword updates stay quiet.
                                if (showDialog) {
                                    if (!loadingMore) {
                                        ToastUtils.show(getActivity(), getString(R.string.no_data));
                                    } else {
                                        ToastUtils.show(getActivity(), getString(R.string.no_more_data));
                                    }
                                }
                            }

                        }
                        // Runs after every success, even with no data, so the pull indicator does
                        // not stay spinning.
                        adapter.notifyDataSetChanged();
                        if (resultList.isRefreshing()) {
                            resultList.onRefreshComplete();
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // The refresh indicator is stopped first. Results already shown are kept;
                        // the no-connection view appears only when the list is empty.
                        if (resultList.isRefreshing()) {
                            resultList.onRefreshComplete();
                        }
                        if (topics.size() == 0) {
                            if (noDataView != null) {
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.showNoConnection();
                            }
                        }
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        if (resultList.isRefreshing()) {
                            resultList.onRefreshComplete();
                        }
                        if (topics.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoConnection();
                        }
                    }
                };
            }
        }, getActivity());
    }

    /**
     * Page 1 for a fresh search; otherwise the page after those already held. currentPage is
     * topics.size() / 10 rounded up: 20 topics give 2 and request page 3, while 25 give 3 and
     * request page 4.
     */
    private void loadTopics(boolean loadmore, boolean showDialog) {
        if (loadmore) {
            int totalSize = topics.size();
            int currentPage = (totalSize / 10) + (totalSize % 10 > 0 ? 1 : 0);
            Logger.debug("total size :" + totalSize);
            Logger.debug("current page :" + currentPage);
            requestSearchPage(keyword, currentPage + 1, showDialog);
            // The flag belongs to the fragment, not to the request. The listener reads whatever
            // the latest loadTopics call set.
            loadingMore = true;
        } else {
            requestSearchPage(keyword, 1, showDialog);
            loadingMore = false;
        }
    }
}
