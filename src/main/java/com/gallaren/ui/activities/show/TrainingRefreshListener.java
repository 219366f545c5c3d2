package com.gallaren.ui.activities.show;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the training works down loads the first page again; pulling them up loads the next page.
 */
class TrainingRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final TrainingWorksFragment fragment;

    TrainingRefreshListener(TrainingWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.pageIndex++;
        fragment.loadPractices();
    }
}
