/*
 * Fills the user tab's header from the user record answer and keeps the parsed record on the
 * fragment. The first entry of the data list is the user shown. An answer without status, data or
 * entries changes no view.
 */
package com.gallaren.ui.fregments;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.WoniuUserData;
import com.gallaren.models.bean.WoniuUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The logged-in user's record for the user tab: name, role, sex, portrait and the counts of the
 * strip. A token the server no longer knows ends the login.
 */
public class UserInfoCallback implements HttpResponseCallback {

    private final TabUserFragment fragment;

    public UserInfoCallback(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissProgress();
        WoniuUserInfo info = JSON.parseObject(jsonData, WoniuUserInfo.class);
        // With no usable record, the raw JSON is read again for an unauthorized flag. When the
        // flag is true the session is marked logged out; otherwise the answer is simply dropped.
        if (info == null || !info.isStatus() || info.getData() == null || info.getData().isEmpty()) {
            if (JSON.parseObject(jsonData).getBooleanValue("unauthorized")) {
                UserSession.setLoggedIn(false);
            }
            return;
        }
        // The record is stored on the fragment only once it has passed the checks above.
        fragment.userInfo = info;
        WoniuUserData user = info.getData().get(0);
        fragment.nicknameText.setText(user.getNickName());
        fragment.titleText.setText(user.getNickName());
        fragment.roleText.setText(user.getBandRole());
        // A gender equal to the male string gets the man icon; any other value, null included,
        // gets the woman icon.
        fragment.sexIcon.setImageResource("男".equals(user.getGender()) ? R.drawable.icon_man : R.drawable.icon_woman);
        if (!TextUtils.isEmpty(user.getPhotoUrl())) {
            ImageLoader.getInstance().displayImage(user.getPhotoUrl(), fragment.userPicView, NBApplication.headPicOptions);
        }
        // The counts are turned into text by string concatenation.
        fragment.tabStrip.setFocusNum("" + user.getFocusCount());
        fragment.tabStrip.setFansNum("" + user.getFansCount());
        fragment.tabStrip.setCollectNum("" + user.getCollectionCount());
        // Name and role are made visible only after a good answer has filled them.
        fragment.nicknameText.setVisibility(View.VISIBLE);
        fragment.roleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissProgress();
        // The toast is shown only while the fragment is still attached to an activity.
        if (fragment.getActivity() != null) {
            ToastUtil.showShort(fragment.getActivity(), "网络异常，请稍后重试");
        }
    }
}
