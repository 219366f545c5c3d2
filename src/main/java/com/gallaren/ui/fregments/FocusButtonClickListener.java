/*
 * Toggles whether the logged-in user follows the user at one row of the focus adapter. The row's
 * isFocus flag picks the request: 0 sends a follow request, and any other value sends an unfollow.
 * On success the flag is flipped locally, the list is redrawn, and the session is marked as
 * needing a refresh. On failure a toast shows the server's message, or a default one. When no one
 * is logged in, only a toast is shown.
 */
package com.gallaren.ui.fregments;

import android.view.View;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuFocusData;

/**
 * The follow button of a listed user: follows the user (AddUserFans) or stops following
 * (DeleteFocusById); the button follows the answer.
 */
class FocusButtonClickListener implements View.OnClickListener {

    /**
     * The position is fixed when the row's listener is created, and the item is looked up from it
     * at click time.
     */
    private final WoniuFocusFragment.FocusAdapter adapter;
    private final int position;

    FocusButtonClickListener(WoniuFocusFragment.FocusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        if (!UserSession.isLoggedIn()) {
            ToastUtil.showShort(v.getContext(), "请先登录");
            return;
        }
        // user is final so the callback flips the flag on this same object.
        final WoniuFocusData user = adapter.getItemData(position);
        RequestParams params = new RequestParams();
        params.method = "POST";
        params.needAuth = true;
        // The two endpoints spell the user id parameter differently, and the unfollow body adds
        // type=1.
        if (user.getIsFocus() == 0) {
            params.url = "http://203.0.113.10:9888/MobileService.svc/AddUserFans?";
            params.body = "Token=" + UserSession.getToken() + "&UserId=" + user.getUserId();
        } else {
            params.url = "http://203.0.113.10:9888/MobileService.svc/DeleteFocusById?";
            params.body = "Token=" + UserSession.getToken() + "&type=1&userId=" + user.getUserId();
        }
        RequestManager.getInstance().sendRequest(v.getContext(), params, new RequestCallback() {
            @Override
            public void onRequestFinished(RequestParams request, RequestResult result) {
                if (result.isSuccess()) {
                    // Flipping the flag locally instead of reloading keeps the row's button
                    // matched to the change the server accepted.
                    user.setIsFocus(user.getIsFocus() == 0 ? 1 : 0);
                    adapter.notifyDataSetChanged();
                    UserSession.setNeedsRefresh(true);
                } else {
                    ToastUtil.showShort(v.getContext(),
                            result.getErrorMessage() != null ? result.getErrorMessage() : "操作失败");
                }
            }
        });
    }
}
