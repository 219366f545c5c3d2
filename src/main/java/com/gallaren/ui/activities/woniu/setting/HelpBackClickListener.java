/*
 * Closes HelpActivity when its back control is clicked, returning to the screen below it in the
 * back stack.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.view.View;

/**
 * Back: the help closes.
 */
class HelpBackClickListener implements View.OnClickListener {

    private final HelpActivity activity;

    HelpBackClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
