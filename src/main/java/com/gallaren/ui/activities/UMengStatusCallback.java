/*
 * Parses the statistics-switch answer. When its "status" flag is true and Data holds at least one
 * entry, the first entry's Status (1 means on) is copied into both NBConfig.isMobclickAgent and
 * MobclickAgentUtil.isMobclickAgent. Any other answer leaves both flags as they were.
 */
package com.gallaren.ui.activities;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.app.NBConfig;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.utils.MobclickAgentUtil;

/**
 * Reads the Umeng switch ({"Data":[{"Type":..,"Status":1}]}, 1 = on) and turns the statistics on
 * or off for the rest of the run.
 */
public class UMengStatusCallback extends RequestCallback {

    private final AppStartActivity activity;

    public UMengStatusCallback(AppStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        JSONObject answer = JSONObject.parseObject(response.getContent());
        JSONArray data = answer.getJSONArray("Data");
        // getBooleanValue reads a missing "status" key as false, so an answer without it changes
        // nothing.
        if (answer.getBooleanValue("status") && data != null && !data.isEmpty()) {
            boolean on = data.getJSONObject(0).getIntValue("Status") == 1;
            NBConfig.isMobclickAgent = on;
            MobclickAgentUtil.isMobclickAgent = on;
        }
    }
}
