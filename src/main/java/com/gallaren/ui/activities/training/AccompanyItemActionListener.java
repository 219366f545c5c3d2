/*
 * Opens a practice screen for an action tapped on a local accompaniment row. The item at the
 * position and the tapped view's id go to ChoseSongItemActionListener.practiceIntent, which picks
 * the singing or the instrument screen.
 */
package com.gallaren.ui.activities.training;

import android.content.Intent;
import android.view.View;

import com.gallaren.models.bean.TrStudioSongListItem;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * The five actions of a local accompaniment open its singing or instrument practice.
 */
public class AccompanyItemActionListener implements ActionSlideExpandableListView.OnActionClickListener {

    private final TrLocalAccompanyFragment fragment;

    public AccompanyItemActionListener(TrLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View itemView, View clickedView, int position) {
        if (fragment.adapter == null || position < 0 || position >= fragment.adapter.getCount()) {
            return;
        }
        Intent intent = ChoseSongItemActionListener.practiceIntent(fragment.getActivity(),
                (TrStudioSongListItem) fragment.adapter.getItem(position), clickedView.getId());
        // practiceIntent gives null when the tapped view is not one of the five actions or the
        // item is null, and then nothing is started.
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }
}
