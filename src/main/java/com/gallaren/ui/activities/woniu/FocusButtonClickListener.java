package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * The follow button of a fan: follows or stops following, then the fans are loaded again.
 */
class FocusButtonClickListener implements View.OnClickListener {

    private final FansActivity.FansAdapter adapter;
    private final int position;

    FocusButtonClickListener(FansActivity.FansAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final FansActivity activity = (FansActivity) v.getContext();
        FocusToggle.toggle(activity, adapter.getFocus(position), new Runnable() {
            @Override
            public void run() {
                activity.requestRefresh(activity.keyword);
            }
        });
    }
}
