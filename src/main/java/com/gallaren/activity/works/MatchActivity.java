/*
 * Lists competitions in pages of ten, with pull-down to reload and pull-up to load more. Both
 * gestures and the first load go through requestPage. It picks a page number and records in
 * loadingMore whether the response should replace or extend the matches list. loadPage's callback
 * reads that flag, updates the adapter's list in place, chooses the no-data message and ends the
 * refresh animation. The empty and error views appear only while the list holds nothing, so a
 * failed later page leaves loaded rows visible.
 */
package com.gallaren.activity.works;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.MatchListAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.Match;
import com.gallaren.model.response.MatchListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MatchActivity extends TitleBarActivity {

    PullToRefreshRecyclerView refreshLayout;

    RecyclerView recyclerView;

    NoDataView noDataView;

    MatchListAdapter adapter = null;

    /**
     * Shared by reference with the adapter; it is only cleared or appended to, never reassigned.
     */
    ArrayList<Match> matches = new ArrayList<>();

    /**
     * Set by requestPage and read in the success callback. True appends the next page; false
     * clears the list first.
     */
    boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setLeftIcon(R.mipmap.back);
        setTitle2("大赛");
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.match_recycleview);
        recyclerView = refreshLayout.getRefreshableView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        noDataView = (NoDataView) findViewById(R.id.noDataView);
        adapter = new MatchListAdapter(this, matches);

        // BOTH enables the pull-down and pull-up gestures, which go to the two callbacks below.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestPage(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestPage(true);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load requests page 1 in replace mode.
        requestPage(false);
    }

    private void requestPage(boolean isLoadMore) {

        if (isLoadMore) {
            int size = matches.size();
            // Rounds the row count up to whole pages of ten. For example, 20 rows give page 2, so
            // page 3 is requested; 25 rows give two full pages plus a partial one, so page 3, and
            // page 4 is requested.
            int currentPage = (size % 10 > 0 ? 1 : 0) + size / 10;
            Logger.debug("total size :" + size);
            Logger.debug("current page :" + currentPage);
            // The divisor of 10 here must match pageSize in loadPage, or the page numbers will
            // skip or repeat rows.
            loadPage(currentPage + 1);
            loadingMore = true;
        } else {
            // Pull-down always restarts at page 1, and the list is cleared once the response
            // arrives.
            loadPage(1);
            loadingMore = false;
        }
    }

    /**
     * Shows the connection message only when nothing has been loaded; otherwise the existing rows
     * stay and the view is hidden.
     */
    private void showErrorState() {
        if (matches.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showNoConnection();
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * After a successful response, an empty list shows the empty-competition message instead.
     */
    private void showEmptyState() {
        if (matches.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            noDataView.showMatchListEmpty();
        } else {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void loadPage(final int page) {
        RequestManager.getInstance().get(new ApiRequest() {
            @Override
            public String getUrl() {
                // Uses the root API path, not v2, with paging passed as GET parameters below.
                return ApiUrls.rootUrl("api/music/competition/list");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                // The page size is fixed at 10, the same figure requestPage divides by.
                params.put("pageSize", "10");
                return params;
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        MatchListResponse mResponse = (MatchListResponse) JsonUtils.fromJson(response, MatchListResponse.class);
                        if (mResponse != null) {
                            if (!loadingMore) {
                                // A reload replaces the list only after a response parses, so a
                                // failed reload keeps the old rows.
                                matches.clear();
                            }
                            matches.addAll(mResponse.getList());
                            adapter.notifyDataSetChanged();
                        }
                        // Runs even when the parse gives null, so an empty list still shows the
                        // empty message.
                        showEmptyState();
                        // Called on every outcome to stop the pull indicator; without it the
                        // spinner keeps running.
                        refreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        showErrorState();
                        refreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        showErrorState();
                        refreshLayout.onRefreshComplete();
                    }
                };
            }
        }, this);
    }
}
