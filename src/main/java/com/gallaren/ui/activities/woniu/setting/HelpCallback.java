/*
 * Turns the help request's result into the help list. An IO failure shows the no-network view, and
 * other failures show a message. On success, each Data item becomes a {Title, Content} pair in the
 * activity's helpItems, which are handed to a new HelplsvAdapter, and a tip shows when there are
 * none.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.app.Constant;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.adapters.HelplsvAdapter;

import java.util.List;

/**
 * The help entries (Data:[{Title, Content}]): listed as question and answer; with no connection
 * the no-network view offers a retry.
 */
class HelpCallback extends RequestCallback {

    private final HelpActivity activity;

    HelpCallback(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        if (!result.isSuccess()) {
            // Only the IO error code reveals the retry view; other errors leave its visibility as
            // it was.
            if (result.getErrorCode() == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
                activity.noNetworkView.setVisibility(View.VISIBLE);
            } else {
                activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "加载失败");
            }
            return;
        }
        // The view is hidden again on success, which covers loads that were not started from the
        // retry view.
        activity.noNetworkView.setVisibility(View.GONE);
        // The list is cleared first so a reload replaces the entries instead of appending them.
        activity.helpItems.clear();
        Object data = result.getResponse().getData();
        if (data instanceof List) {
            for (Object o : (List<?>) data) {
                // JSON.toJSON turns each element into a JSONObject so Title and Content can be
                // read by name. A missing key gives null in that slot.
                JSONObject item = (JSONObject) JSON.toJSON(o);
                activity.helpItems.add(new String[]{item.getString("Title"), item.getString("Content")});
            }
        }
        activity.tipText.setVisibility(activity.helpItems.isEmpty() ? View.VISIBLE : View.GONE);
        activity.helpList.setAdapter(new HelplsvAdapter(activity, activity.helpItems));
    }
}
