package com.gallaren.logic.net.http;

/**
 * What a caller of {@link RequestManager} is told, always on the main thread. Every method does
 * nothing here; a caller overrides the ones it needs.
 *
 * Order: onStart before the request leaves; then for an answer onFinish and handleMessage, or for
 * a failure (no connection, HTTP error, empty or non-JSON body) onError and handleException. The
 * failure's code is HttpResponse.getErrorCode(), one of Constant.NETWORK_REQUEST_*.
 */
public abstract class RequestCallback {

    public void onStart(HttpRequest request) {
    }

    public void onFinish(HttpResponse response) {
    }

    public void onError(HttpResponse response) {
    }

    public void handleMessage(HttpResponse response) {
    }

    public void handleException() {
    }
}
