/*
 * Opens the show search screen with the extra search set to practice, so a tap on the training
 * works' search button searches the practice works.
 */
package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;

/**
 * The search button of the training works searches the practice works.
 */
class TrainingSearchClickListener implements View.OnClickListener {

    private final TrainingWorksActivity activity;

    TrainingSearchClickListener(TrainingWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ShowSearchActivity.class);
        intent.putExtra("search", "practice");
        activity.startActivity(intent);
    }
}
