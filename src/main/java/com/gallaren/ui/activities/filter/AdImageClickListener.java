/*
 * Opens the ad's target page in ADWebActivity, passing its address and name as the adUrl and
 * adTitle extras.
 */
package com.gallaren.ui.activities.filter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * A tap on the ad row opens its page.
 */
class AdImageClickListener implements View.OnClickListener {

    private final FilterListFragment.FilterSongListAdapter adapter;

    AdImageClickListener(FilterListFragment.FilterSongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // A row with no ad bound, or an ad without a target address, makes the tap do nothing.
        if (adapter.ad == null || TextUtils.isEmpty(adapter.ad.getTargetUrl())) {
            return;
        }
        Intent intent = new Intent(adapter.context, ADWebActivity.class);
        intent.putExtra("adUrl", adapter.ad.getTargetUrl());
        intent.putExtra("adTitle", adapter.ad.getADName());
        adapter.context.startActivity(intent);
    }
}
