package com.gallaren.ui.activities.show;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.app.Constant;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.SingRankingobj;

import java.util.List;

/**
 * The answer to a page of the top list (the screen's responseCallback). The page's works are read
 * into pendingSongs; page 1 then replaces the grid's works, a later page is added after them. An
 * empty later page steps the page number back and shows the tip; a failed first page for want of a
 * connection shows the no-network view.
 */
class LoginCancelListener extends RequestCallback {

    private final Top100Activity activity;

    LoginCancelListener(Top100Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        activity.gridRefresh.onRefreshComplete();
        JSONObject json = JSON.parseObject(response.getContent());
        List<SingRankingobj> page = JSON.parseArray(JSON.toJSONString(json.get("Data")), SingRankingobj.class);
        activity.pendingSongs.clear();
        if (page != null) {
            activity.pendingSongs.addAll(page);
        }
        boolean noMore = activity.page > 1 && activity.pendingSongs.isEmpty();
        if (activity.page <= 1) {
            activity.topSongs.clear();
        } else if (noMore) {
            activity.page--;
        }
        activity.tipText.setVisibility(noMore ? View.VISIBLE : View.GONE);
        activity.topSongs.addAll(activity.pendingSongs);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(HttpResponse response) {
        activity.gridRefresh.onRefreshComplete();
        if (activity.page > 1) {
            activity.page--;
        } else if (response.getErrorCode() == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
            activity.noNetworkView.setVisibility(View.VISIBLE);
        }
    }
}
