/*
 * Wraps the circle's post network calls: loading post lists, loading a post's comment list, liking
 * and unliking, and deleting a post. Each public method builds an anonymous ApiRequest that
 * supplies the URL, the parameters and whether a wait dialog is shown, then hands it to the shared
 * RequestManager with the stored Context. Replies come back through ResponseListener callbacks,
 * which parse BaseData with JsonUtils and forward the outcome to one of four listener interfaces.
 * Each call reports only to the listener for its kind of request, and that listener is used
 * without a null check, so it must be set before the reply arrives.
 */
package com.gallaren.activity.bbs.fellow;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonBuilder;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.model.bean.BBSCommentBean;
import com.gallaren.model.bean.BBSTopicBean;
import com.gallaren.model.bean.BaseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子manager类
 */
public class BbsSendManager {
    /**
     * Passed with every request to RequestManager and also to the analytics calls in agreeFellow.
     */
    private Context context;
    /**
     * Receives the results of loadSends, loadSendsWithDialog and loadUserSends.
     */
    private OnSendListener sendListener;
    /**
     * Notified by agreeFellow and cancelAgree, and only when they succeed.
     */
    private OnAgreeListener agreeListener;
    /**
     * Used only by loadFellows.
     */
    private OnFellowsListener fellowsListener;
    /**
     * Used only by deleteSend.
     */
    private OnSendDeleteListener deleteListener;

    public void setFellowsListener(OnFellowsListener fellowsListener) {
        this.fellowsListener = fellowsListener;
    }

    public void setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setAgreeListener(OnAgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public void setDeleteListener(OnSendDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public BbsSendManager(Context context) {
        this.context = context;
    }

    //加载说说 带弹框
    public void loadSends(final int type, final int page, final int count, final String cid, final String search) {
        // Delegates with showDialog fixed to true, so this form always asks for the wait dialog.
        loadSendsWithDialog(type, page, count, cid, search, true);
    }

    //加载说说 可指定是否弹框
    public void loadSendsWithDialog(final int type, final int page, final int count, final String cid, final String search, final boolean showDialog) {

        // The request runs asynchronously; this method returns at once and results arrive through
        // the listener built below.
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("send");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                // Numbers are sent as strings; for example type 1, page 2 and count 10 give
                // type=1, page=2 and count=10, plus cid and search only when they are non-empty.
                Map<String, String> sendRequestBean = new HashMap<>();
                sendRequestBean.put("type", "" + type);
                sendRequestBean.put("page", "" + page);
                sendRequestBean.put("count", "" + count);
                // cid and search must be non-null because length() is called on them; an empty
                // string simply leaves that parameter out.
                if (cid.length() > 0) {
                    sendRequestBean.put("cid", cid);
                }
                if (search.length() > 0) {
                    sendRequestBean.put("search", search);
                }
                return sendRequestBean;
            }

            @Override
            public boolean showWaitDialog() {
                return showDialog;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // The body is parsed up to three times; a null parse result and a missing
                        // bbssend list both lead to onSendsEmpty rather than to an error callback.
                        if (JsonUtils.fromJson(result, BaseData.class) != null && JsonUtils.fromJson(result, BaseData.class).bbssend != null) {
                            sendListener.onSendsLoaded(JsonUtils.fromJson(result, BaseData.class).bbssend);
                        } else {
                            sendListener.onSendsEmpty();
                        }
                        // hideLoading runs after either branch, so every successful reply ends the
                        // caller's loading state.
                        sendListener.hideLoading();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // A server error only ends loading; neither onSendsEmpty nor
                        // onNoConnection is called, so the caller keeps whatever it already
                        // showed.
                        sendListener.hideLoading();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        // Only a lost connection triggers onNoConnection, and it is reported
                        // before loading ends.
                        sendListener.onNoConnection();
                        sendListener.hideLoading();
                    }
                };
            }
        }, context);
    }

    //加载他人/自己的说说
    public void loadUserSends(final String type, final int page, final int count, final String userId) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // Unlike loadSendsWithDialog, the query is written into the URL itself; userId 42,
                // type "1", page 1 and count 20 give the v2 path user/42/bbssend followed by
                // ?type=1&page=1&count=20.
                return ApiUrls.v2Url("user/" + userId + "/bbssend") + "?type=" + type + "&page=" + page + "&count=" + count;
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                // Null because every parameter is already part of the URL.
                return null;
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
                        // Results go to the same sendListener as loadSends, so a screen using both
                        // calls receives them through the same callbacks.
                        if (JsonUtils.fromJson(result, BaseData.class) != null && JsonUtils.fromJson(result, BaseData.class).bbssend != null) {
                            sendListener.onSendsLoaded(JsonUtils.fromJson(result, BaseData.class).bbssend);
                        } else {
                            sendListener.onSendsEmpty();
                        }
                        sendListener.hideLoading();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        sendListener.hideLoading();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        sendListener.onNoConnection();
                        sendListener.hideLoading();
                    }
                };
            }
        }, context);
    }

    /**
     * page and count arrive as strings and go into the query unchanged; no wait dialog is shown
     * for this call.
     */
    public void loadFellows(final String sendId, final String page, final String count) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("getfellows");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> fellowParams = new HashMap<String, String>();
                fellowParams.put("sendid", sendId);
                fellowParams.put("page", page);
                fellowParams.put("count", count);
                return fellowParams;
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        // The reply is not null-checked here; the fellows list and the single
                        // newfellows bean are passed on exactly as parsed.
                        fellowsListener.onFellowsLoaded(JsonUtils.fromJson(response, BaseData.class).fellows, JsonUtils.fromJson(response, BaseData.class).newfellows);
                        // onFellowsFinished is called on success, server error and lost connection
                        // alike, making it the one end-of-load signal.
                        fellowsListener.onFellowsFinished();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        fellowsListener.onFellowsFinished();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        fellowsListener.onFellowsFinished();
                    }
                };
            }
        }, context);
    }


    /**
     * Posts a like for sendId, fellowId and commentId as a JSON body, with commentId sent under
     * the name cid.
     */
    public void agreeFellow(final String sendId, final String fellowId, final String commentId) {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("sendagree");
            }

            @Override
            public JSONObject getParams() {
                HashMap<String, String> agreeMap = new HashMap<>();
                agreeMap.put("sendid", sendId);
                agreeMap.put("fellowid", fellowId);
                agreeMap.put("cid", commentId);
                // JsonBuilder builds the request body from the key "sendagree" and this map.
                return JsonBuilder.getInstance().buildJson("sendagree", agreeMap);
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
                        // The analytics event records "Y" on success and "N" on either failure
                        // path, each time with the post id.
                        AnalyticsEvents.likePost(context, sendId, "Y");
                        agreeListener.onAgreed();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // agreeListener is not notified on failure; only the analytics event and
                        // the stack trace record it.
                        error.printStackTrace();
                        AnalyticsEvents.likePost(context, sendId, "N");
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {
                        AnalyticsEvents.likePost(context, sendId, "N");
                    }
                };
            }
        }, context);
    }

    /**
     * Removes a like; unlike agreeFellow it sends no cid and logs no analytics event.
     */
    public void cancelAgree(final String sendId, final String fellowId) {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("sendagreedel");
            }

            @Override
            public JSONObject getParams() {
                HashMap<String, String> agreeMap = new HashMap<>();
                agreeMap.put("sendid", sendId);
                agreeMap.put("fellowid", fellowId);
                // Same body key as agreeFellow, carrying only sendid and fellowid.
                return JsonBuilder.getInstance().buildJson("sendagree", agreeMap);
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
                        // Only success reaches the listener; a server error is printed and a lost
                        // connection is ignored.
                        agreeListener.onAgreeCancelled();
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, context);
    }

    /**
     * Sent as a PUT with sendId appended as a path segment, so sendId 15 gives the senddel URL
     * followed by /15.
     */
    public void deleteSend(final String sendId) {
        RequestManager.getInstance().putRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("senddel") + "/" + sendId;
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
                        // The id from this call is passed back, letting the listener identify
                        // which post was removed.
                        deleteListener.onSendDeleted(sendId);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // Failures only print the stack trace; deleteListener hears about success
                        // alone.
                        error.printStackTrace();
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, context);
    }

    /**
     * Callbacks for the post-list loads; hideLoading follows onSendsLoaded, onSendsEmpty and
     * onNoConnection, and also arrives alone after a server error.
     */
    public interface OnSendListener {
        void onSendsLoaded(List<BBSTopicBean> sends);

        void onSendsEmpty();

        void onNoConnection();

        void hideLoading();
    }

    public interface OnAgreeListener {
        void onAgreed();

        void onAgreeCancelled();
    }

    /**
     * onFellowsLoaded follows only a successful reply, while onFellowsFinished follows every
     * reply.
     */
    public interface OnFellowsListener {
        void onFellowsLoaded(List<BBSCommentBean> comments, BBSCommentBean newCommentBean);

        void onFellowsFinished();
    }

    public interface OnSendDeleteListener {
        void onSendDeleted(String sendId);
    }
}
