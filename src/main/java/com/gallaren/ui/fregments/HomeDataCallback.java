/*
 * Receives the show tab's home data. On both success and error it first dismisses the progress
 * dialog and ends any pull refresh, so neither stays on screen. On success, one parser from the
 * fragment reads four lists in turn: stars, short shows, recommended works and all works. Each
 * list that is not null replaces its adapter's content.
 */
package com.gallaren.ui.fregments;

import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.FilterRecommendData;
import com.gallaren.models.bean.ShowRecList;
import com.gallaren.models.bean.ShowStarList;
import com.gallaren.utils.LogUtil;

import java.util.List;

/**
 * The show tab's home data: the stars, the 30 s shows, the recommended and all works go to their
 * lists; the loading dialog and a pull refresh end either way.
 */
public class HomeDataCallback implements HttpResponseCallback {

    private final TabShowFragment fragment;

    public HomeDataCallback(TabShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissProgress();
        fragment.completeRefresh();
        // ShowHomeParser is an inner class, so it is created through the fragment instance.
        TabShowFragment.ShowHomeParser parser = fragment.new ShowHomeParser(jsonData);
        try {
            List<ShowStarList> stars = parser.parseStarList();
            // A null list leaves that adapter's old rows in place.
            if (stars != null) {
                fragment.starAdapter.clearNews(stars);
            }
            List<FilterRecommendData> shows = parser.parseFilterList();
            if (shows != null) {
                fragment.filterAdapter.clearNews(shows);
            }
            List<ShowRecList> recommended = parser.parseRecommendList();
            if (recommended != null) {
                fragment.recommendAdapter.clearNews(recommended);
            }
            List<ShowRecList> total = parser.parseTotalList();
            if (total != null) {
                fragment.totalAdapter.clearNews(total);
            }
        } catch (Exception e) {
            // Any exception skips the remaining lists, while the lists already replaced stay on
            // screen; the error is only logged.
            LogUtil.e("TabShowFragment", "home data not readable", e);
        }
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissProgress();
        fragment.completeRefresh();
    }
}
