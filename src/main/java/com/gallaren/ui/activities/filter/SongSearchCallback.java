/*
 * Applies each song search reply to FilterSearchActivity: it changes the songs list in place and
 * then notifies the adapter. It keeps no page number of its own but reads activity.page, which the
 * caller has already set or advanced.
 */
package com.gallaren.ui.activities.filter;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.FilterSongInfo;
import com.gallaren.models.bean.FilterSongListItem;

import java.util.List;

/**
 * A page of found songs: kept as songInfo; page 1 replaces the results (or says nothing was found),
 * a later page is added after them, an empty later page steps the page number back.
 */
class SongSearchCallback implements HttpResponseCallback {

    private final FilterSearchActivity activity;

    SongSearchCallback(FilterSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestSuccess(String jsonData) {
        activity.resultList.onRefreshComplete();
        try {
            activity.songInfo = JSON.parseObject(jsonData, FilterSongInfo.class);
        } catch (RuntimeException e) {
            activity.songInfo = null;
        }
        List<FilterSongListItem> found = activity.songInfo == null || activity.songInfo.getData() == null ? null
                : activity.songInfo.getData().getMusicFilterSongList();
        // A page of 1 or below is a fresh search, so old results are cleared even when nothing new
        // came back.
        if (activity.page <= 1) {
            activity.songs.clear();
            if (found == null || found.isEmpty()) {
                ToastUtil.showShort(activity, "没有找到相关歌曲");
            }
        } else if (found == null || found.isEmpty()) {
            // The caller advanced page before asking, so an empty page undoes that, e.g. 3 back to
            // 2.
            activity.page--;
            ToastUtil.showShort(activity, "没有更多了");
        }
        if (found != null) {
            activity.songs.addAll(found);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void requestError(VolleyError error) {
        activity.resultList.onRefreshComplete();
        // On failure a later page is stepped back the same way, while page 1 is kept.
        if (activity.page > 1) {
            activity.page--;
        }
        ToastUtil.showShort(activity, "网络连接失败，请检查网络！");
    }
}
