/*
 * Handles the recommended people answer. The progress dialog and pull refresh end first, then Gson
 * parses the text, the data is kept in recommendData, and its recommend list replaces
 * recommendUsers before the adapter redraws.
 */
package com.gallaren.ui.activities.show;

import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.request.ResultRecommendUserList;
import com.google.gson.Gson;

/**
 * The recommended people: kept with the answer's other data and shown in the list.
 */
class RecommendUsersCallback implements HttpResponseCallback {

    private final RecommendFragment fragment;

    RecommendUsersCallback(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        fragment.listView.onRefreshComplete();
        ResultRecommendUserList result;
        try {
            // A parse error is treated like an absent answer, so a malformed reply leaves the list
            // as it was.
            result = new Gson().fromJson(jsonData, ResultRecommendUserList.class);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result == null || result.getData() == null) {
            return;
        }
        fragment.recommendData = result.getData();
        fragment.recommendUsers.clear();
        // A missing recommend list still clears recommendUsers, which leaves the list empty.
        if (fragment.recommendData.getRecommendList() != null) {
            fragment.recommendUsers.addAll(fragment.recommendData.getRecommendList());
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void requestError(VolleyError error) {
        // On a network error only the indicators are closed and the list is kept.
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        fragment.listView.onRefreshComplete();
    }
}
