/*
 * Opens TeachDetailsActivity for a tapped song cell and passes the song's id as VideoId.
 */
package com.gallaren.ui.fregments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.models.bean.CourseTeachSongDataValue;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;

/**
 * A tap on a teach song cell opens its teaching video.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final CourseTeachSongFragment fragment;

    ItemClickListener(CourseTeachSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = fragment.adapter.getItem(position);
        // Anything that is not a CourseTeachSongDataValue is ignored, such as a group header mixed
        // into the grid. A fragment with no activity is also ignored, since there is nothing to
        // start the screen from.
        if (!(item instanceof CourseTeachSongDataValue) || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), TeachDetailsActivity.class);
        intent.putExtra("VideoId", ((CourseTeachSongDataValue) item).getId());
        fragment.startActivity(intent);
    }
}
