package com.gallaren.ui.activities.show;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.SingRankingobj;

import java.util.List;

/**
 * A page of found works: page 1 replaces the results, a later page is added after them; an empty
 * first page says nothing was found, an empty later page steps the page number back.
 */
class SearchResponseCallback extends RequestCallback {

    private final ShowSearchActivity activity;

    SearchResponseCallback(ShowSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        activity.resultGrid.onRefreshComplete();
        JSONObject json = JSON.parseObject(response.getContent());
        List<SingRankingobj> found = JSON.parseArray(JSON.toJSONString(json.get("Data")), SingRankingobj.class);
        if (found == null) {
            return;
        }
        if (activity.page <= 1) {
            activity.songs.clear();
            if (found.isEmpty()) {
                ToastUtil.showShort(activity, "没有找到相关作品");
            }
        } else if (found.isEmpty()) {
            activity.page--;
            ToastUtil.showShort(activity, "没有更多了");
        }
        activity.songs.addAll(found);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(HttpResponse response) {
        activity.resultGrid.onRefreshComplete();
        if (activity.page > 1) {
            activity.page--;
        }
        ToastUtil.showShort(activity, "网络连接失败，请检查网络！");
    }
}
