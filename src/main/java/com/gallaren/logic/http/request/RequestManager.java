/*
 * Turns an HttpRequest into an HttpEngine.Call, hands it to HttpEngine.execute, and replays the
 * one Result the engine returns as the RequestCallback sequence. The request's flags are merged:
 * either dialog flag turns on progress, and any of the three cache flags turns on caching;
 * requireLogin, async and cancelable are not read here. A successful answer whose body is not a
 * JSON object or array is reported through the failure callbacks instead. The manager is one
 * lazily created instance per process.
 */
package com.gallaren.logic.http.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.gallaren.app.Constant;
import com.gallaren.logic.net.http.HttpEngine;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Sends {@link HttpRequest}s with HttpURLConnection off the main thread (see HttpEngine) and tells a
 * {@link RequestCallback} on the main thread. send, sendRequest and request are the same.
 */
public class RequestManager {

    static final String LOADING_TIP = "加载中...";

    private static RequestManager instance;

    protected RequestManager() {
    }

    /**
     * Synchronized so that two threads asking at once get the same instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void request(Context context, HttpRequest request, RequestCallback callback) {
        send(context, request, callback);
    }

    public void sendRequest(Context context, HttpRequest request, RequestCallback callback) {
        send(context, request, callback);
    }

    public void send(Context context, final HttpRequest request, final RequestCallback callback) {
        // The URL itself is the tracker id, so two requests to the same URL report the same id.
        final String trackerId = request.url;
        HttpEngine.Call call = new HttpEngine.Call();
        call.method = request.method;
        call.url = request.url;
        call.body = request.body;
        call.showProgress = request.showDialog || request.showProgress;
        call.cache = request.useCache || request.cacheable || request.saveCache;
        if (callback != null) {
            if (call.showProgress) {
                // onStart runs on the caller's thread, before the call is handed to the engine.
                callback.onStart(trackerId, LOADING_TIP);
            } else {
                callback.onStart(trackerId);
            }
        }
        HttpEngine.execute(context, call, new HttpEngine.Listener() {
            @Override
            public void onResult(HttpEngine.Result result) {
                // With no callback the request still runs and its result is dropped.
                if (callback == null) {
                    return;
                }
                Object parsed = null;
                if (result.isSuccess()) {
                    try {
                        // nextValue reads only the first value, so a body such as 123 or ok parses
                        // to a number or string and is rejected just below.
                        parsed = new JSONTokener(result.body).nextValue();
                        if (!(parsed instanceof JSONObject) && !(parsed instanceof JSONArray)) {
                            throw new JSONException("not JSON");
                        }
                    } catch (JSONException e) {
                        // The isSuccess check is repeated below so that a result failed here goes
                        // down the failure branch.
                        result.fail(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR, e.getMessage(), e);
                    }
                }
                if (result.isSuccess()) {
                    // The body's length in characters is passed as both total and current, so a
                    // 42-character body reports 42 of 42.
                    long length = result.body.length();
                    callback.onProgressUpdated(trackerId, length, length);
                    callback.onSuccess(trackerId, result.body);
                    callback.handleMessage(new RequestResponse(request.url, result.statusCode, result.body));
                    // A JSON array body still counts as success, but doWhenSuccess then gets null
                    // for the object.
                    callback.doWhenSuccess(result.statusCode,
                            parsed instanceof JSONObject ? (JSONObject) parsed : null, request.url);
                } else {
                    String message = result.errorCode + ": " + result.errorMessage;
                    callback.onFailure(trackerId, result.error, message);
                    callback.handleException();
                    // toVolleyError carries the HTTP status and body when the engine had them,
                    // otherwise only this message and the cause.
                    callback.doWhenError(toVolleyError(result, message));
                }
                callback.onExit();
            }
        });
    }

    static VolleyError toVolleyError(HttpEngine.Result result, String message) {
        // With a status and a body, the error wraps a NetworkResponse with that status, the body
        // as UTF-8 bytes, no headers and notModified false.
        if (result.statusCode > 0 && result.body != null) {
            byte[] data;
            try {
                data = result.body.getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                // Used only if the UTF-8 name were rejected, falling back to the platform's
                // default charset.
                data = result.body.getBytes();
            }
            return new VolleyError(new NetworkResponse(result.statusCode, data,
                    Collections.<String, String>emptyMap(), false));
        }
        return result.error != null ? new VolleyError(message, result.error) : new VolleyError(message);
    }
}
