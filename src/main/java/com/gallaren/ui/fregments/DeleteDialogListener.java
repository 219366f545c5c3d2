/*
 * Deletes one collected item, chosen by its adapter index. The item's type picks the server
 * method, and a DELETE request carrying the item id and the session token is sent. On success the
 * session is marked for refresh and the page reloads; on failure the error text is shown.
 */
package com.gallaren.ui.fregments;

import android.view.View;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuCollectionData;

/**
 * "Yes" to deleting a collected item: it leaves the collection on the server, then the list is
 * loaded again.
 */
class DeleteDialogListener implements View.OnClickListener {

    private final WoniuCollectFregment fragment;
    private final int index;

    DeleteDialogListener(WoniuCollectFregment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // An index outside the adapter's current count does nothing, rather than throw.
        if (index < 0 || index >= fragment.adapter.getCount()) {
            return;
        }
        WoniuCollectionData item = fragment.adapter.getItemAt(index);
        // Any type other than 1 or 2 falls through to the video favourite method.
        String method = item.getType() == 1 ? "DeleteStudioPracticeCollection"
                : item.getType() == 2 ? "DeleteShowOriginalCollection" : "DeleteVideoFavourite";
        RequestParams params = new RequestParams();
        params.method = "DELETE";
        params.showLoading = true;
        params.url = "http://203.0.113.10:9880/mobileservice.svc/" + method + "/" + item.getId() + "/"
                + UserSession.getToken();
        // The request shows a loading indicator, since showLoading is set, and its answer comes
        // back through this callback.
        RequestManager.getInstance().send(fragment.mActivity, params, new RequestCallback() {
            @Override
            public void onRequestFinished(RequestParams request, RequestResult result) {
                if (result.isSuccess()) {
                    UserSession.setNeedsRefresh(true);
                    fragment.reloadPage();
                } else if (fragment.getActivity() != null) {
                    ToastUtil.showShort(fragment.getActivity(),
                            result.getErrorMessage() != null ? result.getErrorMessage() : "删除失败");
                }
            }
        });
    }
}
