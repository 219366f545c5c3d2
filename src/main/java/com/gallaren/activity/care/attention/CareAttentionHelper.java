/*
 * Sends follow and unfollow requests for one target user and reports success through a
 * CareCallback. setCallback must be called before changeAttention, because the success handler
 * calls the callback directly. Which callback fires depends on the isCared flag passed in, not on
 * the response; the response's status is only forwarded to it.
 */
package com.gallaren.activity.care.attention;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.model.bean.BaseData1;
import com.gallaren.model.bean.CareSendBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个工具类是关注的服务类
 */


public class CareAttentionHelper {
    /**
     * Passed to RequestManager with each request.
     */
    private Context context;
    private CareCallback callback;
    /**
     * Receives the server's status string after a successful request, on onCareAdded or
     * onCareCancelled depending on the isCared flag.
     */
    public interface CareCallback {
        void onCareAdded(String status);
        void onCareCancelled(String status);
    }
    public CareAttentionHelper(Context context){
        this.context = context;
    }
    public void setCallback(CareCallback callback) {
        this.callback = callback;
    }

    /**
     * Posts to v2Url("") followed by "bbsattention" with type as a query parameter; type "1"
     * yields v2Url("") + "bbsattention?type=1". The body is the JSON form of a CareSendBean that
     * holds only touserid.
     */
    public void changeAttention(final String type, final String touserid, final boolean isCared) {
        final CareSendBean careSendBean = new CareSendBean();
        careSendBean.touserid = touserid;
        RequestManager.getInstance().postRequest(new ApiRequest(){
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("") + "bbsattention" + "?type=" + type;
            }

            @Override
            public JSONObject getParams() {
                JSONObject object = null;
                try {
                    object = new JSONObject(JsonUtils.toJson(careSendBean));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return object;
            }
            @Override
            public boolean showWaitDialog() {
                return true;
            }
            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // isCared is the value captured when the request was made, so a true flag
                        // reports a cancellation whatever the response contains.
                        if(isCared){
                            callback.onCareCancelled(JsonUtils.fromJson(result, BaseData1.class).status);
                        }else {
                            callback.onCareAdded(JsonUtils.fromJson(result, BaseData1.class).status);
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                    }

                };
            }
        }, context);
    }
}
