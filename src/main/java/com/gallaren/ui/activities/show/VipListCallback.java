package com.gallaren.ui.activities.show;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.ShowVIpInfo;

/**
 * A page of the stars (VIP and MVP users): kept as info; page 1 replaces the list, a later page is
 * added after it, an empty later page steps the page number back.
 */
class VipListCallback extends RequestCallback {

    private final VipMoreActivity activity;

    VipListCallback(VipMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        activity.listView.onRefreshComplete();
        try {
            activity.info = JSON.parseObject(response.getContent(), ShowVIpInfo.class);
        } catch (RuntimeException e) {
            activity.info = null;
        }
        if (activity.pageIndex <= 1) {
            activity.list.clear();
        }
        if (activity.info == null || activity.info.getData() == null || activity.info.getData().isEmpty()) {
            if (activity.pageIndex > 1) {
                activity.pageIndex--;
                ToastUtil.showShort(activity, "没有更多了");
            }
        } else {
            activity.list.addAll(activity.info.getData());
        }
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(HttpResponse response) {
        activity.listView.onRefreshComplete();
        if (activity.pageIndex > 1) {
            activity.pageIndex--;
        }
    }
}
