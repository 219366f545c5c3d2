package com.gallaren.logic.http;

import com.android.volley.VolleyError;

/**
 * Told the outcome of a request sent through com.gallaren.logic.net.RequestManager (or one of its
 * other names), on the main thread: the body text, or Volley's error.
 */
public interface HttpResponseCallback {

    void requestSuccess(String jsonData);

    void requestError(VolleyError error);
}
