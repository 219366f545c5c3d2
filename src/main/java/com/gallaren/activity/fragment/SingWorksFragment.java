/*
 * Shows the works entered in one match as a two-column grid, loaded ten at a time, with
 * practice-type lists asking the server for popularity order. The match and type come from the
 * fragment arguments, and the host must be a MatchDetailActivity, whose participate button is
 * passed to the adapter. Loading is driven from outside through refresh() and loadMore(), and an
 * optional SwipeListener is told when scrolling changes and when each request finishes. Success
 * replaces or appends items, while failure only fills in the empty view when nothing is loaded.
 */
package com.gallaren.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.adapter.WorkListAdapter;
import com.gallaren.activity.works.MatchDetailActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.GridSpacingDecoration;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.common.widgets.swipelayout.SwipeListener;
import com.gallaren.model.bean.Match;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.MatchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingWorksFragment extends Fragment {

    RecyclerView recyclerView;

    WorkListAdapter adapter;

    ArrayList<Works> works = new ArrayList<>();

    public static int TYPE_PRACTICE = 0;

    public static int TYPE_MATCH = 1;

    int type = TYPE_PRACTICE;

    boolean loadingMore = false;

    /**
     * Match parcelled into the arguments; its id is sent as the cid filter on every request.
     */
    Match match;

    LinearLayout noDataLayout;

    NoDataView noDataView;

    ImageView singImage;

    /**
     * Optional; it may be set before or after the view is created, and every call on it is
     * null-checked.
     */
    SwipeListener swipeLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_singworks, container, false);
        initViews(view);
        return view;
    }

    public void setSwipeLayout(SwipeListener listener) {
        this.swipeLayout = listener;
    }

    private void initViews(View view) {

        // Requires non-null arguments carrying both the type and the match keys.
        type = getArguments().getInt(Keys.IntentKeys.keyInt);

        match = getArguments().getParcelable(Keys.IntentKeys.keyMatch);

        recyclerView = (RecyclerView) view.findViewById(R.id.work_recycleview);

        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);

        noDataView = (NoDataView) view.findViewById(R.id.no_data_view);

        singImage = (ImageView) view.findViewById(R.id.sing_image);

        // Casts the host activity, so attaching this fragment to any other activity throws
        // ClassCastException.
        adapter = new WorkListAdapter(getActivity(), works, ((MatchDetailActivity) getActivity()).getParticipateButton(), type, match);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(getActivity(), 10.0F)));
        recyclerView.setAdapter(adapter);
        // Every scroll state change, including a return to idle, calls updateLoadMoreEnabled on the listener.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (swipeLayout != null) {
                    swipeLayout.updateLoadMoreEnabled();
                }
            }
        });
        loadWorks(false);

    }

    /**
     * Entry points for the host's swipe layout: refresh reloads page 1 and loadMore appends the
     * next page.
     */
    public void refresh() {
        loadWorks(false);
    }

    public void loadMore() {
        loadWorks(true);
    }

    /**
     * Exposed so the host can inspect the grid's scroll position.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Failure path: shows the no-work message only when the list is empty and hides the create
     * button, which this screen does not use.
     */
    private void showEmptyView() {
        if (works.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataView.showNoWork();
            singImage.setVisibility(View.GONE);
        }
    }

    private void updateEmptyView() {

        if (works.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            noDataView.showNoWork();
            singImage.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

    }

    private void loadWorks(boolean loadingMore) {

        if (loadingMore) {
            int allWorks = works.size();
            // Same rounding as the page calculation in MyWorksFragment: 15 items gives 1 + 1 = 2
            // full or partial pages, so page 3 is requested next.
            int page = allWorks / 10 + ((allWorks % 10 > 0) ? 1 : 0);

            Logger.debug("total size :" + allWorks);
            Logger.debug("current page :" + page);

            requestPage(page + 1);

            // Set after the request is issued; the success callback reads this field to decide
            // whether to clear the list first.
            this.loadingMore = true;

        } else {
            requestPage(1);

            this.loadingMore = false;
        }
    }

    private void requestPage(final int page) {

        RequestManager.getInstance().getRequest(new ApiRequest() {


            @Override
            public String getUrl() {
                return ApiUrls.rootUrl("api/music/works");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page + "");
                params.put("size", "10");
                // Throws NullPointerException if the arguments held no match.
                params.put("cid", match.getId());
                // Only the practice type adds popularity ordering; the match type uses the
                // server's default order.
                if (type == TYPE_PRACTICE) {
                    params.put("order", "hot");
                }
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
                        MatchResponse response = JsonUtils.fromJson(json, MatchResponse.class);
                        if (response != null) {
                            // A refresh replaces the list, while a load-more keeps the earlier
                            // pages and appends.
                            if (!loadingMore) {
                                works.clear();
                            }
                            works.addAll(response.getWorks());
                            adapter.notifyDataSetChanged();
                        }
                        updateEmptyView();
                        // Signalled on success and on both error paths so the host can end its
                        // loading state.
                        if (swipeLayout != null) {
                            swipeLayout.onLoadFinished();
                        }
                    }


                    @Override
                    public void requestError(VolleyError volleyError) {
                        showEmptyView();
                        if (swipeLayout != null) {
                            swipeLayout.onLoadFinished();
                        }
                    }

                    @Override
                    public void noConnectionError(VolleyError networkError) {
                        showEmptyView();
                        if (swipeLayout != null) {
                            swipeLayout.onLoadFinished();
                        }
                    }

                };
            }
        }, getActivity());

    }
}
