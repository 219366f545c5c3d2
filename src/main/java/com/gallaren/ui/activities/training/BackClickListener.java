package com.gallaren.ui.activities.training;

import android.view.View;

/**
 * The song search screen's back button closes it.
 */
public class BackClickListener implements View.OnClickListener {

    private final SearchSongActivity activity;

    public BackClickListener(SearchSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
