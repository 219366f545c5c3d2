/*
 * Opens the player for a tapped work of the activity's list, passing the work's type and id as
 * VideoType and VideoId.
 */
package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.models.bean.ShowRecList;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;

/**
 * A tap on a work plays it; the list's first row is the refresh header.
 */
class TotalItemClickListener implements AdapterView.OnItemClickListener {

    private final TotalActivity activity;

    TotalItemClickListener(TotalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The refresh header takes position 0, so position 3 is list entry 2; a tap on the header
        // or past the list's end gives an index out of range and does nothing.
        int index = position - 1;
        if (index < 0 || index >= activity.list.size()) {
            return;
        }
        ShowRecList work = activity.list.get(index);
        Intent intent = new Intent(activity, WorkPlayActivity.class);
        intent.putExtra("VideoType", work.getType());
        intent.putExtra("VideoId", work.getId());
        activity.startActivity(intent);
    }
}
