package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.CourseStarByIdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The star's own data: the big picture, the name kept for the statistics, the archive text and
 * picture handed to the archive screen, and the comment count on the comments button. With no
 * connection the no-network view is shown.
 */
class StarDetailsStarCallback extends RequestCallback {

    private final StarDetailsActivity activity;

    StarDetailsStarCallback(StarDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        if (!result.isSuccess()) {
            if (result.getErrorCode() == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
                activity.noNetworkView.setVisibility(View.VISIBLE);
            }
            return;
        }
        List<CourseStarByIdInfo> stars = JSON.parseArray(JSON.toJSONString(result.getResponse().getData()),
                CourseStarByIdInfo.class);
        if (stars.isEmpty()) {
            return;
        }
        CourseStarByIdInfo star = stars.get(0);
        activity.starName = star.getName();
        activity.archivesText = star.getDescription() == null ? "" : star.getDescription();
        activity.photoUrl = star.getIntroducePhotoUrl();
        ImageLoader.getInstance().displayImage(star.getImgUrl(), activity.starPicView, NBApplication.options);
        activity.commentsView.setText("评论(" + star.getCommentCount() + ")");
        activity.headerLayout.setVisibility(View.VISIBLE);
    }
}
