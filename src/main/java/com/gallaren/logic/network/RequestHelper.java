package com.gallaren.logic.network;

import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.logic.net.RequestManager;

/**
 * The name some callers give to com.gallaren.logic.net.RequestManager (get, send), with
 * sendWithTag: a GET sent under the given tag.
 */
public class RequestHelper extends RequestManager {

    private RequestHelper() {
    }

    public static void sendWithTag(String url, Object tag, HttpResponseCallback callback) {
        send(url, tag, callback);
    }
}
