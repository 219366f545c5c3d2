/*
 * Merges each training-works page answer into the fragment's list through ShowListPages. An empty
 * later page or an error steps pageIndex back, so the next pull-up asks for that page again.
 */
package com.gallaren.ui.activities.show;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;

/**
 * A page of the training works (newest or hottest): kept as listInfo and put into the list.
 */
class TrainingListCallback extends RequestCallback {

    private final TrainingWorksFragment fragment;

    TrainingListCallback(TrainingWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        fragment.listView.onRefreshComplete();
        fragment.listInfo = ShowListPages.read(response.getContent());
        if (!ShowListPages.put(fragment.list, fragment.listInfo, fragment.pageIndex)) {
            fragment.pageIndex--;
            // The fragment may be detached by the time the answer arrives; then the toast is
            // skipped, but the page number is still stepped back.
            if (fragment.getActivity() != null) {
                ToastUtil.showShort(fragment.getActivity(), "没有更多了");
            }
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(HttpResponse response) {
        fragment.listView.onRefreshComplete();
        if (fragment.pageIndex > 1) {
            fragment.pageIndex--;
        }
    }
}
