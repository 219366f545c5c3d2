package com.gallaren.logic.net.request;

import org.json.JSONObject;

/**
 * Told the outcome of a {@link RequestManager} request on the main thread: the body as a JSON
 * object, or a failure message (no connection, HTTP error, empty or non-JSON body).
 */
public interface RequestCallback {

    void onSuccess(JSONObject response);

    void onFailure(String errMsg);
}
