/*
 * Handles the answer to an e-mail change. A true status shows success, sets RESULT_OK with the new
 * address under the "email" extra and closes UpdateEmailActivity. Otherwise the server's msg or a
 * fallback is shown and the screen stays open.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The code matched and the account has the new e-mail address: the screen closes, handing it back ("email").
 */
class UpdateEmailResultListener implements HttpResponseCallback {

    private final UpdateEmailActivity activity;
    /**
     * This is the address supplied with the request, kept so it can be handed back without being
     * read from the answer.
     */
    private final String value;

    UpdateEmailResultListener(UpdateEmailActivity activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void requestSuccess(String jsonData) {
        JSONObject answer = JSON.parseObject(jsonData);
        if (answer.getBooleanValue("status")) {
            ToastUtil.showShort(activity, "修改成功");
            // The result is set before finish, so the calling screen receives the address in its
            // onActivityResult.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("email", value));
            activity.finish();
        } else {
            // The screen stays open on a refusal, so the user can correct the address or code and
            // try again.
            ToastUtil.showShort(activity, answer.getString("msg") != null ? answer.getString("msg") : "修改失败");
        }
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
