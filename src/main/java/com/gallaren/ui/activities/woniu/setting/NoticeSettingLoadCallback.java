/*
 * Loads the four notification choices into the activity's radio buttons, then attaches the
 * activity as the change listener of the four groups. Because the listeners are attached after the
 * loaded values are checked, those checks are not passed on as user changes. The listeners are
 * also attached after a failed parse, so later choices are still handled.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.SettingNotificationInfo;
import com.gallaren.models.bean.SettingUMNotice;

/**
 * The notification settings (private mail, comments, praise, new fans; each 0 from everyone, 1
 * from followed users, 2 off): the choices are checked, and from then on a change is sent.
 */
class NoticeSettingLoadCallback implements HttpResponseCallback {

    private final SettingNotificationActivity activity;

    NoticeSettingLoadCallback(SettingNotificationActivity activity) {
        this.activity = activity;
    }

    /**
     * Maps a setting value to its button. A value of 1 checks the followed-users button and 2
     * checks the off button. Any other value, 0 included, checks the all button, so a 5 would also
     * select all.
     */
    private static void check(int value, RadioButton all, RadioButton focus, RadioButton close) {
        (value == 1 ? focus : value == 2 ? close : all).setChecked(true);
    }

    @Override
    public void requestSuccess(String jsonData) {
        SettingNotificationInfo info = activity.parseSettingInfo(jsonData);
        // Every level is null-checked, so an incomplete answer goes to the failure toast instead
        // of throwing.
        if (info != null && info.isStatus() && info.getData() != null && info.getData().getUMNoticeSetting() != null) {
            SettingUMNotice notice = info.getData().getUMNoticeSetting();
            SettingNotificationActivity a = activity;
            check(notice.getPMSetting(), a.imailAllButton, a.imailFocusButton, a.imailCloseButton);
            check(notice.getCommentSetting(), a.commentAllButton, a.commentFocusButton, a.commentCloseButton);
            check(notice.getPraiseSetting(), a.praiseAllButton, a.praiseFocusButton, a.praiseCloseButton);
            check(notice.getUserFansSetting(), a.newsAllButton, a.newsFocusButton, a.newsCloseButton);
        } else {
            ToastUtil.showShort(activity, "通知设置加载失败");
        }
        // The listeners are attached only after the buttons are set. This way, the programmatic
        // checks above do not reach the activity as changes.
        activity.imailGroup.setOnCheckedChangeListener(activity);
        activity.commentGroup.setOnCheckedChangeListener(activity);
        activity.praiseGroup.setOnCheckedChangeListener(activity);
        activity.newsGroup.setOnCheckedChangeListener(activity);
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
