/*
 * Runs SearchSongActivity's search from page 1 when enter or search is released. Both key-down and
 * key-up of those keys are consumed, so the box does not handle them itself.
 */
package com.gallaren.ui.activities.training;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key in the keyword box searches, like the search button.
 */
public class KeywordKeyListener implements View.OnKeyListener {

    private final SearchSongActivity activity;

    public KeywordKeyListener(SearchSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Any other key returns false and keeps its normal handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.pageIndex = 1;
                activity.searchFromInput();
            }
            return true;
        }
        return false;
    }
}
