package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;
import com.gallaren.models.bean.WoniuFocusData;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the users found by the keyword: replaces the list (which says so when none
 * were found).
 */
class FriendSearchCallback implements RequestCallback {

    final FriendActivity activity;

    FriendSearchCallback(FriendActivity activity) {
        this.activity = activity;
    }

    /** the users of the answer's Data; null when the server said no */
    static List<WoniuFocusData> parse(RequestResponse response) {
        JSONObject answer = JSON.parseObject(response.getContent());
        if (!answer.getBooleanValue("status")) {
            return null;
        }
        List<WoniuFocusData> list = JSON.parseArray(JSON.toJSONString(answer.get("Data")), WoniuFocusData.class);
        return list != null ? list : new ArrayList<WoniuFocusData>();
    }

    @Override
    public void handleMessage(RequestResponse response) {
        List<WoniuFocusData> list = parse(response);
        if (list == null) {
            activity.show("搜索失败");
            return;
        }
        activity.page = 1;
        activity.adapter.replaceItems(list);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void handleException() {
        activity.show("网络异常，请稍后重试");
    }
}
