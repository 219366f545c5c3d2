/*
 * Opens, through OpenUser, the page of the user in the new-fans row at a fixed position in
 * DynamicActivity's adapter. The row's data is read at tap time.
 */
package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * A new fan's portrait: opens the fan's page.
 */
class DynamicAvatarClickListener implements View.OnClickListener {

    private final DynamicActivity.DynamicAdapter adapter;
    private final int position;

    DynamicAvatarClickListener(DynamicActivity.DynamicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OpenUser.open(adapter.context, adapter.getDataAt(position).getUserId());
    }
}
