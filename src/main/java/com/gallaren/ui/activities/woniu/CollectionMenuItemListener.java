/*
 * Handles "删除" on a swiped collection row. The row's item is taken from the activity's adapter,
 * and a DELETE request with needAuth set is built from the item's kind, its id and the session
 * token. Only on success is the item removed from the activity's collection list and the list
 * redrawn. The empty tip then follows the remaining size, and session flags mark the collection as
 * changed for other screens.
 */
package com.gallaren.ui.activities.woniu;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.logic.network.http.RequestResult;
import com.gallaren.models.bean.WoniuCollectionData;

/**
 * "删除" of a swiped row: the item leaves the collection on the server, then the list.
 */
class CollectionMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {

    private final CollectionActivity activity;

    CollectionMenuItemListener(CollectionActivity activity) {
        this.activity = activity;
    }

    /** the address that takes the item out of the collection: by kind, with the id and token */
    static String deleteUrl(WoniuCollectionData item) {
        // Type 1 and type 2 each have their own delete method; any other type value, known or not,
        // falls to DeleteVideoFavourite.
        String method = item.getType() == 1 ? "DeleteStudioPracticeCollection"
                : item.getType() == 2 ? "DeleteShowOriginalCollection" : "DeleteVideoFavourite";
        return "http://203.0.113.10:9880/mobileservice.svc/" + method + "/" + item.getId() + "/" + UserSession.getToken();
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        final WoniuCollectionData item = activity.adapter.getCollection(position);
        RequestParams params = new RequestParams();
        params.method = "DELETE";
        params.needAuth = true;
        params.showProgress = true;
        params.url = deleteUrl(item);
        RequestManager.getInstance().sendRequest(activity, params, new RequestCallback() {
            @Override
            public void onRequestFinished(RequestParams request, RequestResult result) {
                if (result.isSuccess()) {
                    // The item captured before the request is removed by equality, not by
                    // position, so a shift in positions while the request runs cannot remove the
                    // wrong row.
                    activity.collections.remove(item);
                    activity.adapter.notifyDataSetChanged();
                    activity.tipView.setVisibility(activity.collections.isEmpty() ? android.view.View.VISIBLE
                            : android.view.View.GONE);
                    UserSession.setCollectionChanged(true);
                    UserSession.setNeedsRefresh(true);
                } else {
                    activity.show(result.getErrorMessage() != null ? result.getErrorMessage() : "删除失败");
                }
            }
        });
        // Returning false lets the swipe menu close after the click.
        return false;
    }
}
