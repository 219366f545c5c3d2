package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;

import com.gallaren.ui.activities.filter.FilterMainActivity;

/**
 * The sing button of the show tab opens the song list of the 30-second shows, where a song is
 * picked to sing.
 */
class OriginalImageClickListener implements View.OnClickListener {

    private final TabShowActivit fragment;

    OriginalImageClickListener(TabShowActivit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), FilterMainActivity.class));
        }
    }
}
