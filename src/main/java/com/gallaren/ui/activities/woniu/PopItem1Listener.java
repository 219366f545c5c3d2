package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * The first reason of the report sheet: the user is reported for it.
 */
class PopItem1Listener implements View.OnClickListener {

    private final OtherUserActivity activity;

    PopItem1Listener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitReport(activity.getString(com.gallaren.R.string.woniu_workplay_popItem1));
    }
}
