package com.gallaren.ui.activities.training;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * A pull from either end of the local accompaniments reads them from the database again.
 */
public class AccompanyRefreshListener implements PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {

    private final TrLocalAccompanyFragment fragment;

    public AccompanyRefreshListener(TrLocalAccompanyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
        fragment.reloadLocalSongs();
    }
}
