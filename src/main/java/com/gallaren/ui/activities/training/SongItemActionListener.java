/*
 * Handles a tap on one of the action views in an expanded search-result row. The row's song and
 * the tapped view's id go to ChoseSongItemActionListener.practiceIntent, and the intent it
 * returns, if any, is started.
 */
package com.gallaren.ui.activities.training;

import android.content.Intent;
import android.view.View;

import com.gallaren.models.bean.TrStudioSongListItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * The five actions of a found song open its singing or instrument practice.
 */
public class SongItemActionListener implements ActionSlideExpandableListView.OnActionClickListener {

    private final SearchSongActivity activity;

    public SongItemActionListener(SearchSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        // Ignores taps that come before any results have arrived, or whose position is outside the
        // current adapter's range.
        if (activity.adapter == null || position < 0 || position >= activity.adapter.getCount()) {
            return;
        }
        Intent intent = ChoseSongItemActionListener.practiceIntent(activity,
                (TrStudioSongListItem) activity.adapter.getItem(position), clickedView.getId());
        // A null intent opens nothing.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
