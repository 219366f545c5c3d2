/*
 * Shows the signed-in user's points balance, consecutive check-in days and the state of two task
 * rows, and lets the user check in once per day. initData binds the views, routes every click to
 * onClick, registers with EventBus and then loads the current state with a GET to the user's
 * checkin path. A successful load or check-in POST both go through updateIntegralView, which sets
 * the balance text, the day count, the sign-in button image and the signedInToday flag, and
 * chooses which label of each task pair is visible. After a successful check-in an EventBusBean
 * tagged "sign_in_success" is posted to other subscribers, and receiving a "user_info_completed"
 * event reloads the screen. Registration in initData is paired with unregistration in onDestroy.
 */
package com.gallaren.activity.personnel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.user.UserInfoEditActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.model.bean.BalanceBean;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.CheckInInfoBean;
import com.gallaren.model.bean.EventBusBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class IntegralActivity extends TitleBarActivity implements View.OnClickListener {

    TextView balanceText;
    TextView signedDaysText;
    ImageView signInButton;

    /**
     * The complete-info and sign-first-course rows each have a pair of labels, and
     * updateIntegralView shows exactly one label of each pair depending on the server summary.
     */
    TextView completeInfoFinishedText;
    TextView completeInfoText;
    TextView signFirstCourseFinishedText;
    TextView signFirstCourseText;
    TextView publishTopicText;
    TextView publishCommentText;
    TextView addTopicLikeText;
    TextView shareTopicText;
    TextView finishFirstCourseText;
    TextView buyCourseText;
    TextView topicAddedCommentText;
    TextView topicSharedText;
    TextView topicAddLikeText;
    TextView topicBestText;

    /**
     * Holds the activity so the Intent built inside the anonymous ResponseListener in
     * openUserInfoEdit has a Context, since `this` there refers to the listener.
     */
    private Context activityContext;
    /**
     * Starts false, so the sign-in button accepts taps until a server response shows that today's
     * check-in already exists; onClick reads it to skip the POST.
     */
    private boolean signedInToday = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        setTitle2("积分");
        initViews();
        initListeners();
        activityContext = this;
        // Registration happens before the first load so that events posted while it runs are
        // received; onDestroy undoes it, and EventBus rejects registering the same object twice.
        EventBus.getDefault().register(this);
        loadIntegralInfo();
    }

    private void initViews() {
        balanceText = (TextView) findViewById(R.id.tv_integral_count);
        signedDaysText = (TextView) findViewById(R.id.already_sing_in_days);
        signInButton = (ImageView) findViewById(R.id.iv_sign_in_btn);

        completeInfoFinishedText = (TextView) findViewById(R.id.tv_get_coin_complete_info_finished);
        completeInfoText = (TextView) findViewById(R.id.tv_get_coin_complete_info);
        signFirstCourseFinishedText = (TextView) findViewById(R.id.tv_get_coin_sign_first_corse_finished);
        signFirstCourseText = (TextView) findViewById(R.id.tv_get_coin_sign_first_corse);
        publishTopicText = (TextView) findViewById(R.id.tv_get_coin_publish_topic);
        publishCommentText = (TextView) findViewById(R.id.tv_get_coin_publish_comment);
        addTopicLikeText = (TextView) findViewById(R.id.tv_get_coin_add_topic_like);
        shareTopicText = (TextView) findViewById(R.id.tv_get_coin_share_topic);
        finishFirstCourseText = (TextView) findViewById(R.id.tv_get_coin_finish_first_corse);
        buyCourseText = (TextView) findViewById(R.id.tv_get_coin_buy_course);
        topicAddedCommentText = (TextView) findViewById(R.id.tv_get_coin_topic_was_added_comment);
        topicSharedText = (TextView) findViewById(R.id.tv_get_coin_topic_was_shared);
        topicAddLikeText = (TextView) findViewById(R.id.tv_get_coin_topic_was_add_like);
        topicBestText = (TextView) findViewById(R.id.tv_get_coin_topic_was_add_to_be_best);


    }

    /**
     * Every listener is this activity, so onClick decides by view id; rows registered here that
     * have no case in the switch, such as ll_get_coin and ll_get_coin_share_topic, respond to taps
     * without doing anything.
     */
    private void initListeners() {
        completeInfoText.setOnClickListener(this);
        signFirstCourseText.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        findViewById(R.id.ll_get_coin).setOnClickListener(this);
        findViewById(R.id.ll_exchange).setOnClickListener(this);
        findViewById(R.id.ll_get_coin_publish_topic).setOnClickListener(this);
        findViewById(R.id.ll_get_coin_publish_comment).setOnClickListener(this);
        findViewById(R.id.ll_get_coin_add_topic_like).setOnClickListener(this);
        findViewById(R.id.ll_get_coin_share_topic).setOnClickListener(this);
        findViewById(R.id.ll_get_coin_finish_first_corse).setOnClickListener(this);
        findViewById(R.id.ll_get_coin_buy_course).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Course-related targets call DensityUtils.showMainTab with index 0 and topic-related rows
        // with index 1; the exchange row only shows a dialog.
        switch (v.getId()) {
            case R.id.iv_sign_in_btn:
                // Once a load or check-in has set signedInToday, further taps send no second
                // check-in request for the same day.
                if (!signedInToday) {
                    signIn();
                }
                break;
            case R.id.ll_exchange:
                showNotOnlineDialog();
                break;
            case R.id.tv_get_coin_complete_info:
                openUserInfoEdit();
                break;
            case R.id.tv_get_coin_sign_first_corse:
                DensityUtils.showMainTab(this, 0);
                break;
            case R.id.ll_get_coin_publish_topic:
            case R.id.ll_get_coin_publish_comment:
            case R.id.ll_get_coin_add_topic_like:
                DensityUtils.showMainTab(this, 1);
                break;
            case R.id.ll_get_coin_finish_first_corse:
            case R.id.ll_get_coin_buy_course:
                DensityUtils.showMainTab(this, 0);
                break;
        }
    }

    /**
     * Because autoDismiss is false, the positive button would not close the dialog by itself, so
     * its callback dismisses it explicitly; cancelable(true) also lets the user close it with back
     * or an outside tap.
     */
    private void showNotOnlineDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("提示")
                .content("该功能暂未上线 敬请期待")
                .positiveText("确定")
                .autoDismiss(false)
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Fetches the check-in state with a GET that shows the wait dialog; the error and
     * no-connection callbacks are empty, so a failed request leaves the screen as it was.
     */
    private void loadIntegralInfo() {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The user id comes from SharedPrefs with a null default and is placed in the path
                // before v2Url adds its prefix, for example id "42" gives "user/42/checkin".
                return ApiUrls.v2Url("user/" + SharedPrefs.getString(Keys.PrefKeys.userId, null) + "/checkin");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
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
                    public void requestSuccess(String data) {
                        // The response is parsed into BaseData, and its balance, summary and
                        // check_in fields are handed to updateIntegralView in that order.
                        updateIntegralView(JsonUtils.fromJson(data, BaseData.class).balance, JsonUtils.fromJson(data, BaseData.class).summary, JsonUtils.fromJson(data, BaseData.class).check_in);
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, this);
    }

    /**
     * Sends a POST to the same checkin path the load uses; the response carries the same fields,
     * so the screen can refresh without a second GET.
     */
    private void signIn() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("user/" + SharedPrefs.getString(Keys.PrefKeys.userId, null) + "/checkin");
            }

            @Override
            public Map<String, String> getGETMethodParams() {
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
                    public void requestSuccess(String data) {
                        updateIntegralView(JsonUtils.fromJson(data, BaseData.class).balance, JsonUtils.fromJson(data, BaseData.class).summary, JsonUtils.fromJson(data, BaseData.class).check_in);
                        // Other screens learn the new balance from this event: balanceNum is the
                        // balance turned into text, for example 120 becomes "120".
                        EventBusBean bean = new EventBusBean();
                        bean.tag = "sign_in_success";
                        bean.balanceNum = JsonUtils.fromJson(data, BaseData.class).balance + "";
                        EventBus.getDefault().post(bean);
                    }

                    @Override
                    public void requestError(VolleyError error) {

                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, this);
    }

    /**
     * The int balance is concatenated with "" because TextView.setText(int) would treat the number
     * as a string resource id. A null checkInInfoBean shows zero days and clears the flag without
     * changing the button image.
     */
    private void updateIntegralView(int balance, BalanceBean summary, CheckInInfoBean checkInInfoBean) {
        balanceText.setText(balance + "");
        if (checkInInfoBean == null) {
            signedInToday = false;
            signedDaysText.setText("已连续签到0天");
        } else {
            signedDaysText.setText("已连续签到" + checkInInfoBean.days + "天");
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            // Today is detected by string equality with the device's local date in yyyy/MM/dd
            // form; formatSlashDate gives the check-in time (epoch seconds) in that pattern.
            if (DateUtils.formatSlashDate(checkInInfoBean.time).equals(sdf.format(dt))) {
                // Marking today as done both swaps the button image and makes onClick ignore later
                // taps.
                signedInToday = true;
                signInButton.setImageResource(R.mipmap.sing_in_ed);
            } else {
                signedInToday = false;
                signInButton.setImageResource(R.mipmap.sing_in);
            }

        }

        // A summary value of "0" shows the clickable completeInfoText, and any other value shows
        // the finished label instead; the signup field on the next branch follows the same rule.
        if (summary.info.equals("0")) {
            completeInfoText.setVisibility(View.VISIBLE);
            completeInfoFinishedText.setVisibility(View.GONE);
        } else {
            completeInfoText.setVisibility(View.GONE);
            completeInfoFinishedText.setVisibility(View.VISIBLE);
        }
        if (summary.signup.equals("0")) {
            signFirstCourseText.setVisibility(View.VISIBLE);
            signFirstCourseFinishedText.setVisibility(View.GONE);
        } else {
            signFirstCourseText.setVisibility(View.GONE);
            signFirstCourseFinishedText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches the user record first so the edit screen opens with current data as an intent extra;
     * when no user id is stored (null or empty), nothing happens.
     */
    private void openUserInfoEdit() {
        final String userId = SharedPrefs.getString(Keys.PrefKeys.userId, null);
        if (!TextUtils.isEmpty(userId)) {
            RequestManager.getInstance().getRequest(new ApiRequest() {
                @Override
                public String getUrl() {
                    // Unlike the checkin URLs, only "user" goes through v2Url and the id is
                    // appended afterwards, for example v2Url("user") + "/42".
                    return ApiUrls.v2Url("user") + "/" + userId;
                }

                @Override
                public JSONObject getParams() {
                    return super.getParams();
                }

                @Override
                public boolean showWaitDialog() {
                    // No wait dialog is shown for this request, unlike the two checkin requests.
                    return false;
                }

                @Override
                public ResponseListener getRespListener() {
                    return new ResponseListener() {
                        @Override
                        public void requestSuccess(String data) {
                            Intent userInfoEditIntent = new Intent(activityContext, UserInfoEditActivity.class);
                            // The parsed BaseData.user is passed under Keys.IntentKeys.userInfo,
                            // and the key the edit screen reads must match it.
                            userInfoEditIntent.putExtra(Keys.IntentKeys.userInfo, JsonUtils.fromJson(data, BaseData.class).user);
                            startActivity(userInfoEditIntent);

                        }

                        @Override
                        public void requestError(VolleyError error) {

                        }

                        @Override
                        public void noConnectionError(VolleyError error) {

                        }
                    };
                }
            }, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * A non-null bean tagged "user_info_completed" triggers a full reload, which refreshes the
     * summary so the complete-info row can switch to its finished label; other tags and a null
     * bean or tag are ignored.
     */
    @Subscribe
    public void onEvent(EventBusBean evBean) {
        if (evBean != null) {
            if (evBean.tag != null && evBean.tag.equals("user_info_completed")) {
                loadIntegralInfo();
            }
        }
    }
}
