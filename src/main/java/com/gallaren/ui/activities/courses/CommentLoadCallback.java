/*
 * Handles the first comments page and a pulled-down refresh. On success it ends the pull, resets
 * pageIndex to 1, replaces the adapter's comments and shows the count. On the I/O error code it
 * shows the no-network view. The two static helpers are also used by the load-more callback, so
 * both read the answer the same way.
 */
package com.gallaren.ui.activities.courses;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.app.Constant;
import com.gallaren.common.RequestField;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseTeachCommentData;

import java.util.List;

/**
 * The first page of a teaching video's comments (also the answer to a pulled-down refresh): the
 * answer's Data holds the entries under "Comments" and their number under "CommentCount". Replaces
 * the list; with no connection the no-network view is shown.
 */
class CommentLoadCallback implements RequestCallback {

    final TeachCommentActivity activity;

    CommentLoadCallback(TeachCommentActivity activity) {
        this.activity = activity;
    }

    /**
     * Accepts either an object holding the list under RequestField.COMMENTS or a bare array. The
     * value is written back to JSON text and parsed into beans.
     */
    static List<CourseTeachCommentData> comments(Object data) {
        Object list = data instanceof JSONObject ? ((JSONObject) data).get(RequestField.COMMENTS) : data;
        return JSON.parseArray(JSON.toJSONString(list), CourseTeachCommentData.class);
    }

    /**
     * Falls back to the adapter's count when there is no CommentCount key; for example, a bare
     * array of 5 comments shows 评论(5).
     */
    static void showCount(TeachCommentActivity activity, Object data) {
        int count = activity.adapter.getCount();
        if (data instanceof JSONObject && ((JSONObject) data).containsKey("CommentCount")) {
            count = ((JSONObject) data).getIntValue("CommentCount");
        }
        activity.commentCountView.setText("评论(" + count + ")");
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        activity.commentList.onRefreshComplete();
        // Resetting to 1 lets the next pull-up ask for page 2.
        activity.pageIndex = 1;
        activity.adapter.replaceComments(comments(result.data));
        activity.adapter.notifyDataSetChanged();
        showCount(activity, result.data);
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        activity.commentList.onRefreshComplete();
        // Returning true marks the I/O error as handled here. Every other failure returns false.
        if (errorResult.errorCode == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
            activity.noNetworkView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
