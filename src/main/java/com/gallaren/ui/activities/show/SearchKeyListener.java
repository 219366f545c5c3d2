/*
 * Lets the enter key in the search box call the activity's onClick with the search button, as a
 * tap on it would.
 */
package com.gallaren.ui.activities.show;

import android.view.KeyEvent;
import android.view.View;

import com.gallaren.R;

/**
 * The enter key in the search box searches, as the search button does.
 */
class SearchKeyListener implements View.OnKeyListener {

    private final ShowSearchActivity activity;

    SearchKeyListener(ShowSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on both key down and key up so the box does not handle it itself, but
        // the search runs only once, on release.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                activity.onClick(activity.findViewById(R.id.show_search_btn_search));
            }
            return true;
        }
        return false;
    }
}
