package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.ui.activities.woniu.OtherUserActivity;

/**
 * A tap on a star opens the star's page; the list's first row is the refresh header.
 */
class VipItemClickListener implements AdapterView.OnItemClickListener {

    private final VipMoreActivity activity;

    VipItemClickListener(VipMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - 1;
        if (index < 0 || index >= activity.list.size()) {
            return;
        }
        Intent intent = new Intent(activity, OtherUserActivity.class);
        intent.putExtra("UserId", activity.list.get(index).getUserId());
        activity.startActivity(intent);
    }
}
