package com.gallaren.ui.activities.show;

import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.utils.LogUtil;

/**
 * The server counted one more play of the show; the answer only goes to the log.
 */
class PlayCountCallback implements HttpResponseCallback {

    private final FilterWorkFragment fragment;

    PlayCountCallback(FilterWorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        LogUtil.d("play count updated: " + jsonData);
    }

    @Override
    public void requestError(VolleyError error) {
        LogUtil.d("play count not updated: " + error);
    }
}
