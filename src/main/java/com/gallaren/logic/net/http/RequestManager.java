/*
 * Copies an HttpRequest into an HttpEngine.Call, taking params over body and either flag of each
 * pair, calls onStart on the calling thread, then sends the call. On the main thread a successful
 * answer must be a JSON object before the callback gets onFinish and handleMessage; otherwise it
 * gets onError and handleException.
 */
package com.gallaren.logic.net.http;

import android.content.Context;

import com.gallaren.app.Constant;

/**
 * Sends {@link HttpRequest}s with HttpURLConnection off the main thread (see HttpEngine) and reports
 * to a {@link RequestCallback} on the main thread. request, send, sendRequest and execute are the
 * names the callers use for the same thing.
 */
public class RequestManager {

    private static RequestManager instance;

    /**
     * Protected so HttpRequestManager can extend it; getInstance still builds a plain
     * RequestManager.
     */
    protected RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void request(Context context, HttpRequest request, RequestCallback callback) {
        execute(context, request, callback);
    }

    public void send(Context context, HttpRequest request, RequestCallback callback) {
        execute(context, request, callback);
    }

    public void sendRequest(Context context, HttpRequest request, RequestCallback callback) {
        execute(context, request, callback);
    }

    public void execute(Context context, final HttpRequest request, final RequestCallback callback) {
        HttpEngine.Call call = new HttpEngine.Call();
        call.method = request.method;
        call.url = request.url;
        // A non-null params wins over body, even when params is empty.
        call.body = request.params != null ? request.params : request.body;
        call.showProgress = request.showProgress || request.showLoading;
        call.cache = request.useCache || request.cacheable;
        if (callback != null) {
            callback.onStart(request);
        }
        HttpEngine.execute(context, call, new HttpEngine.Listener() {
            @Override
            public void onResult(HttpEngine.Result result) {
                // A 2xx answer that is not a JSON object, such as an array or plain text, becomes
                // a parse failure; an answer taken from the cache is checked the same way.
                if (result.isSuccess() && !HttpResponse.isJsonObject(result.body)) {
                    result.fail(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR, "not a JSON object", null);
                }
                if (callback == null) {
                    return;
                }
                HttpResponse response = new HttpResponse(request, result);
                if (result.isSuccess()) {
                    callback.onFinish(response);
                    callback.handleMessage(response);
                } else {
                    callback.onError(response);
                    callback.handleException();
                }
            }
        });
    }
}
