package com.gallaren.logic.request;

import com.android.volley.VolleyError;

/**
 * Told the outcome of RequestManager.addRequest on the main thread, with the tag the request was
 * sent under.
 */
public interface VolleyRequestListener {

    void onSuccess(Object tag, String info);

    void onError(Object tag, VolleyError error);
}
