/*
 * Opens the play screen for the tapped recommended work, passing the screen's list type and the
 * work's id as extras.
 */
package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.ui.activities.woniu.WorkPlayActivity;

/**
 * A tap on a recommended work plays it.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final RecommendpageActivity activity;

    ItemClickListener(RecommendpageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside rankings are ignored so that get cannot throw.
        if (position < 0 || position >= activity.rankings.size()) {
            return;
        }
        Intent intent = new Intent(activity, WorkPlayActivity.class);
        // VideoType and VideoId are the extra keys sent to WorkPlayActivity.
        intent.putExtra("VideoType", activity.listType);
        intent.putExtra("VideoId", activity.rankings.get(position).getId());
        activity.startActivity(intent);
    }
}
