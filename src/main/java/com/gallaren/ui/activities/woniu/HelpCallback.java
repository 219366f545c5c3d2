/*
 * Turns the help request's answer into the help list: each Data entry becomes a title and content
 * pair in the activity's helpItems, which a fresh HelplsvAdapter then shows; a failed request only
 * reveals the no-network view.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestResponse;
import com.gallaren.models.adapters.HelplsvAdapter;

/**
 * The help entries (Data:[{Title, Content}]): listed as question and answer; with no connection
 * the no-network view offers a retry.
 */
class HelpCallback implements RequestCallback {

    private final HelpActivity activity;

    HelpCallback(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(RequestResponse response) {
        JSONObject answer = JSON.parseObject(response.getContent());
        JSONArray data = answer.getJSONArray("Data");
        activity.noNetworkView.setVisibility(View.GONE);
        // Cleared first, so a retried load replaces the earlier entries instead of appending to
        // them.
        activity.helpItems.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JSONObject item = data.getJSONObject(i);
                activity.helpItems.add(new String[]{item.getString("Title"), item.getString("Content")});
            }
        }
        // The tip shows only when no entry came, e.g. when Data is missing or an empty array.
        activity.tipText.setVisibility(activity.helpItems.isEmpty() ? View.VISIBLE : View.GONE);
        activity.helpList.setAdapter(new HelplsvAdapter(activity, activity.helpItems));
    }

    @Override
    public void handleException() {
        activity.noNetworkView.setVisibility(View.VISIBLE);
    }
}
