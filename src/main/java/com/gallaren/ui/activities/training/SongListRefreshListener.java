package com.gallaren.ui.activities.training;

import com.gallaren.common.util.ToastUtil;
import com.gallaren.utils.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

/**
 * Pulling the search results down searches the same keyword again from the first page; pulling
 * them up asks for the next page while the last one came full.
 */
public class SongListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ActionSlideExpandableListView> {

    private final SearchSongActivity activity;

    public SongListRefreshListener(SearchSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
        if (StringUtil.isNullOrEmpty(activity.keyword)) {
            refreshView.onRefreshComplete();
            return;
        }
        activity.pageIndex = 1;
        activity.requestSongList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
        if (!StringUtil.isNullOrEmpty(activity.keyword) && !activity.songItems.isEmpty()
                && activity.songItems.size() >= activity.pageIndex * activity.pageSize) {
            activity.pageIndex++;
            activity.requestSongList();
            return;
        }
        refreshView.onRefreshComplete();
        ToastUtil.showShort(activity, "没有更多歌曲了");
    }
}
