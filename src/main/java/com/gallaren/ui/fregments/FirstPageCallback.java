/*
 * Handles the answer to a first-page request for one of two lists, chosen by the constructor that
 * built it. The teach song grid goes through the RequestCallback methods, and the followed-users
 * list goes through the NetWorkDataCallback methods. Each success path first ends the
 * pull-to-refresh animation, then replaces the fragment's stored rows instead of appending, and
 * resets the page counter so NextPageCallback continues from there. The static values helper
 * flattens groups into their songs, and NextPageCallback uses it as well.
 */
package com.gallaren.ui.fregments;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallaren.app.Constant;
import com.gallaren.logic.net.data.NetWorkDataCallback;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseTeachSongData;
import com.gallaren.models.bean.CourseTeachSongDataValue;
import com.gallaren.models.bean.WoniuFocusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of a fragment's list.
 *
 * The teach song grid (a RequestCallback answer): groups of songs under a header, which become the
 * grid's headers and cells; the next page to ask for is then 2. With no connection the empty view
 * offers a retry.
 *
 * The focus list (a NetWorkDataCallback answer, a WoniuFocusInfo): replaces the people listed.
 */
public class FirstPageCallback implements RequestCallback, NetWorkDataCallback {

    /**
     * Only one of these two fields is set, by whichever constructor was used; the other stays
     * null.
     */
    private CourseTeachSongFragment songFragment;
    private WoniuFocusFragment focusFragment;

    public FirstPageCallback(CourseTeachSongFragment fragment) {
        this.songFragment = fragment;
    }

    public FirstPageCallback(WoniuFocusFragment fragment) {
        this.focusFragment = fragment;
    }

    /** the songs of the groups, in order */
    static List<CourseTeachSongDataValue> values(List<CourseTeachSongData> groups) {
        // Groups whose value list is null are skipped. For example, groups holding 3 songs and
        // null give a list of 3, and an empty group list gives an empty list.
        List<CourseTeachSongDataValue> values = new ArrayList<CourseTeachSongDataValue>();
        for (CourseTeachSongData group : groups) {
            if (group.getValue() != null) {
                values.addAll(group.getValue());
            }
        }
        return values;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        CourseTeachSongFragment f = songFragment;
        f.pullToRefreshGrid.onRefreshComplete();
        f.emptyView.setVisibility(View.GONE);
        // Round-tripping result.data through JSON turns whatever object it holds into typed
        // groups.
        List<CourseTeachSongData> groups = JSON.parseArray(JSON.toJSONString(result.data), CourseTeachSongData.class);
        f.dataList = new ArrayList<CourseTeachSongData>(groups);
        f.dataValues = values(groups);
        // Page 1 is now shown, so pageIndex names the next page to ask for; NextPageCallback
        // raises it from here.
        f.pageIndex = 2;
        // Copies are passed, so the adapter's lists are separate objects from dataList and
        // dataValues, which NextPageCallback later appends to.
        f.adapter.clearNews(new ArrayList<CourseTeachSongData>(f.dataList),
                new ArrayList<CourseTeachSongDataValue>(f.dataValues));
        f.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        songFragment.pullToRefreshGrid.onRefreshComplete();
        // Only the IO-exception code shows the empty view, whose tap retries, and returns true;
        // any other error returns false.
        if (errorResult.errorCode == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
            songFragment.emptyView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(String data) {
        WoniuFocusFragment f = focusFragment;
        f.focusListView.onRefreshComplete();
        WoniuFocusInfo info = JSON.parseObject(data, WoniuFocusInfo.class);
        f.hasLoaded = true;
        // Unlike the grid's pageIndex, currentPage is the page just shown; FocusRefreshListener
        // raises it before asking for the next one.
        f.currentPage = 1;
        // A null answer or null data empties the list instead of keeping the old rows.
        f.focusAdapter.setData(info != null && info.getData() != null ? info.getData()
                : new ArrayList<com.gallaren.models.bean.WoniuFocusData>());
        f.focusAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        focusFragment.focusListView.onRefreshComplete();
        // Only a connection failure shows the no-network view; any other error leaves the list as
        // it was.
        if (errorCode == Constant.NETWORK_REQUEST_IOEXCEPTION_CODE) {
            focusFragment.noNetworkView.setVisibility(View.VISIBLE);
        }
    }
}
