package com.gallaren.logic.http.request;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Told about a {@link RequestManager} request on the main thread. Every method does nothing unless
 * overridden. The tracker id is the request's URL.
 *
 * Order: onStart (onStart with a tip when a loading dialog shows); then for a JSON answer
 * onProgressUpdated (whole body), onSuccess, handleMessage and doWhenSuccess (HTTP status, the
 * body as JSON object or null, the URL); for a failure onFailure (cause and message),
 * handleException and doWhenError (the same as a VolleyError); last onExit.
 */
public interface RequestCallback {

    default void onStart(String trackerId) {
    }

    default void onStart(String trackerId, String tip) {
    }

    default void onSuccess(String trackerId, String data) {
    }

    default void onFailure(String trackerId, Throwable error, String msg) {
    }

    default void onProgressUpdated(String trackerId, long total, long current) {
    }

    default void onExit() {
    }

    default void handleMessage(RequestResponse response) {
    }

    default void handleException() {
    }

    default void doWhenError(VolleyError error) {
    }

    default void doWhenSuccess(int code, JSONObject jObj, String tag) {
    }
}
