/*
 * Drives a purchase of either a course or a wallet top-up through the server and the Ping++
 * one-payment picker. gotoPay picks the path. Each path posts a checkout request, stores the
 * returned order in orderInfo, builds the display and amount JSON, and opens the picker on the
 * hosting activity. The caller passes the picker's result code to handlePayResult, and can later
 * confirm the order with checkOrderSuccess or cancel it with cancelOrder; both rely on the
 * orderInfo kept from checkout. Outcomes reach the caller only through the optional PayCallBack.
 */
package com.gallaren.common.payment;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.analytics.AnalyticsTracker;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.TopupLevel;
import com.gallaren.model.response.OrderCheckoutResponse;
import com.pingplusplus.android.PingppLog;
import com.pingplusplus.libone.PingppOnePayment;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentUtil {

    /**
     * These are purchase inputs set before gotoPay: a non-null courseDetail selects the course
     * path, otherwise topupLevel is used. orderInfo is filled only by a successful checkout
     * response.
     */
    MasterCourseDetailBean courseDetail = null;
    /**
     * -1 means no coupon; generateParams sends the id only when it is above zero.
     */
    int couponId = -1;
    BigDecimal couponPrice;
    OrderInfo orderInfo = null;
    TopupLevel topupLevel = null;

    private PayCallBack payCallBack;
    public void setCallBack(PayCallBack callback) {
        this.payCallBack = callback;
    }

    Context context;
    /**
     * The Ping++ settings written by init are static fields of PingppOnePayment, so every
     * construction overwrites the same global values.
     */
    public PaymentUtil(Context context) {
        this.context = context;
        init();
    }

    /**
     * Shows the WeChat and Alipay channels in the picker at positions 1 and 2, and turns Ping++
     * debug logging off.
     */
    private void init() {
        PingppOnePayment.SHOW_CHANNEL_WECHAT = true;
        PingppOnePayment.SHOW_CHANNEL_ALIPAY = true;
        PingppOnePayment.CHANNEL_WECHAT_INDEX = 1;
        PingppOnePayment.CHANNEL_ALIPAY_INDEX = 2;
        PingppLog.DEBUG = false;
    }

    public void setCourseDetail(MasterCourseDetailBean courseDetail) {
        this.courseDetail = courseDetail;
    }

    public TopupLevel getTopupLevel() {
        return topupLevel;
    }

    public void setTopupLevel(TopupLevel topupLevel) {
        this.topupLevel = topupLevel;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setCoupon(BigDecimal couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * Buys the course when one was set (a free one completes without the payment picker),
     * otherwise the top-up level. context must be a TitleBarActivity, or the cast before
     * createPayChannel throws.
     */
    public void gotoPay() {
        if (courseDetail != null) {
            CheckOut();
        } else {
            checkoutTopup();
        }
    }

    /**
     * Builds the top-up checkout body from the level's key as title plus a fixed type of 2;
     * topupLevel must be set before this runs.
     */
    private JSONObject generateTopupParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("title", topupLevel.getKey());
            params.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }


    private void checkoutTopup() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The endpoint is built when the request is sent, from the session's current user
                // type.
                String url = ApiUrls.v2Url("wallet") + "/" + UserSession.getInstance().getUserType() + "/topup";
                return url;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                return generateTopupParams();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String resp) {
                        // If the response does not parse, the result is null and the flow stops
                        // with no callback; request errors and lost connections are ignored the
                        // same way.
                        OrderCheckoutResponse respObj = (OrderCheckoutResponse) JsonUtils.fromJson(resp, OrderCheckoutResponse.class);
                        if (respObj != null) {
                            orderInfo = respObj.getOrder();
                            payTopup();
                        }
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        }, context);
    }

    /**
     * Builds the course checkout body, which always names pingpp as provider and adds the coupon
     * only when set; couponId 7 gives coupon 7 plus provider pingpp, while the default -1 gives
     * provider alone.
     */
    private JSONObject generateParams() {
        JSONObject params = new JSONObject();

        if (couponId > 0) {
            try {
                params.put("coupon", couponId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            params.put("provider", "pingpp");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Posts the course checkout and branches on the returned order. A status the server already
     * reports as completed sends "free" to the callback and opens no picker, and any other order
     * goes to pay().
     */
    private void CheckOut() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                String url = ApiUrls.v2Url("course") + "/" + courseDetail.id + "/checkout";
                return url;
            }

            @Override
            public JSONObject getParams() {
                return generateParams();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String resp) {
                        OrderCheckoutResponse respObj = (OrderCheckoutResponse) JsonUtils.fromJson(resp, OrderCheckoutResponse.class);
                        if (respObj != null) {
                            orderInfo = respObj.getOrder();

                            if(orderInfo != null && orderInfo.isCompletedOrder()) {
                                if(payCallBack != null) {
                                    payCallBack.paySuccess("free");
                                }
                            } else {
                                pay();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        }, this);
    }

    /**
     * Opens the picker for a top-up. order_no is the order id as text, amount is the level's RMB
     * value times 100, and the display lists the level's coin count under one named item.
     */
    private void payTopup() {
        JSONArray contents = new JSONArray();
        contents.put(topupLevel.getNb());
        JSONObject params = new JSONObject();

        JSONObject contentObj = new JSONObject();
        try {
            // For example, an RMB value of 30 becomes an amount of 3000.
            BigDecimal nb = new BigDecimal(topupLevel.getRmb());
            BigDecimal d100 = new BigDecimal(100);
            nb = nb.multiply(d100);
            contentObj.put("name", "牛币");
            contentObj.put("contents", contents);
            JSONArray displayArray = new JSONArray();
            displayArray.put(contentObj);
            params.put("order_no", String.valueOf(orderInfo.getId()));
            params.put("amount", nb);
            params.put("display", displayArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The cast requires context to be a TitleBarActivity, and the order's charge URL is
            // handed to Ping++ along with the JSON. An IllegalStateException from opening the
            // picker is only logged.
            PingppOnePayment.createPayChannel(((TitleBarActivity) context).getSupportFragmentManager(), params.toString(), orderInfo.getCharge_url());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Course counterpart of payTopup: the display item takes its name from the course string
     * resource and lists the course title. The amount is the order total times 100, so a total of
     * 12.50 is sent as 1250.00.
     */
    private void pay() {
        JSONArray contents = new JSONArray();
        contents.put(courseDetail.title);

        JSONObject params = new JSONObject();

        JSONObject contentObj = new JSONObject();
        try {
            BigDecimal d100 = new BigDecimal(100);
            contentObj.put("name", context.getResources().getString(R.string.course));
            contentObj.put("contents", contents);
            JSONArray displayArray = new JSONArray();
            displayArray.put(contentObj);
            params.put("order_no", String.valueOf(orderInfo.getId()));
            params.put("amount", orderInfo.getTotal().multiply(d100));
            params.put("display", displayArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            PingppOnePayment.createPayChannel(((TitleBarActivity) context).getSupportFragmentManager(), params.toString(), orderInfo.getCharge_url());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server with a PUT to cancel the order from the last checkout. It does nothing if no
     * checkout has set orderInfo, and it ignores every outcome.
     */
    public void cancelOrder() {
        if(orderInfo != null) {
            RequestManager.getInstance().putRequest(new ApiRequest() {
                @Override
                public String getUrl() {
                    return ApiUrls.v2Url("order") + "/" + orderInfo.getId() + "/cancel";
                }

                @Override
                public JSONObject getParams() {
                    return super.getParams();
                }

                @Override
                public ResponseListener getRespListener() {
                    return new ResponseListener() {
                        @Override
                        public void requestSuccess(String s) {

                        }

                        @Override
                        public void requestError(VolleyError volleyError) {

                        }

                        @Override
                        public void noConnectionError(VolleyError volleyError) {

                        }
                    };
                }
            }, this);
        }
    }

    /**
     * Queries the order's state to confirm a payment, so orderInfo must already be set. Any
     * success response counts as paid: it shows the success toast, reads order.channel and passes
     * it to paySuccess. A request error only shows the pay_waiting message.
     */
    public void checkOrderSuccess () {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("order") + "/" + orderInfo.getId();
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String resp) {
                        ToastUtils.showToast(context, R.string.pay_success);
                        // Stays empty when the response has no order or channel, so paySuccess can
                        // receive an empty string.
                        String channel = "";
                        JSONObject obj;
                        try {
                            obj = new JSONObject(resp);
                            JSONObject order = obj.getJSONObject("order");
                            channel = order.getString("channel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.debug("pay way:" + channel);
                        if (payCallBack != null) {
                            payCallBack.paySuccess(channel);
                        }
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        ToastUtils.showToast(context, R.string.pay_waiting);
                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        }, this);
    }

    /**
     * Maps a PayStatus code to a toast and the matching callback. ERROR and FAIL both end in
     * payFail, and codes outside the four constants do nothing.
     */
    public void handlePayResult(int resultCode) {
        switch (resultCode) {
            case PayStatus.ERROR:
                ToastUtils.showToast(context, R.string.pay_error);
                if (payCallBack != null) {
                    payCallBack.payFail();
                }
                break;
            case PayStatus.FAIL:
                ToastUtils.showToast(context, R.string.pay_failed);
                if (payCallBack != null) {
                    payCallBack.payFail();
                }
                break;
            case PayStatus.SUCCESS:
                ToastUtils.showToast(context, R.string.pay_success);
                if (payCallBack != null) {
                    // Success also records recharge analytics from topupLevel, but only when a
                    // callback is set, so topupLevel must be non-null at that point.
                    AnalyticsEvents.recharge(context, topupLevel.getNb());
                    AnalyticsTracker.trackRecharge(context, topupLevel.getRmb());
                    payCallBack.paySuccess(null);
                }
                break;
            case PayStatus.CANCEL:
                ToastUtils.showToast(context, R.string.pay_cancel);
                if (payCallBack != null) {
                    payCallBack.payCancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the caller. paySuccess receives "free" for an order completed at checkout,
     * the server-reported channel from checkOrderSuccess, or null from handlePayResult.
     */
    public interface PayCallBack {
        void paySuccess(String payWay);
        void payFail();
        void payCancel();
    }

    /**
     * These are the result codes handlePayResult understands, running from ERROR at -2 up to
     * SUCCESS at 1.
     */
    public static class PayStatus {
        public static final int ERROR = -2;
        public static final int FAIL = -1;
        public static final int CANCEL = 0;
        public static final int SUCCESS = 1;
    }
}
