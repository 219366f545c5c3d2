/*
 * Sends an agree on a song to the server as an asynchronous POST and reports success through a
 * callback. The request carries the song id, targets API version 4.0 and goes through the shared
 * RequestManager. Only success is reported; both error paths do nothing, so the caller hears
 * nothing on failure.
 */
package com.gallaren.common;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SongAgreeHelper {

    public interface AgreeCallback {

        void onSuccess();

    }

    Context context;

    AgreeCallback callback;

    public SongAgreeHelper(Context context,AgreeCallback callback){
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns right after queuing the request; onSuccess runs later from the response listener.
     */
    public void agreeSong(final int songId){
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.rootUrl("api/music/agree/song");
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<>();
                // The id is sent as a string, so song 42 becomes {"song_id":"42"}.
                params.put("song_id",String.valueOf(songId));

                JSONObject object = new JSONObject(params);

                return object;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        // A null callback is allowed and simply means success goes unreported.
                        if (callback != null)
                            callback.onSuccess();
                    }

                    // Server and connection errors are swallowed, so callers must not wait for a
                    // callback that may never come.
                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        };

        RequestManager.getInstance().postRequest(request,this);

    }

}
