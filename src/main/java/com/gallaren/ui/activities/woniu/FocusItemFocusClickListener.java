package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * The follow button of a followed user: stops following or follows again, then the list is
 * loaded again.
 */
class FocusItemFocusClickListener implements View.OnClickListener {

    private final FocusActivity.FocusAdapter adapter;
    private final int position;

    FocusItemFocusClickListener(FocusActivity.FocusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final FocusActivity activity = (FocusActivity) v.getContext();
        FocusToggle.toggle(activity, adapter.getFocusItem(position), new Runnable() {
            @Override
            public void run() {
                activity.reloadFocusList(activity.searchKeyword);
            }
        });
    }
}
