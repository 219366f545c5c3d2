package com.gallaren.ui.activities.filter;

import android.view.View;

/**
 * The close mark of the ad row: the ad is reported as seen by the user (who then is not shown it
 * again) and taken out of the list.
 */
class AdCancelClickListener implements View.OnClickListener {

    private final FilterListFragment.FilterSongListAdapter adapter;

    AdCancelClickListener(FilterListFragment.FilterSongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.addAdToUser(adapter.ad == null ? 0 : adapter.ad.getADID());
    }
}
