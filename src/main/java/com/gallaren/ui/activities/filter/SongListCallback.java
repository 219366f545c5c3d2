package com.gallaren.ui.activities.filter;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.FilterSongAD;
import com.gallaren.models.bean.FilterSongInfo;
import com.gallaren.models.bean.FilterSongListItem;

import java.util.List;

/**
 * A page of the song list ({Data: {musicFilterSongList, musicFilterAD}, recordCount}): page 1
 * replaces the songs, with the first ad that is to be shown put in as the fourth row, and shows how
 * many songs there are; a later page is added after the songs. The page number follows the pages
 * received; an empty list shows the empty view.
 */
class SongListCallback implements HttpResponseCallback {

    private final FilterListFragment fragment;
    private final int pageNum;

    SongListCallback(FilterListFragment fragment, int pageNum) {
        this.fragment = fragment;
        this.pageNum = pageNum;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissProgress();
        fragment.stopRefresh();
        FilterSongInfo info;
        try {
            info = JSON.parseObject(jsonData, FilterSongInfo.class);
        } catch (RuntimeException e) {
            info = null;
        }
        if (info == null || !info.isStatus() || info.getData() == null) {
            return;
        }
        List<FilterSongListItem> songs = info.getData().getMusicFilterSongList();
        if (pageNum == 1) {
            FilterSongAD ad = null;
            if (info.getData().getMusicFilterAD() != null) {
                for (FilterSongAD a : info.getData().getMusicFilterAD()) {
                    if (a.isShow()) {
                        ad = a;
                        break;
                    }
                }
            }
            fragment.page = 1;
            fragment.adapter.setSongsWithAd(songs, ad);
            fragment.songCountText.setText("共" + info.getRecordCount() + "首");
            fragment.emptyView.setVisibility(songs == null || songs.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (songs == null || songs.isEmpty()) {
            if (fragment.getActivity() != null) {
                ToastUtil.showShort(fragment.getActivity(), "没有更多了");
            }
        } else {
            fragment.page = pageNum;
            fragment.adapter.appendSongs(songs);
        }
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissProgress();
        fragment.stopRefresh();
        if (fragment.getActivity() != null) {
            ToastUtil.showShort(fragment.getActivity(), "网络连接失败，请检查网络！");
        }
    }
}
