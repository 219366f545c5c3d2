package com.gallaren.ui.activities.show;

import android.view.View;

/**
 * A tap on the no-network view hides it and loads the recommended list again.
 */
class RetryClickListener implements View.OnClickListener {

    private final RecommendpageActivity activity;

    RetryClickListener(RecommendpageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.noNetworkView.setVisibility(View.GONE);
        activity.page = 1;
        activity.loadList();
    }
}
