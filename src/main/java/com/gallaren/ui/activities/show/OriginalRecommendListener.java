/*
 * Fills the original tab's two recommended slots from the first two works of the answer through
 * ShowSlots.fill with the band role view passed. Each work's id is stored in recommend1VideoId or
 * recommend2VideoId.
 */
package com.gallaren.ui.activities.show;

import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.models.bean.SingRankingobj;

import org.json.JSONObject;

import java.util.List;

/**
 * The first two recommended works fill the two recommended slots, with the singer's band role; the
 * slot's id then opens the work on a tap.
 */
class OriginalRecommendListener implements RequestCallback {

    private final ShowOriginalFragmengt fragment;

    OriginalRecommendListener(ShowOriginalFragmengt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A fragment no longer attached to an activity gets no view updates.
        if (fragment.getActivity() == null) {
            return;
        }
        List<SingRankingobj> works = RecommendResultListener.works(response);
        // A slot is filled only when the answer has that many works, so with one work the second
        // slot and its id keep their earlier values.
        if (works.size() > 0) {
            SingRankingobj w = works.get(0);
            ShowSlots.fill(w, fragment.recommend1Photo, fragment.recommend1Mv, fragment.recommend1Singer,
                    fragment.recommend1SongName, fragment.recommend1Praise, fragment.recommend1Role);
            fragment.recommend1VideoId = w.getId();
        }
        if (works.size() > 1) {
            SingRankingobj w = works.get(1);
            ShowSlots.fill(w, fragment.recommend2Photo, fragment.recommend2Mv, fragment.recommend2Singer,
                    fragment.recommend2SongName, fragment.recommend2Praise, fragment.recommend2Role);
            fragment.recommend2VideoId = w.getId();
        }
    }

    @Override
    public void onFailure(String errMsg) {
    }
}
