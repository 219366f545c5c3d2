/*
 * Opens OtherUserActivity for the singer of the show at one adapter position, passing that show's
 * user id under UserId.
 */
package com.gallaren.ui.activities.filter;

import android.content.Intent;
import android.view.View;

import com.gallaren.ui.activities.woniu.OtherUserActivity;

/**
 * A tap on a show's singer opens the singer's page.
 */
class SingerClickListener implements View.OnClickListener {

    private final Filter30sSearchActivity.Filter30sSongAdapter adapter;
    private final int position;

    SingerClickListener(Filter30sSearchActivity.Filter30sSongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, OtherUserActivity.class);
        // The show is looked up at tap time by the position kept at construction, so it follows
        // whatever the adapter holds at that moment.
        intent.putExtra("UserId", adapter.getRecommend(position).getUserID());
        adapter.context.startActivity(intent);
    }
}
