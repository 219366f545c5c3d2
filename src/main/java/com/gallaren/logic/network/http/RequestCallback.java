package com.gallaren.logic.network.http;

/**
 * Told about a {@link RequestManager} request on the main thread: when it leaves and when it has
 * ended, with its {@link RequestResult}. Both do nothing here.
 */
public abstract class RequestCallback {

    public void onRequestStarted(RequestParams request) {
    }

    public void onRequestFinished(RequestParams request, RequestResult result) {
    }
}
