package com.gallaren.logic.http;

import com.gallaren.logic.net.RequestManager;

/**
 * The name some callers give to com.gallaren.logic.net.RequestManager: HttpHelper.get and
 * HttpHelper.post are its get and post.
 */
public class HttpHelper extends RequestManager {

    private HttpHelper() {
    }
}
