/*
 * Handles the answer to a song-list page request from TrChoseSongFragment. It closes the refresh
 * indicator and parses the answer with ChoseSongLoadCallback's helpers. The songs are merged into
 * the fragment's songItems list, and the adapter is rebuilt over that list. loadedPage records the
 * last page that arrived. ChoseSongRefreshListener reads loadedPage to decide on the next page,
 * and onError rolls pageIndex back to it.
 */
package com.gallaren.ui.activities.training;

import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSONObject;
import com.gallaren.R;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.http.HttpResponse;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.TrStudioSongListItem;

/**
 * Puts a page of the studio song list into the "精选弹琴" list: the first page replaces the
 * list, a later page is added to it, and the count shows the server's total.
 */
public class ChoseSongResultCallback extends RequestCallback {

    private final TrChoseSongFragment fragment;

    public ChoseSongResultCallback(TrChoseSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(HttpResponse response) {
        // Comes first so that the indicator closes even when the fragment has left its activity or
        // parsing fails.
        fragment.songListView.onRefreshComplete();
        // A detached fragment has no context for a toast or an adapter, so the answer is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        JSONObject answer = ChoseSongLoadCallback.parseAnswer(response.getContent());
        if (answer == null) {
            ToastUtil.showShort(fragment.getActivity(), "歌曲列表加载失败");
            return;
        }
        // A pageIndex of 1 or lower means a fresh load, so the old songs are removed before the
        // new ones are added.
        if (fragment.pageIndex <= 1) {
            fragment.songItems.clear();
        }
        fragment.songItems.addAll(ChoseSongLoadCallback.songsOf(answer));
        fragment.loadedPage = fragment.pageIndex;
        // A new adapter is built on every page over the same songItems list, which already holds
        // all loaded pages.
        fragment.adapter = new ArrayAdapter<TrStudioSongListItem>(fragment.getActivity(),
                R.layout.item_tr_expandable_practise_song, R.id.practise_list_txt_name, fragment.songItems);
        fragment.songListView.setAdapter(fragment.adapter);
        fragment.songCountView.setText("共" + answer.getIntValue("recordCount") + "首");
    }

    @Override
    public void onError(HttpResponse response) {
        fragment.songListView.onRefreshComplete();
        // Undoes the pageIndex++ or loadedPage + 1 set before the request, so the next pull-up
        // asks for the same page again.
        fragment.pageIndex = fragment.loadedPage;
        if (fragment.getActivity() != null) {
            ToastUtil.showShort(fragment.getActivity(), "网络不给力，请稍后重试");
        }
    }
}
