/*
 * Appends a further collection page after a pull up; PullToRefreshListener has already raised page
 * before the request.
 */
package com.gallaren.ui.fregments;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuCollectionData;

import java.util.List;

/**
 * A further page of one's collection, after a pull up: added below; an empty page says there is
 * no more.
 */
class PageCallback extends RequestCallback {

    private final WoniuCollectFregment fragment;

    PageCallback(WoniuCollectFregment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFinished(RequestParams request, RequestResult result) {
        fragment.listView.onRefreshComplete();
        List<WoniuCollectionData> list = result.isSuccess() ? FirstPageCallback2.parse(result) : null;
        if (list == null || list.isEmpty()) {
            // A failed or empty page lowers page again, undoing the pull's increment so the next
            // pull asks for the same page. For example, page 3 requested and found empty goes back
            // to 2. The toast tells a failure from an empty page by whether list is null.
            fragment.page--;
            if (fragment.getActivity() != null) {
                ToastUtil.showShort(fragment.getActivity(), list == null ? "加载失败" : "没有更多了");
            }
            return;
        }
        fragment.adapter.appendItems(list);
        fragment.adapter.notifyDataSetChanged();
    }
}
