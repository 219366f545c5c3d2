/*
 * Turns RequestParams into an HttpEngine.Call with neither a JSON body nor caching, calls
 * onRequestStarted on the calling thread, and on the main thread passes onRequestFinished a
 * RequestResult built by toResult. toResult tells apart three failures: a transport or HTTP error
 * from the engine, a body that is not a JSON object, and a server that answered with status false.
 */
package com.gallaren.logic.network.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.app.Constant;
import com.gallaren.logic.net.http.HttpEngine;

/**
 * Sends {@link RequestParams} (or {@link HttpRequest}s) with HttpURLConnection off the main thread
 * (see HttpEngine) and tells a {@link RequestCallback} on the main thread. request, send and
 * sendRequest are the same.
 */
public class RequestManager {

    private static RequestManager instance;

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void request(Context context, RequestParams params, RequestCallback callback) {
        execute(context, params, callback);
    }

    public void send(Context context, RequestParams params, RequestCallback callback) {
        execute(context, params, callback);
    }

    public void sendRequest(Context context, RequestParams params, RequestCallback callback) {
        execute(context, params, callback);
    }

    private void execute(Context context, final RequestParams params, final RequestCallback callback) {
        HttpEngine.Call call = new HttpEngine.Call();
        call.method = params.method;
        call.url = params.url;
        call.body = params.body;
        call.showProgress = params.showLoading || params.showProgress;
        if (callback != null) {
            callback.onRequestStarted(params);
        }
        HttpEngine.execute(context, call, new HttpEngine.Listener() {
            @Override
            public void onResult(HttpEngine.Result result) {
                if (callback != null) {
                    callback.onRequestFinished(params, toResult(result));
                }
            }
        });
    }

    static RequestResult toResult(HttpEngine.Result result) {
        // Engine failures keep the engine's code and message, and a null body becomes "" as the
        // data.
        if (!result.isSuccess()) {
            return new RequestResult(false,
                    new RequestResult.Response(result.statusCode, result.body == null ? "" : result.body),
                    result.errorCode, result.errorMessage);
        }
        JSONObject json;
        try {
            Object parsed = JSON.parse(result.body);
            if (!(parsed instanceof JSONObject)) {
                throw new IllegalArgumentException("not a JSON object");
            }
            json = (JSONObject) parsed;
        } catch (RuntimeException e) {
            return new RequestResult(false, new RequestResult.Response(result.statusCode, result.body),
                    Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR, e.getMessage());
        }
        // A Data field is taken even when its value is null. For {"status":true,"Data":[1,2]} the
        // data is the array; for {"status":false,"msg":"m"} it is the whole object.
        Object data = json.containsKey("Data") ? json.get("Data") : json;
        // Only a Boolean false rejects the answer: a missing status, or the string "false", counts
        // as accepted.
        boolean accepted = !Boolean.FALSE.equals(json.get("status"));
        String message = null;
        if (!accepted) {
            // msg is preferred over message, and if both are absent the message is null. errorCode
            // stays -1 for such a refusal.
            message = json.getString("msg") != null ? json.getString("msg") : json.getString("message");
        }
        return new RequestResult(accepted, new RequestResult.Response(result.statusCode, data),
                -1, message);
    }
}
