package com.gallaren.logic.network.request;

/**
 * Told the outcome of a {@link RequestManager} request on the main thread. onFail returns whether it
 * has told the user itself; when it returns false the manager shows the failure's message.
 */
public interface RequestCallback {

    void onSuccess(RequestManager.RequestResult result);

    boolean onFail(RequestManager.RequestResult errorResult);
}
