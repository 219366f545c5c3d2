/*
 * Opens the play screen for the tapped search result, passing the search type and the work's id as
 * extras.
 */
package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.ui.activities.woniu.WorkPlayActivity;

/**
 * A tap on a found work plays it.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {

    private final ShowSearchActivity activity;

    SearchItemClickListener(ShowSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside songs are ignored so that get cannot throw.
        if (position < 0 || position >= activity.songs.size()) {
            return;
        }
        Intent intent = new Intent(activity, WorkPlayActivity.class);
        // searchType goes out as VideoType, the same key the recommended list uses for its list
        // type.
        intent.putExtra("VideoType", activity.searchType);
        intent.putExtra("VideoId", activity.songs.get(position).getId());
        activity.startActivity(intent);
    }
}
