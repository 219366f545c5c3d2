package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gallaren.ui.activities.woniu.WorkPlayActivity;

/**
 * A tap on a work of the top list plays it. The grid's header takes the positions of its first
 * row, so the work is looked up by the adapter's item.
 */
class TopItemClickListener implements AdapterView.OnItemClickListener {

    private final Top100Activity activity;

    TopItemClickListener(Top100Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof com.gallaren.models.bean.SingRankingobj)) {
            return;
        }
        Intent intent = new Intent(activity, WorkPlayActivity.class);
        intent.putExtra("VideoType", activity.type);
        intent.putExtra("VideoId", ((com.gallaren.models.bean.SingRankingobj) item).getId());
        activity.startActivity(intent);
    }
}
