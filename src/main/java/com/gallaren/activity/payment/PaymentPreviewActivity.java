/*
 * Shows a confirmation screen for buying a course with the in-app balance. It reads the course
 * from the launching intent, fills in the price, discount and total lines, and applies a coupon
 * taken from the session or chosen in CouponActivity. The coupon state lives in couponId and
 * couponValue, which applyCoupon and updateTotal read to redraw the discount and total. Tapping
 * pay first checks login, then checkBalance fetches the wallet and either calls payByWallet or
 * offers a top-up in TopupActivity. A login event on EventBus closes the screen, and a successful
 * checkout posts a hideView event before finishing.
 */
package com.gallaren.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.course.CouponActivity;
import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.analytics.AnalyticsTracker;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Keys.PrefKeys;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.Logger;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.model.bean.CouponInfo;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.response.MyWalletResponse;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

// 确认支付页面
public class PaymentPreviewActivity extends TitleBarActivity implements View.OnClickListener {

    ImageView teacherPhoto;
    TextView courseNameView;
    TextView coursePriceView;
    TextView courseDescriptionView;
    TextView subtotalPriceView;
    TextView discountPriceView;
    TextView totalPriceView;
    private DecimalFormat priceFormat;

    Button payButton;
    RelativeLayout couponLayout;
    MasterCourseDetailBean course;
    private MaterialDialog loginDialog;

    /**
     * -1 means no coupon is applied. updateTotal, applyCoupon and payByWallet all test for this
     * value, and onActivityResult falls back to it when the result carries no id.
     */
    int couponId = -1; //优惠券id
    /**
     * Discount in the same integer unit as nb_price; it only counts toward the total while
     * couponId is not -1.
     */
    int couponValue = 0;

    /**
     * Read from the intent; decides whether the description line shows the course validity, and is
     * passed to every analytics call.
     */
    boolean showExpiry = false;
    /**
     * Page the user came from, taken from the intent and forwarded to the analytics calls; it is
     * null when the extra is absent.
     */
    String sourcePage = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_preview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        priceFormat = new DecimalFormat("#.0");
        // Every course-dependent step below is skipped when this extra is missing.
        course = getIntent().getParcelableExtra(IntentKeys.COURSE);
        sourcePage = getIntent().getStringExtra(IntentKeys.SOURCE);
        showExpiry = getIntent().getBooleanExtra(IntentKeys.SHOW_EXPIRY, false);
        teacherPhoto = (ImageView) findViewById(R.id.teacher_photo);
        courseNameView = (TextView) findViewById(R.id.course_name);
        coursePriceView = (TextView) findViewById(R.id.course_price);
        courseDescriptionView = (TextView) findViewById(R.id.course_description);
        subtotalPriceView = (TextView) findViewById(R.id.subtotal_price);
        discountPriceView = (TextView) findViewById(R.id.discount_price);
        totalPriceView = (TextView) findViewById(R.id.total_price);
        payButton = (Button) findViewById(R.id.payButton);
        couponLayout = (RelativeLayout) findViewById(R.id.coupon_layout);

        setLeftText(getString(R.string.payment_detail));
        if (course != null) {
            if (showExpiry) {
                String courseExpiry = "";
                // An expireDays of 0 or -1 is shown as permanent validity; any other value is
                // shown as that many days, so 30 gives a 30-day line.
                if(course.expireDays == 0 || course.expireDays == -1) {
                    courseExpiry = getString(R.string.payment_course_introduction) + "－课程有效期:永久";
                } else {
                    courseExpiry = getString(R.string.payment_course_introduction) + "－课程有效期:" + course.expireDays + "天" ;
                }
                courseDescriptionView.setText(courseExpiry);
            }
            if (!TextUtils.isEmpty(course.thumbnail)) {
                ImageLoader.getInstance().displayImage(course.thumbnail, teacherPhoto,
                        ImageOptions.getSquareOptions());
            }
            courseNameView.setText(course.title);
            // The subtotal starts equal to the course price and the discount starts at zero until
            // a coupon is applied.
            coursePriceView.setText(formatPrice(course.nb_price) + getString(R.string.balance_title));
            subtotalPriceView.setText(formatPrice(course.nb_price) + getString(R.string.balance_title));
            discountPriceView.setText("- 0" + getString(R.string.balance_title));
            updateTotal();

            // A course with a pending order gets a grey button with no click handler and no coupon
            // row handler. The method returns here, so the EventBus registration and preview event
            // below are not reached for it.
            if (course.pendingOrder) {
                payButton.setText(getResources().getText(R.string.is_pending_order));
                payButton.setBackgroundColor(getResources().getColor(R.color.gray));
                payButton.setOnClickListener(null);
                return;
            } else {
                payButton.setOnClickListener(this);
                couponLayout.setOnClickListener(this);
                // Only reached for a payable course, so a coupon already held in the session is
                // shown before the user touches anything.
                loadCoupon();
            }
        }
        // Registration lets onEvent receive login results; onDestroy unregisters.
        EventBus.getDefault().register(this);
        AnalyticsEvents.previewPaidCourse(this, course);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the preview when any posted EventBusBean reports a successful login; other flags on
     * the bean are ignored here.
     */
    @Subscribe
    public void onEvent(EventBusBean bean) {
        if (bean.loginSuccess) {
            Logger.DEBUG("eventbus loginSuccess");
            finish();
        }
    }

    /**
     * Returns the plain integer text, so 120 becomes "120"; callers append the unit string.
     */
    private String formatPrice(int price) {
        return String.valueOf(price);
    }

    /**
     * Picks up a coupon stored in the shared SessionState, copying its id and its amount truncated
     * to int, then redraws through applyCoupon.
     */
    private void loadCoupon() {
        CouponInfo info = SessionState.getInstance().getCoupon();
        if (info != null) {
            couponId = info.getId();
            couponValue = info.getNb().intValue();
            applyCoupon(couponId);
        }
    }

    /**
     * Recomputes and shows the amount to pay, and returns it for the balance check. With a price
     * of 100 and a coupon of 30 the total is 70. With a price of 20 and a coupon of 30 it is
     * clamped to 0. With couponId -1 the coupon value is ignored and 100 is shown.
     */
    private int updateTotal() {
        int price = Integer.valueOf(course.nb_price);
        int total = price - couponValue;
        if (total < 0) {
            total = 0;
        }
        // Overrides the clamped value so a leftover couponValue does not reduce the price once the
        // coupon is cleared.
        if (couponId == -1) {
            total = price;
        }
        if (total == 0) {
            totalPriceView.setText("0" + getString(R.string.balance_title));
        } else {
            totalPriceView.setText(formatPrice(total) + getString(R.string.balance_title));
        }
        return total;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the coupon chooser with the current coupon id and price; its answer comes back
            // through onActivityResult with request code 0.
            case R.id.coupon_layout:
                Intent intent = new Intent();
                intent.setClass(this, CouponActivity.class);
                intent.putExtra(IntentKeys.COUPON_ID, couponId);
                intent.putExtra(IntentKeys.PRICE, course.nb_price);
                startActivityForResult(intent, 0);
                break;
            case R.id.payButton:
                // A user who is not logged in sees a prompt instead of a wallet query.
                if (DensityUtils.isLoggedIn()) {
                    checkBalance();
                } else {
                    showLoginPrompt();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the user comes back with the login pref set, this hides a prompt left open, because
        // that dialog is neither auto-dismissed nor cancelable.
        if (SharedPrefs.getBoolean(PrefKeys.LOGGED_IN, false)) {
            dismissLoginPrompt();
        }
    }

    /**
     * Builds a dialog that only its buttons can close. The negative button dismisses it
     * explicitly, and the positive one starts ThirdpartLoginActivity and finishes this screen. The
     * dialog is kept in loginDialog for dismissLoginPrompt.
     */
    private void showLoginPrompt() {
        loginDialog = new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("您尚未登录,是否去登录?")
                .positiveText("去登录")
                .autoDismiss(false)
                .cancelable(false)
                .negativeText("暂不登录")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SessionState.getInstance().setSoundEnabled(false);
                        getContext().startActivity(new Intent(getContext(), ThirdpartLoginActivity.class));
                        finish();
                    }
                })
                .build();
        loginDialog.show();
    }

    /**
     * Shows a zero discount for id -1 and couponValue otherwise, then recomputes the total.
     */
    private void applyCoupon(int id) {
        Logger.DEBUG("coupon id:" + id);
        Logger.DEBUG("coupon price:" + couponValue);
        if (id == -1) {
            discountPriceView.setText("-  0" + getString(R.string.balance_title));
        } else {
            discountPriceView.setText("- " + formatPrice(couponValue) + getString(R.string.balance_title));
        }
        updateTotal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 from the coupon chooser with RESULT_OK is handled; a cancelled
        // chooser keeps the current coupon.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            couponId = data.getIntExtra(IntentKeys.COUPON_ID, -1);
            // When the chooser returns -1, the old couponValue stays in the field but has no
            // effect, because updateTotal and applyCoupon check couponId.
            if (couponId != -1) {
                couponValue = data.getIntExtra(IntentKeys.COUPON_VALUE, 0);
            }
            applyCoupon(couponId);
        }
    }

    /**
     * Fetches the wallet for the current user type and compares its balance with the total from
     * updateTotal. A balance of 50 against a total of 70 shows the top-up prompt, while a balance
     * of 70 goes on to payByWallet. A response that does not parse leads to neither step.
     */
    public void checkBalance() {
        RequestManager.getInstance().getRequest(new ApiRequest() {

            @Override
            public String getUrl() {
                return ApiUrls.v2Url("user") + "/" + UserSession.getInstance()
                        .getUserType() + "/wallet";
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String json) {
                        MyWalletResponse response = JsonUtils.fromJson(json, MyWalletResponse.class);
                        if (response != null) {
                            // updateTotal also redraws the total text, so the amount checked
                            // always matches the amount shown.
                            int total = updateTotal();
                            if (response.getWallet().getNb_android() >= total) {
                                payByWallet();
                            } else {
                                showTopupPrompt();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {

                    }

                    @Override
                    public void noConnectionError(VolleyError e) {

                    }
                };
            }
        }, this);
    }

    /**
     * Posts the checkout for this course. On success the analytics calls record the purchase, and
     * an EventBusBean with hideView is posted before this screen closes. On either error a failure
     * toast is shown and a failed enrolment is recorded.
     */
    private void payByWallet() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("wallet") + "/course/" + course.id + "/checkout";
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                JSONObject params = new JSONObject();
                try {
                    params.put("provider", "pingpp");
                    // The coupon is sent only when one is selected.
                    if (couponId != -1) {
                        params.put("coupon", couponId);
                    }
                    params.put("type", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        AnalyticsTracker.trackCourseSignUp(PaymentPreviewActivity.this, course,
                                sourcePage, couponValue, "牛币", course.price - couponValue, "Y", "", showExpiry);
                        AnalyticsTracker.trackCourseOrder(PaymentPreviewActivity.this, course,
                                sourcePage, couponValue, "牛币", course.price - couponValue, "Y", "", showExpiry);
                        AnalyticsEvents.enrollMasterCourse(PaymentPreviewActivity.this, course,
                                sourcePage, couponValue, "牛币", course.price - couponValue,
                                "Y", "", showExpiry);
                        // Subscribers of EventBusBean receive hideView set to true. This
                        // activity's own onEvent ignores it because loginSuccess is not set.
                        EventBusBean messageEvent = new EventBusBean();
                        messageEvent.hideView = true;
                        EventBus.getDefault().post(messageEvent);
                        finish();
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(PaymentPreviewActivity.this, getString(R.string.pay_failed));
                        AnalyticsTracker.trackCourseSignUp(PaymentPreviewActivity.this, course,
                                sourcePage, couponValue, "failed", course.price - couponValue, "N", "", showExpiry);
                        AnalyticsEvents.enrollMasterCourse(PaymentPreviewActivity.this, course,
                                sourcePage, couponValue, "failed", course.price - couponValue,
                                "N", "", showExpiry);
                    }

                    @Override
                    public void noConnectionError(VolleyError e) {
                        ToastUtils.show(PaymentPreviewActivity.this, getString(R.string.pay_failed));
                        AnalyticsTracker.trackCourseSignUp(PaymentPreviewActivity.this, course,
                                sourcePage, couponValue, "failed", course.price - couponValue, "N", "", showExpiry);
                        AnalyticsEvents.enrollMasterCourse(PaymentPreviewActivity.this, course,
                                sourcePage, couponValue, "failed", course.price - couponValue,
                                "N", "", showExpiry);
                    }
                };
            }

        }, this);
    }

    /**
     * Confirming opens TopupActivity without finishing this screen, so the user can return and tap
     * pay again. The negative button has no handler of its own.
     */
    private void showTopupPrompt() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("牛币不足,是否前往充值?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setClass(PaymentPreviewActivity.this, TopupActivity.class);
                        startActivity(intent);
                    }
                }).build().show();
    }

    /**
     * Does nothing when no prompt has been built or it is already hidden.
     */
    public void dismissLoginPrompt() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }
}
