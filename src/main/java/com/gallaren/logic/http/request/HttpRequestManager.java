package com.gallaren.logic.http.request;

/**
 * The name some callers give to {@link RequestManager}: HttpRequestManager.getInstance() is the same
 * manager, with the same send.
 */
public class HttpRequestManager extends RequestManager {

    private HttpRequestManager() {
    }
}
