/*
 * Every helper funnels into add, which builds a Utf8StringRequest, sets its tag and optional
 * timeout, and adds it to one RequestQueue shared by the process and created on first use. The
 * helpers differ only in method, fields and timeout: the GET helpers never send fields, and
 * requestWithParams picks the method from whether params is null. Each answer or error is logged
 * and passed to the HttpResponseCallback on the main thread; a null callback is allowed. cancel
 * drops every request queued under the given tag.
 */
package com.gallaren.logic.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.gallaren.app.NBApplication;
import com.gallaren.common.network.RequestHelper;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.http.HttpEngine;
import com.gallaren.logic.request.VolleyRequestListener;
import com.gallaren.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The U code's Volley helper: string requests under a tag, answered on the main thread, cancelled
 * by tag. GETs are request, get, send and addRequest; POSTs of form fields are post and send with
 * a timeout; requestWithParams posts when it has fields and gets when not.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";

    /**
     * Built on the first add; a cancel before that does nothing.
     */
    private static RequestQueue queue;

    protected RequestManager() {
    }

    /**
     * The application context from NBApplication is preferred, and the fallback takes the passed
     * context's application context rather than the passed context itself.
     */
    static synchronized RequestQueue queue(Context context) {
        if (queue == null) {
            Context app = NBApplication.getAppContext();
            queue = RequestHelper.newRequestQueue(app != null ? app : context.getApplicationContext());
        }
        return queue;
    }

    public static void request(String url, Object tag, HttpResponseCallback callback) {
        add(Request.Method.GET, url, tag, null, 0, callback);
    }

    public static void get(String url, Object tag, HttpResponseCallback callback) {
        add(Request.Method.GET, url, tag, null, 0, callback);
    }

    public static void send(String url, Object tag, HttpResponseCallback callback) {
        add(Request.Method.GET, url, tag, null, 0, callback);
    }

    /**
     * timeoutMs becomes Volley's per-attempt timeout with no retries; zero keeps Volley's default
     * policy.
     */
    public static void send(String url, Object tag, RequestParams params, int timeoutMs,
                            HttpResponseCallback callback) {
        add(Request.Method.POST, url, tag, params, timeoutMs, callback);
    }

    public static void post(String url, Object tag, RequestParams params, HttpResponseCallback callback) {
        add(Request.Method.POST, url, tag, params, 0, callback);
    }

    public static void requestWithParams(String url, Object tag, RequestParams params,
                                         HttpResponseCallback callback) {
        // Only a null params gives a GET; an empty but non-null RequestParams still POSTs, with no
        // fields.
        add(params == null ? Request.Method.GET : Request.Method.POST, url, tag, params, 0, callback);
    }

    /**
     * The listener gets the tag back with each outcome; it is called without a null check.
     */
    public static void addRequest(String url, final Object tag, final VolleyRequestListener listener) {
        add(Request.Method.GET, url, tag, null, 0, new HttpResponseCallback() {
            @Override
            public void requestSuccess(String jsonData) {
                listener.onSuccess(tag, jsonData);
            }

            @Override
            public void requestError(VolleyError error) {
                listener.onError(tag, error);
            }
        });
    }

    public static void cancel(Object tag) {
        // A null tag is skipped because Volley's cancelAll rejects it.
        if (tag != null && queue != null) {
            queue.cancelAll(tag);
        }
    }

    public static void cancelRequests(Object tag) {
        cancel(tag);
    }

    public static void cancelAll(Object tag) {
        cancel(tag);
    }

    private static void add(int method, final String url, Object tag, RequestParams params, int timeoutMs,
                            final HttpResponseCallback callback) {
        // getParams returns the RequestParams' own map, so the request reads whatever fields it
        // holds when Volley builds the body.
        final Map<String, String> fields = params == null ? null : params.getParams();
        StringRequest request = new Utf8StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.d(TAG, HttpEngine.describe(url) + " answered");
                if (callback != null) {
                    callback.requestSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, HttpEngine.describe(url) + " failed: " + error);
                if (callback != null) {
                    callback.requestError(error);
                }
            }
        }, fields);
        // For example 15000 gives one 15-second attempt with the default backoff multiplier.
        if (timeoutMs > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        // Untagged requests cannot be reached by cancel.
        if (tag != null) {
            request.setTag(tag);
        }
        // A Context tag matters only if this add creates the queue; otherwise the shared queue is
        // used as is.
        queue(tag instanceof Context ? (Context) tag : NBApplication.getAppContext()).add(request);
    }

    /**
     * A string request whose body is read as UTF-8 unless the answer names its charset, and whose
     * POST carries the given form fields.
     */
    static class Utf8StringRequest extends StringRequest {
        /**
         * Null for GETs, which send no form body.
         */
        private final Map<String, String> fields;

        Utf8StringRequest(int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener, Map<String, String> fields) {
            super(method, url, listener, errorListener);
            this.fields = fields;
        }

        @Override
        protected Map<String, String> getParams() {
            return fields;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // parseCharset takes the charset from Content-Type and falls back to UTF-8, so
                // "text/html; charset=GBK" is decoded as GBK.
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // A charset name the platform does not know falls back to the platform's default
                // charset.
                text = new String(response.data);
            }
            // Parsing the cache headers lets Volley's cache decide whether and how long to keep
            // the answer.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
