/*
 * Fills the original tab's three top slots from the first three works of the answer through
 * ShowSlots.fill. Each work's id is stored in top1VideoId through top3VideoId.
 */
package com.gallaren.ui.activities.show;

import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.models.bean.SingRankingobj;

import org.json.JSONObject;

import java.util.List;

/**
 * The first three works of the top list fill the three top slots; the slot's id then opens the work
 * on a tap.
 */
class OriginalTopListener implements RequestCallback {

    private final ShowOriginalFragmengt fragment;

    OriginalTopListener(ShowOriginalFragmengt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (fragment.getActivity() == null) {
            return;
        }
        // works reads the Data array of the answer, and an absent array gives an empty list.
        List<SingRankingobj> works = RecommendResultListener.works(response);
        if (works.size() > 0) {
            SingRankingobj w = works.get(0);
            // A null role view makes fill skip the band role, which the top slots do not show.
            ShowSlots.fill(w, fragment.top1Photo, fragment.top1Mv, fragment.top1Singer, fragment.top1SongName,
                    fragment.top1Praise, null);
            fragment.top1VideoId = w.getId();
        }
        if (works.size() > 1) {
            SingRankingobj w = works.get(1);
            ShowSlots.fill(w, fragment.top2Photo, fragment.top2Mv, fragment.top2Singer, fragment.top2SongName,
                    fragment.top2Praise, null);
            fragment.top2VideoId = w.getId();
        }
        // With fewer than three works, the remaining slots and their ids keep their earlier
        // values.
        if (works.size() > 2) {
            SingRankingobj w = works.get(2);
            ShowSlots.fill(w, fragment.top3Photo, fragment.top3Mv, fragment.top3Singer, fragment.top3SongName,
                    fragment.top3Praise, null);
            fragment.top3VideoId = w.getId();
        }
    }

    @Override
    public void onFailure(String errMsg) {
    }
}
