package com.gallaren.ui.activities.woniu.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gallaren.common.util.ToastUtil;

/**
 * What the settings' background work reports: the cache was cleared (CACHE_CLEARED), or the user
 * was logged out (LOGGED_OUT, after the server's answer; FAILED when it could not be reached).
 */
class SetHandler extends Handler {

    static final int CACHE_CLEARED = 1;
    static final int LOGGED_OUT = 2;
    static final int FAILED = 3;

    private final SetActivity activity;

    SetHandler(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        switch (msg.what) {
            case CACHE_CLEARED:
                activity.cacheView.setText("0MB");
                ToastUtil.showShort(activity, "缓存已清除");
                break;
            case LOGGED_OUT:
                activity.loginButton.setVisibility(View.VISIBLE);
                activity.unloginButton.setVisibility(View.GONE);
                ToastUtil.showShort(activity, "已退出登录");
                break;
            case FAILED:
                ToastUtil.showShort(activity, "网络异常，请稍后重试");
                break;
            default:
                break;
        }
    }
}
