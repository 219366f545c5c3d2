package com.gallaren.ui.activities.training;

import android.view.View;

/**
 * The song search screen's search button searches for the typed keyword, from the first page.
 */
public class SearchClickListener implements View.OnClickListener {

    private final SearchSongActivity activity;

    public SearchClickListener(SearchSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pageIndex = 1;
        activity.searchFromInput();
    }
}
