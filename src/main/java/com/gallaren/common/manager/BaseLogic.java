/*
 * Builds ApiRequest callbacks from one shared NetworkParams object and hands them to
 * RequestManager for POST, GET or PUT calls. Callers get that object from edit(context), which
 * also stores the context passed to RequestManager, fill it in, and then call doPost, doGet or
 * doPut. Each anonymous ApiRequest reads the url, body or query map, loading flag and listener
 * through the params field inside its getters. A successful body is parsed into ResponseData and
 * passed to the listener's onResponse. A request error goes to onErrResponse.
 */
package com.gallaren.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.JsonBuilder;
import com.gallaren.common.util.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class BaseLogic<T> {
    /**
     * One params instance per BaseLogic, replaced only by setParams; every edit call returns this
     * same object, so settings from an earlier request stay until they are overwritten.
     */
    private NetworkParams<T> params = new NetworkParams<T>();
    private Context context;

    /**
     * Context stays null until this is called, and the do* methods pass whatever is stored here to
     * RequestManager.
     */
    public NetworkParams<T> edit(Context context) {
        this.context = context;
        return params;
    }

    public void setParams(NetworkParams<T> params) {
        this.params = params;
    }


    /**
     * Callback for a finished request: onResponse receives the parsed ResponseData and
     * onErrResponse receives the Volley error.
     */
    public interface NListener<T> {
        void onResponse(ResponseData response);

        void onErrResponse(VolleyError error);
    }

    /**
     * post提交
     */
    public void doPost() {
        RequestManager.getInstance().post(new ApiRequest(){
            @Override
            public String getUrl() {
                return params.getUrl();
            }

            @Override
            public JSONObject getParams() {
                // TextUtils.isEmpty decides the body: with no include value the params map becomes
                // a JSONObject as is; otherwise JsonBuilder combines the include value with the
                // params map.
                return TextUtils.isEmpty(params.getIncludeHashMap()) ? new JSONObject(params.getParams()) : JsonBuilder.getInstance().toJson(params.getIncludeHashMap(), params.getParams());
            }

            @Override
            public boolean showWaitDialog() {
                return params.getShowLoading();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // The raw body is parsed with JsonUtils into ResponseData; the listener is
                        // fetched from params only when the response arrives.
                        ResponseData response = (ResponseData) JsonUtils.fromJson(result,ResponseData.class);
                        params.getListener().onResponse(response);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        params.getListener().onErrResponse(error);
                    }

                    // Left empty, so on a no-connection error the listener gets neither onResponse
                    // nor onErrResponse.
                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        },context);
    }


    /**
     * 提交Get
     */
    public void doGet() {
        RequestManager.getInstance().get(new ApiRequest(){
            @Override
            public String getUrl() {
                return params.getUrl();
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                // A non-empty params map is sent as query parameters; a null or empty map falls
                // back to the ApiRequest default from super.
                Map<String, String> paramMap = null;
                if (params.getParams() != null && params.getParams().size() != 0) {
                    paramMap = params.getParams();
                } else {
                    paramMap = super.getGETMethodParams();
                }
                return paramMap;
            }

            @Override
            public boolean showWaitDialog() {
                return params.getShowLoading();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        ResponseData response = (ResponseData) JsonUtils.fromJson(result,ResponseData.class);
                        params.getListener().onResponse(response);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        params.getListener().onErrResponse(error);
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        },context);
    }


    /**
     * 提交PUT
     */
    public void doPut() {
        RequestManager.getInstance().put(new ApiRequest(){
            @Override
            public String getUrl() {
                return params.getUrl();
            }

            @Override
            public JSONObject getParams() {
                // Same body rule as doPost: a plain params map unless an include value is set, in
                // which case JsonBuilder merges the two.
                return TextUtils.isEmpty(params.getIncludeHashMap()) ? new JSONObject(params.getParams()) : JsonBuilder.getInstance().toJson(params.getIncludeHashMap(), params.getParams());
            }

            @Override
            public boolean showWaitDialog() {
                return params.getShowLoading();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        ResponseData response = (ResponseData) JsonUtils.fromJson(result,ResponseData.class);
                        params.getListener().onResponse(response);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        params.getListener().onErrResponse(error);
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        },context);
    }
}
