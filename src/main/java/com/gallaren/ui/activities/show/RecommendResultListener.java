package com.gallaren.ui.activities.show;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.RequestField;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.models.bean.SingRankingobj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of recommended works: page 1 replaces the grid, a later page is added after it; an empty
 * later page steps the page number back and says there is no more. A failure of the first page
 * shows the no-network view.
 */
class RecommendResultListener implements RequestCallback {

    private final RecommendpageActivity activity;

    RecommendResultListener(RecommendpageActivity activity) {
        this.activity = activity;
    }

    static List<SingRankingobj> works(JSONObject response) {
        JSONArray data = response.optJSONArray(RequestField.DATA);
        return JSON.parseArray(data == null ? "[]" : data.toString(), SingRankingobj.class);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.pullRefreshGrid.onRefreshComplete();
        List<SingRankingobj> works = works(response);
        boolean noMore = activity.page > 1 && works.isEmpty();
        if (activity.page <= 1) {
            activity.rankings.clear();
        } else if (noMore) {
            activity.page--;
        }
        activity.rankings.addAll(works);
        activity.tipView.setVisibility(noMore ? View.VISIBLE : View.GONE);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String errMsg) {
        activity.pullRefreshGrid.onRefreshComplete();
        if (activity.page <= 1) {
            activity.noNetworkView.setVisibility(View.VISIBLE);
        } else {
            activity.page--;
        }
    }
}
