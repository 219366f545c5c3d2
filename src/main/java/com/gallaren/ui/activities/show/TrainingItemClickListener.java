/*
 * Starts the player for a tapped training work, passing its type and id as VideoType and VideoId;
 * the fragment starts the screen.
 */
package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.models.bean.ShowRecList;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;

/**
 * A tap on a training work plays it; the list's first row is the refresh header.
 */
class TrainingItemClickListener implements AdapterView.OnItemClickListener {

    private final TrainingWorksFragment fragment;

    TrainingItemClickListener(TrainingWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - 1;
        // Position 0 is the refresh header, so index is position minus 1. A tap with no matching
        // list entry does nothing, and so does a tap once the fragment has no activity, since the
        // intent needs that activity.
        if (index < 0 || index >= fragment.list.size() || fragment.getActivity() == null) {
            return;
        }
        ShowRecList work = fragment.list.get(index);
        Intent intent = new Intent(fragment.getActivity(), WorkPlayActivity.class);
        intent.putExtra("VideoType", work.getType());
        intent.putExtra("VideoId", work.getId());
        fragment.startActivity(intent);
    }
}
