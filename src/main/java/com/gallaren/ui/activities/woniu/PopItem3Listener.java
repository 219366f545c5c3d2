package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * The third reason of the report sheet: the user is reported for it.
 */
class PopItem3Listener implements View.OnClickListener {

    private final OtherUserActivity activity;

    PopItem3Listener(OtherUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitReport(activity.getString(com.gallaren.R.string.woniu_workplay_popItem3));
    }
}
