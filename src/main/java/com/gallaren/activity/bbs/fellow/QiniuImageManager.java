/*
 * Requests image-upload tokens from the server and asks it to delete stored images.
 * requestUploadToken posts a typed request to the v2 API and reports the token, bucket and
 * options.http value from the reply; requestQiniuToken fetches a token from a root-level endpoint
 * with its own API version and reports only the token. deleteImage sends the given bean as a PUT
 * body. Every result goes to the single OnTokenListener, which must be set before any reply
 * arrives.
 */
package com.gallaren.activity.bbs.fellow;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.QiNiuImageDeleteRequestBean;
import com.gallaren.model.bean.QiNiuUploadTokenRequestBean;
import com.gallaren.model.bean.QiniuToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与七牛有关的请求管理类
 */
public class QiniuImageManager {
    /**
     * Shared by all three requests; it is called without a null check.
     */
    private OnTokenListener listener;
    private Context context;

    public void setListener(OnTokenListener listener) {
        this.listener = listener;
    }

    public QiniuImageManager(Context context) {
        this.context = context;
    }

    /**
     * type is copied into the request bean, which is serialized to JSON only when the body is
     * built.
     */
    public void requestUploadToken(String type) {
        final QiNiuUploadTokenRequestBean request = new QiNiuUploadTokenRequestBean();

        request.type = type;

        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("file/uploadToken");
            }

            @Override
            public JSONObject getParams() {
                // If the serialized bean cannot be read as JSON, the exception is printed and a
                // null body is returned.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(JsonUtils.toJson(request));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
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
                        // Token, bucket and options.http each come from a separate parse of the
                        // same reply string.
                        listener.onTokenLoaded(JsonUtils.fromJson(result, BaseData.class).token, JsonUtils.fromJson(result, BaseData.class).bucket, JsonUtils.fromJson(result, BaseData.class).options.http);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // Server errors and lost connections go to different callbacks, so the
                        // caller can tell them apart.
                        listener.onTokenError();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        listener.onNoConnection();
                    }
                };
            }
        }, context);
    }


    // 获取七牛 token
    public void requestQiniuToken() {
        final QiNiuUploadTokenRequestBean request = new QiNiuUploadTokenRequestBean();

        RequestManager.getInstance().getRequest(new ApiRequest() {

            @Override
            public String getUrl() {
                // Uses rootUrl rather than v2Url, and getApiVersion below overrides the version
                // sent for this one request.
                return ApiUrls.rootUrl("api/extra/qiniu-storage/upload-token/custom");
            }

            @Override
            public String getApiVersion() {
                return "4.0";
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // Only a token comes back from this endpoint, so bucket and http are
                        // passed as null; a listener shared with requestUploadToken must accept
                        // those nulls.
                        listener.onTokenLoaded(JsonUtils.fromJson(result, QiniuToken.class).getUptoken(), null, null);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listener.onTokenError();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        listener.onNoConnection();
                    }
                };
            }
        }, context);
    }


    /**
     * The bean is serialized to JSON and sent as the PUT body; a serialization failure leaves the
     * body null.
     */
    public void deleteImage(final QiNiuImageDeleteRequestBean bean) {
        RequestManager.getInstance().putRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("file/delete");
            }

            @Override
            public JSONObject getParams() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(JsonUtils.toJson(bean));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        // Every outcome calls onDeleteFinished, so the listener learns that the
                        // request ended but not whether the delete worked.
                        listener.onDeleteFinished();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        listener.onDeleteFinished();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        listener.onDeleteFinished();
                    }
                };
            }
        }, context);
    }

    /**
     * onTokenLoaded carries a null bucket and http when it comes from requestQiniuToken, and full
     * values from requestUploadToken.
     */
    public interface OnTokenListener {
        void onTokenLoaded(String uploadToken, String bucket, String http);

        void onTokenError();

        void onNoConnection();

        void onDeleteFinished();
    }
}
