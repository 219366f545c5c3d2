package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseTeachStyleData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The style's own data: kept for the archive button, its picture shown on top, its name kept for
 * the statistics and its comment count on the comments button. With no connection the no-network
 * view is shown.
 */
class StyleInfoCallback implements RequestCallback {

    private final TeachStyleDeActivity activity;

    StyleInfoCallback(TeachStyleDeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        List<CourseTeachStyleData> styles = JSON.parseArray(JSON.toJSONString(result.data), CourseTeachStyleData.class);
        if (styles.isEmpty()) {
            return;
        }
        activity.styleData = styles.get(0);
        activity.starName = activity.styleData.getName();
        ImageLoader.getInstance().displayImage(activity.styleData.getDetailImgUrl(), activity.coverImage,
                NBApplication.options);
        activity.commentsButton.setText("评论(" + activity.styleData.getCommentCount() + ")");
        activity.contentLayout.setVisibility(View.VISIBLE);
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
