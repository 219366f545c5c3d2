/*
 * Fills MessageActivity's overview from the unread summary. The first MessageData in the answer
 * supplies a count, a newest text and a date for each of five kinds. The private show helper
 * writes each kind into its own badge, preview and time views. A failed or empty answer leaves
 * every view as it was, and a network error shows a retry hint.
 */
package com.gallaren.ui.activities.woniu.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.MessageData;
import com.gallaren.models.bean.MessageInfo;

/**
 * The unread messages of each kind (a MessageInfo): how many, the newest one and when it came.
 */
class MessageHeartCallback implements HttpResponseCallback {

    private final MessageActivity activity;

    MessageHeartCallback(MessageActivity activity) {
        this.activity = activity;
    }

    /**
     * The badge shows only for counts above 0 and is capped at 99+, so 7 shows 7 and 150 shows
     * 99+. An empty content keeps the previous preview, while an empty date clears the time.
     */
    private static void show(int count, String content, String date, TextView notify, TextView info, TextView time) {
        notify.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        notify.setText(count > 99 ? "99+" : String.valueOf(count));
        if (!TextUtils.isEmpty(content)) {
            info.setText(content);
        }
        time.setText(TextUtils.isEmpty(date) ? "" : date);
    }

    @Override
    public void requestSuccess(String jsonData) {
        MessageInfo info = JSON.parseObject(jsonData, MessageInfo.class);
        if (info == null || !info.isStatus() || info.getData() == null || info.getData().isEmpty()) {
            return;
        }
        // Only the first element is read; any others are ignored.
        MessageData d = info.getData().get(0);
        MessageActivity a = activity;
        show(d.getSysNoticeCount(), d.getSysNoticeContent(), d.getSysNoticeDate(),
                a.systemNotifyView, a.systemInfoView, a.systemTimeView);
        show(d.getPrivateMessageCount(), d.getPrivateMessageContent(), d.getPrivateMessageDate(),
                a.mailNotifyView, a.mailInfoView, a.mailTimeView);
        show(d.getCommentCount(), d.getCommentContent(), d.getCommentDate(),
                a.commentNotifyView, a.commentInfoView, a.commentTimeView);
        show(d.getPraiseCount(), d.getPraiseContent(), d.getPraiseDate(),
                a.likeNotifyView, a.likeInfoView, a.likeTimeView);
        show(d.getUserFansCount(), d.getUserFansContent(), d.getUserFansDate(),
                a.newsNotifyView, a.newsInfoView, a.newsTimeView);
    }

    @Override
    public void requestError(VolleyError error) {
        ToastUtil.showShort(activity, "网络异常，请稍后重试");
    }
}
