package com.gallaren.ui.activities.training;

import android.widget.AbsListView;

/**
 * Rows scrolled into view are made afresh, so when the list stops, the play or pause mark is put
 * back on the row being played.
 */
public class ExerciseListScrollListener implements AbsListView.OnScrollListener {

    private final TrMyExercisesFragment fragment;

    public ExerciseListScrollListener(TrMyExercisesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && fragment.playingPosition >= 0) {
            fragment.updatePlayOrPauseCover(fragment.playingPosition);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
