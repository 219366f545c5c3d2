package com.gallaren.ui.activities.woniu.message;

import android.view.View;

import com.gallaren.R;

/**
 * The first reason of the report sheet: the message is reported for it.
 */
class IMailSolePopItem1Listener implements View.OnClickListener {

    private final IMailSoleActivity activity;
    private final int position;

    IMailSolePopItem1Listener(IMailSoleActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        activity.reportMessage(position, activity.getString(R.string.woniu_workplay_popItem1));
    }
}
