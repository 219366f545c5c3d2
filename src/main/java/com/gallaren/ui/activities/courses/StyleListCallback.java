package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseStarTeachInfo;

import java.util.List;

/**
 * The list of styles (or instruments), each an id and a picture: shown in the screen's list, whose
 * rows then open their style. With no connection the no-network view is shown.
 */
class StyleListCallback implements RequestCallback {

    private final TeachStyleActivity activity;

    StyleListCallback(TeachStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        List<CourseStarTeachInfo> styles = JSON.parseArray(JSON.toJSONString(result.data), CourseStarTeachInfo.class);
        activity.styleAdapter = activity.new StyleAdapter(activity, styles);
        activity.styleList.setAdapter(activity.styleAdapter);
        activity.styleList.setOnItemClickListener(activity);
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        if (errorResult.errorCode == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
            activity.noNetworkView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
