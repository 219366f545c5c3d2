package com.gallaren.ui.activities.training;

import android.view.View;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.TrStudioSongListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a page of the studio song list ({"status":..,"Data":[songs],"recordCount":n}) into the
 * fragment's list: the first page replaces the list, a later page is added to it.
 */
public class ChoseSongLoadCallback implements HttpResponseCallback {

    private final ChoseSongFragment fragment;

    public ChoseSongLoadCallback(ChoseSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.songListView.onRefreshComplete();
        if (fragment.getActivity() == null) {
            return;
        }
        JSONObject answer = parseAnswer(jsonData);
        if (answer == null) {
            ToastUtil.showShort(fragment.getActivity(), "歌曲列表加载失败");
            return;
        }
        int recordCount = answer.getIntValue("recordCount");
        fragment.totalPages = Math.max(1, (recordCount + fragment.pageSize - 1) / fragment.pageSize);
        if (fragment.pageIndex <= 1) {
            fragment.songListItems.clear();
        }
        fragment.songListItems.addAll(songsOf(answer));
        if (fragment.adapter == null) {
            fragment.adapter = new ArrayAdapter<TrStudioSongListItem>(fragment.getActivity(),
                    R.layout.item_tr_expandable_practise_song, R.id.practise_list_txt_name, fragment.songListItems);
            fragment.songListView.setAdapter(fragment.adapter);
        } else {
            ((ArrayAdapter<?>) fragment.adapter).notifyDataSetChanged();
        }
        fragment.totalNumText.setVisibility(View.VISIBLE);
        fragment.totalNumText.setText("共" + recordCount + "首");
        fragment.updateDownloadStatus();
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.songListView.onRefreshComplete();
        if (fragment.getActivity() != null) {
            ToastUtil.showShort(fragment.getActivity(), "网络不给力，请稍后重试");
        }
        // the page that failed is asked for again on the next pull
        if (fragment.pageIndex > 1) {
            fragment.pageIndex--;
        }
    }

    /** @return the answer object when its status is true, else null */
    static JSONObject parseAnswer(String json) {
        try {
            JSONObject answer = JSON.parseObject(json);
            return answer != null && answer.getBooleanValue("status") ? answer : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** @return the songs in the answer's Data, an empty list when there are none */
    static List<TrStudioSongListItem> songsOf(JSONObject answer) {
        String data = answer.getString("Data");
        List<TrStudioSongListItem> songs = data == null ? null : JSON.parseArray(data, TrStudioSongListItem.class);
        return songs != null ? songs : new ArrayList<TrStudioSongListItem>();
    }
}
