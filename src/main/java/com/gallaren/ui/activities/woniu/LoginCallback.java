package com.gallaren.ui.activities.woniu;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.utils.SharePreferenceUtil;

/**
 * The answer to a login (by phone from LoginActivity, by user name or e-mail from
 * OtherLoginActivity): {"status":..,"msg":..,"Data":[user]}. On success the user is kept as the
 * logged-in user and the screen closes; otherwise the server's message is shown.
 */
class LoginCallback implements RequestCallback, HttpResponseCallback {

    private final Activity activity;

    LoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    LoginCallback(OtherLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the user of a login or registration answer as the logged-in user: id, token and login
     * state in the session, phone, password, name and photo in the preferences. Returns false when
     * the answer holds no user.
     */
    static boolean saveLogin(JSONObject answer, String phone, String password) {
        JSONArray data = answer.getJSONArray("Data");
        if (data == null || data.isEmpty()) {
            return false;
        }
        JSONObject user = data.getJSONObject(0);
        UserSession.setUserId(user.getIntValue("Id"));
        UserSession.setToken(user.getString("Token"));
        UserSession.setLoggedIn(true);
        UserSession.setNeedsRefresh(true);
        UserSession.setCollectionChanged(true);
        SharePreferenceUtil sp = NBApplication.getInstance().getSpUtil();
        sp.setUserId(user.getIntValue("Id"));
        sp.setLoginToken(user.getString("Token"));
        sp.setUserName(user.getString("NickName"));
        sp.setPhotoUrl(user.getString("PhotoUrl"));
        if (phone != null) {
            sp.setUserPhone(phone);
        }
        if (password != null) {
            sp.setUserPassword(password);
        }
        return true;
    }

    private void handle(String text) {
        JSONObject answer;
        try {
            answer = JSON.parseObject(text);
        } catch (RuntimeException e) {
            answer = null;
        }
        if (answer == null) {
            ToastUtil.showShort(activity, "登录失败，请稍后再试");
            return;
        }
        // the phone login keeps the number and password to fill the form next time
        String phone = null;
        String password = null;
        if (activity instanceof LoginActivity) {
            phone = ((LoginActivity) activity).phone;
            password = ((LoginActivity) activity).password;
        }
        if (answer.getBooleanValue("status") && saveLogin(answer, phone, password)) {
            ToastUtil.showShort(activity, "登录成功");
            activity.finish();
        } else {
            String msg = answer.getString("msg");
            ToastUtil.showShort(activity, msg != null ? msg : "登录失败");
        }
    }

    private void dismissProgress() {
        if (activity instanceof OtherLoginActivity && ((OtherLoginActivity) activity).progressDialog.isShowing()) {
            ((OtherLoginActivity) activity).progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(org.json.JSONObject response) {
        handle(response.toString());
    }

    @Override
    public void onFailure(String errMsg) {
        ToastUtil.showShort(activity, "网络异常，请稍后再试");
    }

    @Override
    public void requestSuccess(String jsonData) {
        dismissProgress();
        handle(jsonData);
    }

    @Override
    public void requestError(VolleyError error) {
        dismissProgress();
        ToastUtil.showShort(activity, "网络异常，请稍后再试");
    }
}
