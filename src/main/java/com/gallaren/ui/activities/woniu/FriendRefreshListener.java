/*
 * Drives pull-to-refresh on the user search list. With no keyword entered, both directions end at
 * once, since there is no search to repeat. Otherwise a pull down reruns the search, and a pull up
 * raises the page counter and loads the next page, both with the URL-encoded keyword.
 */
package com.gallaren.ui.activities.woniu;

import android.text.TextUtils;
import android.widget.ListView;

import com.gallaren.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the found users down searches again; pulling up loads the next page. Before a search
 * there is nothing to load.
 */
class FriendRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final FriendActivity activity;

    FriendRefreshListener(FriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (TextUtils.isEmpty(activity.keyword)) {
            // No request is sent, so the pull indicator has to be ended here or nothing would end
            // it.
            refreshView.onRefreshComplete();
            return;
        }
        activity.reloadFriends(Utility.setURLEncoder(activity.keyword));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (TextUtils.isEmpty(activity.keyword)) {
            refreshView.onRefreshComplete();
            return;
        }
        // The page is raised before the request; FriendPagingCallback steps it back when the page
        // is empty or the request fails.
        activity.page++;
        activity.loadFriendsPage(Utility.setURLEncoder(activity.keyword));
    }
}
