package com.gallaren.ui.fregments;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on a fragment's list: the show tab reloads its home data; the song grid reloads its
 * first page when pulled down and asks for the next page when pulled up.
 */
@SuppressWarnings("rawtypes")
public class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    private TabShowFragment showFragment;
    private CourseTeachSongFragment songFragment;

    public RefreshListener(TabShowFragment fragment) {
        this.showFragment = fragment;
    }

    public RefreshListener(CourseTeachSongFragment fragment) {
        this.songFragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (showFragment != null) {
            showFragment.loadHomeData();
        } else {
            songFragment.loadFirstPage();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (showFragment != null) {
            showFragment.loadHomeData();
        } else {
            songFragment.loadNextPage();
        }
    }
}
