/*
 * Shows recommended users in a pull-to-refresh list. When the lazy fragment first builds its view,
 * initViews binds a UserRecommendAdapter to the recommendUsers list and then calls
 * loadRecommendUsers. That method shows a progress dialog and posts the session token with an
 * empty mobileBook value, and a RecommendUsersCallback built with this fragment receives the
 * reply.
 */
package com.gallaren.ui.activities.show;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.common.CustomProgressDialog;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.ApiClient;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.models.adapters.UserRecommendAdapter;
import com.gallaren.models.bean.RecommendUserInfo;
import com.gallaren.models.request.ResultRecommendUserList;
import com.shizhefei.fragment.LazyFragment;

import java.util.ArrayList;

public class RecommendFragment extends LazyFragment  {

    PullToRefreshListView listView;
    UserRecommendAdapter adapter;
    /**
     * Initialized at construction, so it is non-null when initViews passes it to the adapter.
     */
    ArrayList<RecommendUserInfo> recommendUsers = new ArrayList<>();
    ResultRecommendUserList.RecommendListData recommendData;
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_user_recommend);
        initViews();
    }

    public void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.recommend_listview);
        adapter = new UserRecommendAdapter(getActivity(),recommendUsers);
        listView.setAdapter(adapter);

        loadRecommendUsers();
    }

    private void loadRecommendUsers()
    {
        // The dialog is kept in a field so it stays reachable after this method returns.
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.show();

        RequestParams params = new RequestParams();
        params.put("token", UserSession.getToken());
        params.put("mobileBook", "");

        ApiClient.post("http://203.0.113.10:9888/MobileService.svc/AB_RecommendFocusUser", this, params, new RecommendUsersCallback(this));
    }


}
