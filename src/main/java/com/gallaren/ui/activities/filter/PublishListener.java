/*
 * Turns the publish request's reply into a MessagePublish and does one of two things: it reports
 * failure and leaves the screen open for another try, or it reports success, shares and closes the
 * activity; a transport error only shows a toast.
 */
package com.gallaren.ui.activities.filter;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.MessagePublish;

/**
 * The work was published: it is shared to the platforms picked and the screen closes. A refusal is
 * told to the user.
 */
class PublishListener extends RequestCallback {

    private final FilterPublishActivity activity;

    PublishListener(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        MessagePublish publish;
        try {
            publish = JSON.parseObject(response.getContent(), MessagePublish.class);
        } catch (RuntimeException e) {
            publish = null;
        }
        if (publish == null || !publish.isStatus()) {
            ToastUtil.showShort(activity, publish != null && publish.getMsg() != null ? publish.getMsg() : "发布失败");
            return;
        }
        ToastUtil.showShort(activity, "发布成功");
        // Sharing is skipped when the reply's data is null or empty; releaseAndFinish runs either
        // way.
        if (publish.getData() != null && !publish.getData().isEmpty()) {
            FilterPublishActivity.shareResult(activity, publish);
        }
        activity.releaseAndFinish();
    }

    @Override
    public void onError(HttpResponse response) {
        ToastUtil.showShort(activity, "发布失败，请检查网络");
    }
}
