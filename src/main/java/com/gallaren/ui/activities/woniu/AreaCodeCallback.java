/*
 * Turns the area-code answer into the grid's data. Data is parsed into AreaCodeValue objects and
 * stored on the activity. A header list is built from the first-letter spellings in the order they
 * first appear, and a new AreaCodeAdapter over the codes is set on gridView. A false status leaves
 * the earlier data and grid untouched.
 */
package com.gallaren.ui.activities.woniu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.AreaCodeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The countries and regions with their calling codes (Data, in the order of their first
 * letters): fill the grid, one header per first letter.
 */
class AreaCodeCallback implements HttpResponseCallback {

    private final AreaCodeActivity activity;

    AreaCodeCallback(AreaCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        // Data is written back to JSON text and parsed again, which turns whatever fastjson
        // produced into typed AreaCodeValue objects. A false status gives null.
        List<AreaCodeValue> codes = answer.getBooleanValue("status")
                ? JSON.parseArray(JSON.toJSONString(answer.get("Data")), AreaCodeValue.class) : null;
        if (codes == null) {
            ToastUtil.showShort(activity, "国家和地区加载失败");
            return;
        }
        activity.areaCodes = codes;
        activity.headerNames = new ArrayList<String>();
        for (AreaCodeValue code : codes) {
            // The contains check keeps each letter once, in first-seen order. Example: spellings
            // A, A, B, C, C give headers A, B, C. The check is a linear scan for each code.
            if (!activity.headerNames.contains(code.getAreaNameFirstSpell())) {
                activity.headerNames.add(code.getAreaNameFirstSpell());
            }
        }
        // AreaCodeAdapter is an inner class, so it is created through the activity instance.
        activity.adapter = activity.new AreaCodeAdapter(activity, codes);
        activity.gridView.setAdapter(activity.adapter);
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
