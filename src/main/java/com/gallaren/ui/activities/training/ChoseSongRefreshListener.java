/*
 * Handles pull-to-refresh on the song list for whichever of two fragments it was built with, by
 * writing a page number into that fragment and asking it to load. Pulling down resets to page 1.
 * Pulling up moves on one page, or ends the refresh animation and shows a toast when no more songs
 * are expected.
 */
package com.gallaren.ui.activities.training;

import com.gallaren.common.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * Pulling the song list down loads its first page again; pulling it up loads the next page, or
 * says there is none.
 */
public class ChoseSongRefreshListener implements PullToRefreshBase.OnRefreshListener2<ActionSlideExpandableListView> {

    /**
     * Each constructor sets only one of these two fields, so the other stays null. A non-null
     * lazyFragment takes precedence in both callbacks.
     */
    private ChoseSongFragment lazyFragment;
    private TrChoseSongFragment fragment;

    public ChoseSongRefreshListener(ChoseSongFragment fragment) {
        this.lazyFragment = fragment;
    }

    public ChoseSongRefreshListener(TrChoseSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
        if (lazyFragment != null) {
            lazyFragment.pageIndex = 1;
            lazyFragment.loadSongList();
        } else {
            fragment.pageIndex = 1;
            fragment.requestSongList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
        if (lazyFragment != null) {
            // For the lazy fragment the server's page count decides. For example, with pageIndex 3
            // and totalPages 3, nothing is requested and control falls through to the toast.
            if (lazyFragment.pageIndex < lazyFragment.totalPages) {
                lazyFragment.pageIndex++;
                lazyFragment.loadSongList();
                return;
            }
        } else if (fragment.songItems.size() >= fragment.loadedPage * fragment.pageSize) {
            // the last page came full, so there may be another
            fragment.pageIndex = fragment.loadedPage + 1;
            fragment.requestSongList();
            return;
        }
        // Reached only when no page is requested, so no load callback will close the indicator; it
        // is closed here.
        refreshView.onRefreshComplete();
        ToastUtil.showShort(refreshView.getContext(), "没有更多歌曲了");
    }
}
