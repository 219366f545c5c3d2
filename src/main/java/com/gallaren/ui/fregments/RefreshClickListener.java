package com.gallaren.ui.fregments;

import android.view.View;

/**
 * A tap on the teach song grid's no-network view hides it and loads the first page again.
 */
class RefreshClickListener implements View.OnClickListener {

    private final CourseTeachSongFragment fragment;

    RefreshClickListener(CourseTeachSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.loadFirstPage();
    }
}
