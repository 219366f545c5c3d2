/*
 * Finishes the top list activity it was built with when the view it listens on is clicked.
 */
package com.gallaren.ui.activities.show;

import android.view.View;

/**
 * The top list's back label closes it.
 */
class ScrollRefreshCallback implements View.OnClickListener {

    private final Top100Activity activity;

    ScrollRefreshCallback(Top100Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
