package com.gallaren.ui.activities.show;

import com.android.volley.VolleyError;
import com.gallaren.common.util.ToastUtil;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.FilterRecommendData;

import java.util.List;

/**
 * A page of the filter works asked for by a pull: page 1 (pulled down) replaces the shows, a later
 * page is added after them; an empty later page steps the page number back.
 */
class NextPageCallback implements HttpResponseCallback {

    private final FilterWorkFragment fragment;

    NextPageCallback(FilterWorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissLoading();
        fragment.finishRefresh();
        List<FilterRecommendData> shows = FirstPageCallback.shows(jsonData);
        if (fragment.pageIndex <= 1) {
            fragment.showAdapter.clearNews(shows);
        } else if (shows.isEmpty()) {
            fragment.pageIndex--;
            if (fragment.getActivity() != null) {
                ToastUtil.showShort(fragment.getActivity(), "没有更多了");
            }
        } else {
            fragment.showAdapter.addNews(shows);
        }
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissLoading();
        fragment.finishRefresh();
        if (fragment.pageIndex > 1) {
            fragment.pageIndex--;
        }
    }
}
