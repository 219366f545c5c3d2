package com.gallaren.logic.net.http;

/**
 * The name some callers give to {@link RequestManager}: HttpRequestManager.getInstance() is the
 * same manager, with the same request, send, sendRequest and execute.
 */
public class HttpRequestManager extends RequestManager {

    private HttpRequestManager() {
    }
}
