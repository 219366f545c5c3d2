/*
 * Finishes the recommended list activity it was built with when the view it listens on is clicked.
 */
package com.gallaren.ui.activities.show;

import android.view.View;

/**
 * The back label closes the recommended list.
 */
class BackClickListener implements View.OnClickListener {

    private final RecommendpageActivity activity;

    BackClickListener(RecommendpageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
