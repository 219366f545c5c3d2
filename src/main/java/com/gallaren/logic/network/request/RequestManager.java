package com.gallaren.logic.network.request;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.app.Constant;
import com.gallaren.logic.net.http.HttpEngine;

/**
 * Sends {@link HttpRequest}s with HttpURLConnection off the main thread (see HttpEngine) and tells a
 * {@link RequestCallback} on the main thread. request, execute and sendRequest are the same.
 *
 * An answer is a success when it is a JSON object whose "status" is not false. Its data is the
 * answer's "Data" field when it has one (a List for an array), else its status as 1 or 0.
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

    /**
     * What came back. code is the HTTP status on success; on failure errorCode is one of
     * Constant.NETWORK_REQUEST_*, or -1 when the server said no, and message tells why.
     */
    public static class RequestResult {
        public Object data;
        public String content;
        public int code;
        public int errorCode = -1;
        public String message;
    }

    public void request(Context context, HttpRequest request, RequestCallback callback) {
        execute(context, request, callback);
    }

    public void sendRequest(Context context, HttpRequest request, RequestCallback callback) {
        execute(context, request, callback);
    }

    public void execute(final Context context, HttpRequest request, final RequestCallback callback) {
        HttpEngine.Call call = new HttpEngine.Call();
        call.method = request.method;
        call.url = request.url;
        call.body = request.body;
        call.json = request.jsonBody;
        call.showProgress = request.showLoading || request.showProgress;
        call.cache = request.useCache || request.cache;
        HttpEngine.execute(context, call, new HttpEngine.Listener() {
            @Override
            public void onResult(HttpEngine.Result result) {
                RequestResult r = new RequestResult();
                r.code = result.statusCode;
                r.content = result.body;
                boolean ok = result.isSuccess();
                if (!ok) {
                    r.errorCode = result.errorCode;
                    r.message = result.errorMessage;
                } else {
                    try {
                        Object parsed = JSON.parse(result.body);
                        if (!(parsed instanceof JSONObject)) {
                            throw new IllegalArgumentException("not a JSON object");
                        }
                        JSONObject json = (JSONObject) parsed;
                        ok = !Boolean.FALSE.equals(json.get("status"));
                        if (json.containsKey("Data")) {
                            r.data = json.get("Data");
                        } else {
                            r.data = ok ? 1 : 0;
                        }
                        if (!ok) {
                            r.message = json.getString("msg") != null ? json.getString("msg") : json.getString("message");
                        }
                    } catch (RuntimeException e) {
                        ok = false;
                        r.errorCode = Constant.NETWORK_REQUEST_RESULT_PARSE_ERROR;
                        r.message = e.getMessage();
                    }
                }
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.onSuccess(r);
                } else if (!callback.onFail(r) && context != null && r.message != null) {
                    Toast.makeText(context, r.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
