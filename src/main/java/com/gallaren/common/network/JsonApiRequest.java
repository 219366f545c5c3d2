/*
 * Turns a request config into a Volley string request whose URL carries the query parameters.
 * build reads the config's URL and appends each GET parameter from the params source as a UTF-8
 * encoded key=value pair. It then wraps the result, with the stored method and listeners, in a
 * HeaderStringRequest.
 */
package com.gallaren.common.network;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the string request of a GET or DELETE: the config's URL with the GET parameters of the
 * params source appended as a UTF-8 encoded query string, sent as a HeaderStringRequest (the
 * app's common headers).
 */
public class JsonApiRequest {
    ApiRequest config;
    int method;
    Listener<String> listener;
    ErrorListener errorListener;
    ApiRequest paramsSource;

    public JsonApiRequest(ApiRequest config, int method, Listener<String> listener,
                          ErrorListener errorListener, ApiRequest paramsSource) {
        this.config = config;
        this.method = method;
        this.listener = listener;
        this.errorListener = errorListener;
        this.paramsSource = paramsSource;
    }

    public Request<String> build() {
        StringBuilder url = new StringBuilder(config.getUrl());
        // A null params source, or a null or empty map, leaves the config's URL unchanged.
        Map<String, String> params = paramsSource != null ? paramsSource.getGETMethodParams() : null;
        if (params != null && !params.isEmpty()) {
            // The first pair opens with '&' when the URL already has a query, so "a?x=1" plus
            // {y=2} gives "a?x=1&y=2". Otherwise it opens with '?'. Pairs follow the map's
            // iteration order.
            char separator = url.indexOf("?") >= 0 ? '&' : '?';
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append(separator).append(encode(entry.getKey())).append('=')
                        .append(encode(entry.getValue()));
                separator = '&';
            }
        }
        return new HeaderStringRequest(config, method, url.toString(), listener, errorListener);
    }

    private static String encode(String value) {
        // A null key or value becomes empty, so {k=null} appends "k=".
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
