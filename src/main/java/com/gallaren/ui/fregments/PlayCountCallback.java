package com.gallaren.ui.fregments;

import com.android.volley.VolleyError;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.utils.LogUtil;

/**
 * The answer to a show's play being counted; nothing on screen depends on it.
 */
public class PlayCountCallback implements HttpResponseCallback {

    private final TabShowFragment fragment;

    public PlayCountCallback(TabShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        LogUtil.d("TabShowFragment", "play counted: " + jsonData);
    }

    @Override
    public void requestError(VolleyError error) {
        LogUtil.d("TabShowFragment", "play not counted: " + error);
    }
}
