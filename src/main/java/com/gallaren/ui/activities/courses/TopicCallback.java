/*
 * Fills the style detail screen for a topic from a single answer. The data may be an array, of
 * which only the first object counts, or a single object. Any other shape only ends the pull and
 * leaves the screen as it was. The topic's videos replace the adapter's rows, and the content
 * layout is made visible only once a topic was found.
 */
package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.app.Constant;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseSearchData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A topic (a recommendation of the home page): its picture on top, its name kept for the
 * statistics, and its teaching videos ("VideoList") in the list.
 */
class TopicCallback implements RequestCallback {

    private final TeachStyleDeActivity activity;

    TopicCallback(TeachStyleDeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        activity.listView.onRefreshComplete();
        JSONObject topic = null;
        // Both shapes of Data are accepted: a non-empty JSONArray gives its first element, and a
        // JSONObject is used as it is. Anything else, an empty array included, leaves topic null.
        if (result.data instanceof JSONArray && !((JSONArray) result.data).isEmpty()) {
            topic = ((JSONArray) result.data).getJSONObject(0);
        } else if (result.data instanceof JSONObject) {
            topic = (JSONObject) result.data;
        }
        if (topic == null) {
            return;
        }
        activity.starName = topic.getString("Name");
        ImageLoader.getInstance().displayImage(topic.getString("DetailPicUrl"), activity.coverImage,
                NBApplication.options);
        List<CourseSearchData> videos = JSON.parseArray(JSON.toJSONString(topic.get("VideoList")),
                CourseSearchData.class);
        // When VideoList yields no list, the earlier rows and count stay on screen.
        if (videos != null) {
            activity.courseAdapter.clearNews(videos);
            activity.courseAdapter.notifyDataSetChanged();
            // The count is read from the adapter after the replacement, so it matches the rows
            // shown: 12 videos give 教学视频(12).
            activity.countText.setText("教学视频(" + activity.courseAdapter.getCount() + ")");
        }
        activity.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        // The pull is ended on failure too. Only the I/O error code shows the no-network view and
        // counts as handled; other failures return false.
        activity.listView.onRefreshComplete();
        if (errorResult.errorCode == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
            activity.noNetworkView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
