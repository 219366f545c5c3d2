/*
 * Turns the courses tab's topic list answer into its topic grid's data. The loading view and pull
 * refresh are closed first on both success and failure.
 */
package com.gallaren.ui.fregments;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.CourseRecommendedInfo;

/**
 * The courses tab's topics fill its topic grid.
 */
public class TopicListListener implements HttpResponseCallback {

    private final TabCourseFragment fragment;

    public TopicListListener(TabCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        // Both are closed before parsing, so an answer that fails the checks still ends the
        // spinner. Such an answer leaves the grid as it was.
        fragment.dismissLoading();
        fragment.stopRefresh();
        CourseRecommendedInfo info = JSON.parseObject(jsonData, CourseRecommendedInfo.class);
        if (info != null && info.isStatus() && info.getData() != null) {
            fragment.topicAdapter.setData(info.getData());
        }
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissLoading();
        fragment.stopRefresh();
    }
}
