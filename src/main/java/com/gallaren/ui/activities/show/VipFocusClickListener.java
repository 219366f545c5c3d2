/*
 * Toggles whether the logged-in user follows the star at one adapter position. onClick reads the
 * star's isFocus flag and sends an add-fans POST or a delete-fans GET; the callback changes the
 * star's flag and fan count only after the server reports success. A user who is not logged in
 * only gets the login dialog.
 */
package com.gallaren.ui.activities.show;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.models.bean.AddAndDeleteInfo;
import com.gallaren.models.bean.VipBean;
import com.gallaren.ui.dialog.LoginDialogHelper;

/**
 * The follow button of a star: follows the star (or, when followed already, stops following) for
 * the logged-in user and shows the new state; a user who is not logged in is asked to log in.
 */
class VipFocusClickListener implements View.OnClickListener {

    private final VipMoreActivity.VipAdapter adapter;
    private final int position;

    VipFocusClickListener(VipMoreActivity.VipAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        if (!UserSession.isLoggedIn()) {
            LoginDialogHelper.show(context);
            return;
        }
        final VipBean star = (VipBean) adapter.getItem(position);
        // isFocus 0 means the star is not followed yet, so the request follows it; any other value
        // means it unfollows.
        final boolean follow = star.getIsFocus() == 0;
        HttpResponseCallback callback = new HttpResponseCallback() {
            @Override
            public void requestSuccess(String jsonData) {
                AddAndDeleteInfo info = AddAndDeleteInfo.getAddAndDeleteInfo(jsonData);
                // A null or failed answer leaves the star unchanged; the server's message is shown
                // only when the answer could be parsed.
                if (info == null || !info.isStatus()) {
                    if (info != null) {
                        ToastUtil.showShort(context, "" + info.getMsg());
                    }
                    return;
                }
                star.setIsFocus(follow ? 1 : 0);
                // The count is clamped at 0, so unfollowing a star shown with 0 fans stays at 0
                // instead of going to -1.
                star.setFansCount(Math.max(0, star.getFansCount() + (follow ? 1 : -1)));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtil.showShort(context, "网络连接失败，请检查网络！");
            }
        };
        if (follow) {
            RequestParams params = new RequestParams();
            params.put("Token", UserSession.getToken());
            params.put("UserId", String.valueOf(star.getUserId()));
            RequestManager.post("http://203.0.113.10:9888/MobileService.svc/AddUserFans?", context, params, callback);
        } else {
            RequestManager.get("http://203.0.113.10:9888/MobileService.svc/DeleteUserFans/" + star.getUserId() + "/"
                    + UserSession.getToken(), context, callback);
        }
    }
}
