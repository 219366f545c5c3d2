/*
 * Confirms deletion of one system notice in SystemNoticeActivity. It turns the list position into
 * an adapter index by subtracting the header count, then sends a GET that needs login and carries
 * the user id and the notice id. On success it removes that notice from the adapter and redraws;
 * each outcome is reported through activity.show.
 */
package com.gallaren.ui.activities.woniu.message;

import android.view.View;

import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.MessageSystemData;

/**
 * "Yes" to deleting a notice: it is deleted for this user, then leaves the list. The position is
 * the list's, one past the adapter's (the list's header comes first).
 */
class NoticeDeleteConfirmListener implements View.OnClickListener {

    private final SystemNoticeActivity activity;
    private final int position;

    NoticeDeleteConfirmListener(SystemNoticeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With one header, a tap at list position 3 maps to adapter index 2.
        final int index = position - activity.refreshList.getRefreshableView().getHeaderViewsCount();
        // A position on the header or past the end gives an index out of range, and the click then
        // does nothing.
        if (index < 0 || index >= activity.adapter.getCount()) {
            return;
        }
        final MessageSystemData notice = activity.adapter.getNotice(index);
        RequestParams request = new RequestParams();
        request.method = "GET";
        request.needLogin = true;
        request.url = "http://203.0.113.10:9888/MobileService.svc/PM_SysNoticeDeleted/" + UserSession.getUserId() + "/"
                + notice.getNoticeSYSId();
        RequestManager.getInstance().send(activity, request, new RequestCallback() {
            @Override
            public void onRequestFinished(RequestParams r, RequestResult result) {
                if (result.isSuccess()) {
                    // The captured notice object is removed rather than the index, so rows that
                    // shift while the request runs do not change which notice leaves.
                    activity.adapter.getItems().remove(notice);
                    activity.adapter.notifyDataSetChanged();
                    activity.show("删除成功");
                } else {
                    activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "删除失败");
                }
            }
        });
    }
}
