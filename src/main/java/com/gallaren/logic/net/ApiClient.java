package com.gallaren.logic.net;

import com.gallaren.logic.http.HttpResponseCallback;

/**
 * The name some callers give to {@link RequestManager}, with two names of its own: sendRequest posts
 * the fields (or gets when there are none) and cancelRequest cancels by tag.
 */
public class ApiClient extends RequestManager {

    private ApiClient() {
    }

    public static void sendRequest(String url, Object tag, RequestParams params, HttpResponseCallback callback) {
        requestWithParams(url, tag, params, callback);
    }

    public static void cancelRequest(Object tag) {
        cancel(tag);
    }
}
