/*
 * Shared by the follow buttons of the fans, followed-users and search lists. Without a logged-in
 * session it only shows a toast. Otherwise it sends a POST with needAuth set that follows the user
 * or removes the follow, chosen by the user's isFocus flag. On success the session is flagged for
 * refresh and the caller's reload runnable runs, so each list decides what reloading means; on
 * failure a toast shows the error.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuFocusData;

/**
 * The follow button of a user list: follows the user (AddUserFans) or, when already followed,
 * stops following (DeleteFocusById); then the list is loaded again.
 */
final class FocusToggle {

    /**
     * The class is never instantiated; it only holds the static toggle.
     */
    private FocusToggle() {
    }

    static void toggle(final Context context, WoniuFocusData user, final Runnable reload) {
        if (!UserSession.isLoggedIn()) {
            ToastUtil.showShort(context, "请先登录");
            return;
        }
        RequestParams params = new RequestParams();
        params.method = "POST";
        params.needAuth = true;
        params.showProgress = true;
        // An isFocus of 0 means the user is not yet followed, so the request follows; any other
        // value sends the removal with type=1.
        if (user.getIsFocus() == 0) {
            params.url = "http://203.0.113.10:9880/mobileservice.svc/AddUserFans?";
            params.body = "Token=" + UserSession.getToken() + "&UserId=" + user.getUserId();
        } else {
            params.url = "http://203.0.113.10:9880/mobileservice.svc/DeleteFocusById?";
            params.body = "Token=" + UserSession.getToken() + "&type=1&userId=" + user.getUserId();
        }
        RequestManager.getInstance().sendRequest(context, params, new RequestCallback() {
            @Override
            public void onRequestFinished(RequestParams request, RequestResult result) {
                if (result.isSuccess()) {
                    UserSession.setNeedsRefresh(true);
                    reload.run();
                } else {
                    ToastUtil.showShort(context, result.getErrorMessage() != null ? result.getErrorMessage() : "操作失败");
                }
            }
        });
    }
}
