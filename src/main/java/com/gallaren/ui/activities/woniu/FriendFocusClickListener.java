/*
 * Follow button of a found user. The item at this row's position goes through FocusToggle, and on
 * success the search runs again with the current keyword URL-encoded. The activity comes from the
 * clicked view's context, which must be a FriendActivity for the cast to succeed.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.gallaren.util.Utility;

/**
 * The follow button of a found user: follows or stops following, then the search runs again.
 */
class FriendFocusClickListener implements View.OnClickListener {

    private final FriendActivity.FriendAdapter adapter;
    private final int position;

    FriendFocusClickListener(FriendActivity.FriendAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final FriendActivity activity = (FriendActivity) v.getContext();
        FocusToggle.toggle(activity, adapter.getFriendItem(position), new Runnable() {
            @Override
            public void run() {
                activity.reloadFriends(Utility.setURLEncoder(activity.keyword));
            }
        });
    }
}
