package com.gallaren.ui.activities.filter;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key in a search box searches: for songs in the song search, for shows in the show
 * search.
 */
class SearchKeyListener implements View.OnKeyListener {

    private FilterSearchActivity songSearch;
    private Filter30sSearchActivity showSearch;

    SearchKeyListener(FilterSearchActivity activity) {
        this.songSearch = activity;
    }

    SearchKeyListener(Filter30sSearchActivity activity) {
        this.showSearch = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (songSearch != null) {
                songSearch.onSearch();
            } else {
                showSearch.search();
            }
        }
        return true;
    }
}
