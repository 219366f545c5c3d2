package com.gallaren.ui.activities.woniu;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.WoniuUserData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a user record (SHOW_USER, the WoniuUserData in obj) in the page's header: name, role,
 * sex, portrait, the follow button, the blacklist mark and the counts of the strip.
 */
class UserInfoHandler extends Handler {

    static final int SHOW_USER = 1;

    private final OtherUserActivity activity;

    UserInfoHandler(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != SHOW_USER || activity.isFinishing()) {
            return;
        }
        WoniuUserData user = (WoniuUserData) msg.obj;
        activity.userData = user;
        activity.nicknameView.setText(user.getNickName());
        activity.titleText.setText(user.getNickName());
        activity.roleView.setText(user.getBandRole());
        activity.gradeIcon.setVisibility(View.GONE);
        activity.gradeView.setVisibility(View.GONE);
        activity.sexIcon.setImageResource("男".equals(user.getGender()) ? R.drawable.icon_man : R.drawable.icon_woman);
        if (!TextUtils.isEmpty(user.getPhotoUrl())) {
            ImageLoader.getInstance().displayImage(user.getPhotoUrl(), activity.userPic, NBApplication.headPicOptions);
        }
        activity.addFocusButton.setImageResource(user.getIsFocus() == 0 ? R.drawable.btn_addfocus : R.drawable.btn_alreadyfocus);
        activity.blacklistButton.setVisibility(user.isBlack() ? View.VISIBLE : View.GONE);
        activity.tabStrip.setFocusNum("" + user.getFocusCount());
        activity.tabStrip.setFansNum("" + user.getFansCount());
        activity.tabStrip.setCollectNum("" + user.getCollectionCount());
    }
}
