/*
 * Handles the search answer for SearchSongActivity, reading the page number the activity set
 * before it made the request. It parses the content with ChoseSongLoadCallback's helpers. It
 * clears the shared songItems only when pageIndex is 1 or lower, then appends the songs found.
 * Each answer builds a fresh adapter over that same list. On a network error it steps pageIndex
 * back, so the next pull-up asks for the failed page again.
 */
package com.gallaren.ui.activities.training;

import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.R;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.TrStudioSongListItem;

import java.util.List;

/**
 * Shows a page of the songs found for the keyword: the first page replaces the results, a later
 * page is added to them.
 */
public class SearchResultCallback extends RequestCallback {

    private final SearchSongActivity activity;

    public SearchResultCallback(SearchSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        // Stopped first, so the refresh indicator ends even when the answer cannot be parsed.
        activity.songList.onRefreshComplete();
        JSONObject answer = ChoseSongLoadCallback.parseAnswer(response.getContent());
        if (answer == null) {
            ToastUtil.showShort(activity, "搜索失败，请稍后重试");
            return;
        }
        List<TrStudioSongListItem> found = ChoseSongLoadCallback.songsOf(answer);
        // Example: pageIndex 1 with 0 songs clears the list and shows the nothing-found toast.
        // pageIndex 3 with 0 songs leaves the list as it was and shows nothing.
        if (activity.pageIndex <= 1) {
            activity.songItems.clear();
            if (found.isEmpty()) {
                ToastUtil.showShort(activity, "没有找到相关歌曲");
            }
        }
        activity.songItems.addAll(found);
        // Stored on the activity because SongItemActionListener reads items from it by position.
        activity.adapter = new ArrayAdapter<TrStudioSongListItem>(activity,
                R.layout.item_tr_expandable_practise_song, R.id.practise_list_txt_name, activity.songItems);
        activity.songList.setAdapter(activity.adapter);
    }

    @Override
    public void onError(HttpResponse response) {
        activity.songList.onRefreshComplete();
        // Page 1 stays at 1. A failed later page is undone, so pageIndex matches the pages
        // actually shown.
        if (activity.pageIndex > 1) {
            activity.pageIndex--;
        }
        ToastUtil.showShort(activity, "网络不给力，请稍后重试");
    }
}
