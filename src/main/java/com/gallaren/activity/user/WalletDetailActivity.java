/*
 * Shows the current user's wallet history in a list that is fetched once when the screen opens.
 * initData connects the RecyclerView to an adapter backed by walletDetails, then calls
 * loadWalletDetails. That method requests the history for the session's user type and replaces the
 * list contents in place. The no-data view takes the list's place when the history is empty, when
 * the parse gives null, or when the request fails; a missing connection gets its own message.
 */
package com.gallaren.activity.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.WalletDetailAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.DividerItemDecoration;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.model.bean.WalletDetail;
import com.gallaren.model.response.WalletDetailResponse;

import java.util.ArrayList;

public class WalletDetailActivity extends TitleBarActivity {

    PullToRefreshRecyclerView refreshLayout;

    RecyclerView recyclerView;

    NoDataView noDataView;

    WalletDetailAdapter adapter = null;

    /**
     * Shared with the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<WalletDetail> walletDetails = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setLeftIcon(R.mipmap.back);
        setLeftText(getString(R.string.wallet_detail));
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.detail_recycleview);
        recyclerView = refreshLayout.getRefreshableView();

        /**
         * 禁用下拉刷新
         */
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter receives this same list instance; assigning a new list to walletDetails
        // would disconnect it from what is shown.
        adapter = new WalletDetailAdapter(this, walletDetails);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // This is the only load, because pulling is disabled and the screen offers no other
        // refresh.
        loadWalletDetails();
    }

    private void loadWalletDetails() {
        RequestManager.getInstance().get(new ApiRequest() {
            @Override
            public String getUrl() {
                // The path includes the user type from UserSession, giving the v2 path
                // user/<type>/wallet/history.
                return ApiUrls.v2Url("user") + "/" + UserSession.getInstance().getUserType() + "/wallet/history";
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        // A null parse result goes to the else branch below and is shown the same
                        // way as an empty history.
                        WalletDetailResponse mResponse = (WalletDetailResponse) JsonUtils.fromJson(response, WalletDetailResponse.class);

                        if (mResponse != null) {
                            // Visibility is chosen before the copy. An empty history hides the
                            // list and shows the empty-wallet message.
                            if (mResponse.getHistories().size() > 0) {
                                refreshLayout.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                            } else {
                                refreshLayout.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                noDataView.showNoNiubiDetail();
                            }
                            // Clear followed by addAll replaces the old rows, so a repeated load
                            // does not duplicate entries.
                            walletDetails.clear();
                            walletDetails.addAll(mResponse.getHistories());
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noDataView.showNoNiubiDetail();

                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // Server errors show the same empty-history message as an empty result,
                        // not an error message.
                        refreshLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        noDataView.showNoNiubiDetail();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        refreshLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        // Only a missing connection gets its own message.
                        noDataView.showNoConnection();
                    }
                };
            }
        }, this);
    }
}
