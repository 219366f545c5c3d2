/*
 * Shows the signed-in user's own practice songs or match works in a two-way pull-to-refresh list,
 * loaded ten at a time from the server. The type value in the fragment arguments chooses the
 * endpoint, the response class and the empty-state artwork. Pulling down calls loadWorks(false),
 * which requests page 1 and replaces the list. Pulling up calls loadWorks(true), which works out
 * the next page from how many items are already held and appends that page. Each request outcome
 * ends the refresh animation and updates the empty-state layout, whose image button opens the
 * matching practice or match screen.
 */
package com.gallaren.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.adapter.MyWorksAdapter;
import com.gallaren.activity.works.MatchActivity;
import com.gallaren.activity.works.PracticeActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.MatchResponse;
import com.gallaren.model.response.PracticeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyWorksFragment extends Fragment implements View.OnClickListener {

    RecyclerView recyclerView;

    MyWorksAdapter adapter;

    /**
     * Backing list shared with the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<Works> works = new ArrayList<>();

    /**
     * Type codes read from the arguments, with 0 for practice and 1 for match; any value other
     * than TYPE_PRACTICE is handled as match.
     */
    public static int TYPE_PRACTICE = 0;

    public static int TYPE_MATCH = 1;

    int type = TYPE_PRACTICE;

    /**
     * Read by the success callback to choose between clearing the list (refresh) and appending to
     * it (load more); loadWorks sets it each time it issues a request.
     */
    boolean loadingMore = false;

    LinearLayout noDataLayout;

    NoDataView noDataView;

    ImageView singImage;

    PullToRefreshRecyclerView refreshView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myworks, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {

        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // holding this key; a missing key yields 0, the practice type.
        type = getArguments().getInt(Keys.IntentKeys.keyInt);

        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.work_recycleview);
        recyclerView = refreshView.getRefreshableView();
        // BOTH enables pull-down (refresh) and pull-up (load more), which map to the two callbacks
        // registered below.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);

        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);

        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);

        singImage = (ImageView) view.findViewById(R.id.sing_image);

        // The adapter gets the same list instance and the refresh view, so both see later changes
        // to works.
        adapter = new MyWorksAdapter(getActivity(), works, type, refreshView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadWorks(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadWorks(true);
            }
        });

        singImage.setOnClickListener(this);

        // Initial load is a full refresh, so it starts at page 1 with the list cleared on success.
        loadWorks(false);

    }

    /**
     * The parameter shadows the field of the same name, and the field is assigned from it after
     * the request is handed off.
     */
    private void loadWorks(boolean loadingMore) {

        if (loadingMore) {
            int allWorks = works.size();
            // Rounds the item count up to whole pages of 10, then the next page is requested: 20
            // items gives page 2 and requests page 3, 25 items gives 2 + 1 = 3 and requests page
            // 4, and 0 items gives page 0 and requests page 1.
            int page = allWorks / 10 + ((allWorks % 10 > 0) ? 1 : 0);

            Logger.debug("total size :" + allWorks);
            Logger.debug("current page :" + page);

            requestPage(page + 1);

            this.loadingMore = true;


        } else {
            requestPage(1);

            this.loadingMore = false;

        }
    }

    /**
     * Used on request failure; it only acts when nothing is loaded, shows the no-connection
     * message, and never hides the layout, so items already shown stay visible.
     */
    private void showEmptyState() {

        if (works.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataView.showNoConnection();
            if (type == TYPE_PRACTICE) {
                singImage.setImageResource(R.mipmap.goto_practice);
            } else {
                singImage.setImageResource(R.mipmap.goto_match);
            }

        }
    }

    /**
     * Used after a successful response; it hides the empty layout whenever any items are held,
     * otherwise it shows the type-specific no-data message and artwork.
     */
    private void updateEmptyState() {

        if (works.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            if (type == TYPE_PRACTICE) {
                noDataView.showNoPractice();
                singImage.setImageResource(R.mipmap.goto_practice);
            } else {
                noDataView.showNoWork();
                singImage.setImageResource(R.mipmap.goto_match);
            }

        } else {
            noDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a GET request for the given 1-based page, passed by RequestManager with the activity;
     * the anonymous ApiRequest reads type and page when the request is sent.
     */
    private void requestPage(final int page) {


        RequestManager.getInstance().getRequest(new ApiRequest() {


            @Override
            public String getUrl() {
                // Practice lists the user's songs, and every other type lists their works.
                if (type == TYPE_PRACTICE) {
                    return ApiUrls.rootUrl("api/music/songs");
                }
                return ApiUrls.rootUrl("api/music/works");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page + "");
                params.put("size", "10");
                // Limits results to the current user's own items; size matches the page size of 10
                // used in loadWorks.
                params.put("scope", "myself");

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
                    public void requestSuccess(String json) {
                        if (type == TYPE_PRACTICE) {
                            PracticeResponse response = JsonUtils.fromJson(json, PracticeResponse.class);
                            if (response != null) {
                                // A null parse result leaves the list unchanged, yet the empty
                                // state and refresh indicator below are still updated.
                                if (!loadingMore) {
                                    works.clear();
                                }
                                works.addAll(response.getSongs());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            MatchResponse response = JsonUtils.fromJson(json, MatchResponse.class);
                            if (response != null) {
                                if (!loadingMore) {
                                    works.clear();
                                }
                                works.addAll(response.getWorks());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        updateEmptyState();
                        // Called on every outcome so the pull indicator stops spinning whether the
                        // load succeeded or failed.
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        showEmptyState();
                        refreshView.onRefreshComplete();
                    }

                    @Override
                    public void noConnectionError(VolleyError networkError) {
                        showEmptyState();
                        refreshView.onRefreshComplete();
                    }

                };
            }
        }, getActivity());

    }


    /**
     * Only the empty-state image is registered; it opens the screen where the user can create the
     * missing kind of item.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sing_image:
                if (type == TYPE_PRACTICE) {
                    Intent intent = new Intent(getActivity(), PracticeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MatchActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }
}
