/*
 * Pull-down listener for the message list in IMailSoleActivity. Each pull reloads the whole
 * conversation through loadMessages, so no page counter is kept here.
 */
package com.gallaren.ui.activities.woniu.message;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the conversation down loads it again.
 */
class IMailSoleRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final IMailSoleActivity activity;

    IMailSoleRefreshListener(IMailSoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadMessages();
    }
}
