package com.gallaren.ui.activities.filter;

import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The ad was recorded as closed by the user: it leaves the list.
 */
class AddAdCallback implements HttpResponseCallback {

    private final FilterListFragment.FilterSongListAdapter adapter;

    AddAdCallback(FilterListFragment.FilterSongListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void requestSuccess(String jsonData) {
        adapter.removeAd();
    }

    @Override
    public void requestError(VolleyError error) {
        adapter.removeAd();
    }
}
