package com.gallaren.logic.net.request;

import android.content.Context;

import com.gallaren.app.Constant;
import com.gallaren.logic.net.http.HttpEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends {@link RequestParams} with HttpURLConnection off the main thread (see HttpEngine) and hands
 * the body, read as a JSON object, to a {@link RequestCallback} on the main thread. request and
 * execute are the same.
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

    public void execute(Context context, RequestParams params, final RequestCallback callback) {
        HttpEngine.Call call = new HttpEngine.Call();
        call.method = params.method;
        call.url = params.url;
        call.body = params.body;
        call.showProgress = params.showLoading || params.showProgress;
        call.cache = params.useCache && !params.noCache;
        HttpEngine.execute(context, call, new HttpEngine.Listener() {
            @Override
            public void onResult(HttpEngine.Result result) {
                if (callback == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    callback.onFailure(message(result.errorCode, result.errorMessage));
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(result.body);
                } catch (JSONException e) {
                    callback.onFailure(message(Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR, e.getMessage()));
                    return;
                }
                callback.onSuccess(json);
            }
        });
    }

    /**
     * "code: detail", the code being one of Constant.NETWORK_REQUEST_*.
     */
    static String message(int code, String detail) {
        return code + ": " + detail;
    }
}
