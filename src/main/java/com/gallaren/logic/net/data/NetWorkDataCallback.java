package com.gallaren.logic.net.data;

/**
 * Told the outcome of a {@link NetWorkDataManager} request on the main thread: the body text, or the
 * failure's code (one of Constant.NETWORK_REQUEST_*) and message.
 */
public interface NetWorkDataCallback {

    void onSuccess(String data);

    void onFailure(int errorCode, String message);
}
