/*
 * Copies the wrapper's method, URL and cache flag onto an HttpEngine.Call, with no body, runs it
 * through HttpEngine.execute, and maps the returned Result onto onSuccess or onFailure. The
 * manager is one lazily created instance per process.
 */
package com.gallaren.logic.net.data;

import android.content.Context;

import com.gallaren.logic.net.http.HttpEngine;

/**
 * Sends {@link NetWorkDataWrapper}s with HttpURLConnection off the main thread (see HttpEngine) and
 * reports to a {@link NetWorkDataCallback} on the main thread.
 */
public class NetWorkDataManager {

    private static NetWorkDataManager instance;

    private NetWorkDataManager() {
    }

    /**
     * Synchronized so that two threads asking at once get the same instance.
     */
    public static synchronized NetWorkDataManager getInstance() {
        if (instance == null) {
            instance = new NetWorkDataManager();
        }
        return instance;
    }

    public void execute(Context context, NetWorkDataWrapper wrapper, final NetWorkDataCallback callback) {
        HttpEngine.Call call = new HttpEngine.Call();
        call.method = wrapper.method;
        call.url = wrapper.url;
        call.cache = wrapper.needCache;
        HttpEngine.execute(context, call, new HttpEngine.Listener() {
            @Override
            public void onResult(HttpEngine.Result result) {
                // With no callback the request still runs and its result is dropped.
                if (callback == null) {
                    return;
                }
                if (result.isSuccess()) {
                    // The body is passed on as text, unparsed.
                    callback.onSuccess(result.body);
                } else {
                    callback.onFailure(result.errorCode, result.errorMessage);
                }
            }
        });
    }
}
