/*
 * Handles the answer to a further-page request for whichever list built it. The teach song grid
 * goes through the RequestCallback methods, and the followed-users list goes through the
 * NetWorkDataCallback methods. Unlike FirstPageCallback, it appends to what is shown, and it ends
 * the pull refresh first on every path, success or failure. For the grid, pageIndex moves on only
 * when the page held songs, so an empty page is asked for again on the next pull.
 */
package com.gallaren.ui.fregments;

import com.alibaba.fastjson.JSON;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.net.data.NetWorkDataCallback;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.gallaren.models.bean.CourseTeachSongData;
import com.gallaren.models.bean.CourseTeachSongDataValue;
import com.gallaren.models.bean.WoniuFocusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A further page of a fragment's list.
 *
 * The teach song grid: the groups are added after the ones shown and the page number moves on; an
 * empty page says there is no more.
 *
 * The focus list (a WoniuFocusInfo): the people are added after the ones shown.
 */
public class NextPageCallback implements RequestCallback, NetWorkDataCallback {

    /**
     * Only the field matching the constructor that was used is set.
     */
    private CourseTeachSongFragment songFragment;
    private WoniuFocusFragment focusFragment;

    public NextPageCallback(CourseTeachSongFragment fragment) {
        this.songFragment = fragment;
    }

    public NextPageCallback(WoniuFocusFragment fragment) {
        this.focusFragment = fragment;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        CourseTeachSongFragment f = songFragment;
        f.pullToRefreshGrid.onRefreshComplete();
        List<CourseTeachSongData> groups = JSON.parseArray(JSON.toJSONString(result.data), CourseTeachSongData.class);
        List<CourseTeachSongDataValue> values = FirstPageCallback.values(groups);
        // Emptiness is judged by songs, not groups, so a page of groups holding no songs counts as
        // empty and nothing is added.
        if (values.isEmpty()) {
            if (f.getActivity() != null) {
                ToastUtil.showShort(f.getActivity(), "没有更多了");
            }
            return;
        }
        // Creates both lists when no first page has been stored, so the addAll calls below have
        // lists to add to.
        if (f.dataList == null) {
            f.dataList = new ArrayList<CourseTeachSongData>();
            f.dataValues = new ArrayList<CourseTeachSongDataValue>();
        }
        f.dataList.addAll(groups);
        f.dataValues.addAll(values);
        // Example: after the first page pageIndex is 2, and a page with songs moves it to 3 for
        // the next pull.
        f.pageIndex++;
        // The whole accumulated list is handed over again as copies, so the adapter redraws
        // everything shown.
        f.adapter.clearNews(new ArrayList<CourseTeachSongData>(f.dataList),
                new ArrayList<CourseTeachSongDataValue>(f.dataValues));
        f.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        songFragment.pullToRefreshGrid.onRefreshComplete();
        // Returns false for every error, and no retry view is shown from here.
        return false;
    }

    @Override
    public void onSuccess(String data) {
        WoniuFocusFragment f = focusFragment;
        f.focusListView.onRefreshComplete();
        WoniuFocusInfo info = JSON.parseObject(data, WoniuFocusInfo.class);
        // A null answer or null data adds nothing, and currentPage, already raised by
        // FocusRefreshListener, stays raised.
        if (info != null && info.getData() != null) {
            f.focusAdapter.appendData(info.getData());
            f.focusAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        focusFragment.focusListView.onRefreshComplete();
    }
}
