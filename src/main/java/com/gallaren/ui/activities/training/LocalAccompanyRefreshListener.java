package com.gallaren.ui.activities.training;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * A pull from either end of the downloaded songs reads them from the database again.
 */
public class LocalAccompanyRefreshListener implements PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {

    private final LocalAccompanyFragment fragment;

    public LocalAccompanyRefreshListener(LocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
        fragment.loadLocalSongs();
    }
}
