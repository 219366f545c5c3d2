/*
 * Fills the account screen from the server's account answer. The activity parses the JSON, the
 * first data entry is stored on the activity as accountData, and its fields are written to the
 * text views. Empty or "0" values show as not set. The password and WeChat rows only say whether a
 * value exists.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.SettingAccountData;
import com.gallaren.models.bean.SettingAccountInfo;

/**
 * The account (a SettingAccountInfo): phone, login name, e-mail, whether a password and a WeChat
 * login are set.
 */
class AccountInfoCallback implements HttpResponseCallback {

    private final AccountInfoActivity activity;

    AccountInfoCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    /** the value, or "未设置" when it is empty or "0" */
    static String shown(String value) {
        // Null, the empty string and the string "0" all count as not set, so a mobile of "0" shows
        // the not-set text rather than 0.
        return TextUtils.isEmpty(value) || "0".equals(value) ? "未设置" : value;
    }

    @Override
    public void requestSuccess(String jsonData) {
        SettingAccountInfo info = activity.parseAccountInfo(jsonData);
        // A null parse, a false status, null data or an empty data list all end here. The server's
        // msg is shown when the parsed answer has one.
        if (info == null || !info.isStatus() || info.getData() == null || info.getData().isEmpty()) {
            ToastUtil.showShort(activity, info != null && info.getMsg() != null ? info.getMsg() : "账号信息加载失败");
            return;
        }
        // Only the first entry is used; any further entries in the list are ignored.
        SettingAccountData data = info.getData().get(0);
        activity.accountData = data;
        activity.phoneText.setText(shown(data.getMobile()));
        activity.loginNameText.setText(shown(data.getUserName()));
        activity.emailText.setText(shown(data.getEmail()));
        // Only emptiness is tested, so the stored password value is never put on screen.
        activity.passwordText.setText(TextUtils.isEmpty(data.getPassword()) ? "未设置" : "已设置");
        activity.weixinText.setText(TextUtils.isEmpty(data.getOpenId()) ? "未绑定" : "已绑定");
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
