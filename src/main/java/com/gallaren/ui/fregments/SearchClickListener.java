package com.gallaren.ui.fregments;

import android.content.Intent;
import android.view.View;

import com.gallaren.ui.activities.training.SearchSongActivity;

/**
 * The training tab's search: opens the song search; on return the song list shows what was
 * downloaded there (request code 1).
 */
public class SearchClickListener implements View.OnClickListener {

    private final TabTrainingFragment fragment;

    public SearchClickListener(TabTrainingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), SearchSongActivity.class), 1);
    }
}
