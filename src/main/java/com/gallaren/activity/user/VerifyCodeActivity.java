/*
 * Collects a phone number, asks the server to text a verification code, and moves on to
 * ResetPasswordActivity once the code is confirmed. The send button calls sendVerifyCode(false),
 * and its success opens the VerificationCodeDialog held in codeTimer and starts the dialog's
 * countdown. The dialog then calls back into this activity to confirm a typed code or to request a
 * resend. Both requests read the number from phoneInput when they are sent, so the number in the
 * field at confirmation is the one passed on. resetMode, read from the launching intent, changes
 * the title, limits which number may be used and is forwarded to the next screen.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonBuilder;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.VerificationCodeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener, VerificationCodeDialog.VerificationCodeListener {

    EditText phoneInput;

    Button sendCodeButton;

    Button backButton;

    View translucentLayout;

    private TextView loginTitle;

    /**
     * Built in initData with this activity as its listener, so initData must run before any
     * callback. It stays hidden until the first send succeeds, and the same instance is reused for
     * resends.
     */
    VerificationCodeDialog codeTimer = null;

    /**
     * True when the launching intent carries the changePassword extra, and false when the extra is
     * absent.
     */
    private boolean resetMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verifycode;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phoneInput = (EditText) findViewById(R.id.phone_number);
        sendCodeButton = (Button) findViewById(R.id.send_code);
        backButton = (Button) findViewById(R.id.back_button);
        translucentLayout = findViewById(R.id.translucent_layout);
        loginTitle = (TextView) findViewById(R.id.login_title);
        resetMode = getIntent().getBooleanExtra(Keys.IntentKeys.changePassword, false);

        if (resetMode) {
            // The title switches to "change password" only in reset mode; otherwise the layout's
            // own title stays.
            loginTitle.setText("修改密码");
        }
        sendCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        codeTimer = new VerificationCodeDialog(this);
        // The dialog reports entered codes, resend taps and its dismissal through this listener,
        // handled by the three callbacks at the end of the class.
        codeTimer.setListener((VerificationCodeDialog.VerificationCodeListener) this);
    }

    /**
     * Posts the phone number to request a code. The resend flag picks both the endpoint and the
     * JSON wrapper key, and only a first send opens the dialog.
     */
    private void sendVerifyCode(final boolean resend) {

        final String mobile = phoneInput.getText().toString();

        // Only empty input is rejected here; the number is sent as typed, with no format check or
        // trimming.
        if (mobile != null && !mobile.equals("")) {
            RequestManager.getInstance().post(new ApiRequest() {

                @Override
                public String getUrl() {
                    // A first send goes to users/reset, and a resend goes to
                    // verification/mobile/resend.
                    return resend ? ApiUrls.v2Url("verification/mobile/resend") : ApiUrls.v2Url("users/reset");
                }

                @Override
                public JSONObject getParams() {
                    HashMap<String, String> params = new HashMap<>();
                    // The country code is fixed at 86 for every request from this screen.
                    params.put("countryCode", "86");
                    params.put("mobile", mobile);
                    // The params map is wrapped under "verification" for a resend and under "form"
                    // for a first send.
                    return resend ? JsonBuilder.getInstance().wrap("verification", params) : JsonBuilder.getInstance().wrap("form", params);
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

                            // On a resend the dialog is already open with the number set, so only
                            // the countdown restarts.
                            if (!resend) {
                                codeTimer.setPhoneNumber(mobile);
                                codeTimer.showAndFocus();
                                // Dims the screen behind the dialog; onDismissed hides it again.
                                translucentLayout.setVisibility(View.VISIBLE);
                            }
                            codeTimer.startCountdown();
                            showToast(R.string.send_verification_code_complete);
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
        } else {
            ToastUtils.show(this, getString(R.string.please_input_phone_number));
        }
    }

    /**
     * Sends the number and the code reported by the dialog, and on success hands off to the
     * password screen.
     */
    private void confirmPhoneCode(final String code) {

        final String mobile = phoneInput.getText().toString();

        RequestManager.getInstance().post(new ApiRequest() {

            @Override
            public String getUrl() {
                return ApiUrls.v2Url("verification/mobile/confirm");
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("countryCode", "86");
                params.put("mobile", mobile);
                params.put("code", code);

                // The resulting body is {"verification": {"countryCode": "86", "mobile": ...,
                // "code": ...}}.
                JSONObject object = new JSONObject(params);
                JSONObject post = new JSONObject();

                try {
                    post.put("verification", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return post;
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
                        Intent intent = new Intent();
                        intent.putExtra(Keys.IntentKeys.userMobile, mobile);
                        // Passes the same resetMode on, so the next screen knows which flow it
                        // belongs to.
                        intent.putExtra(Keys.IntentKeys.changePassword, resetMode);
                        intent.setClass(VerifyCodeActivity.this, ResetPasswordActivity.class);
                        startActivity(intent);
                        // Closes this screen, so Back from the password screen does not return to
                        // code entry.
                        finish();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.send_code:
                // In reset mode the trimmed input is compared with the stored account pref, which
                // falls back to an empty string when unset. A mismatch shows a toast that only the
                // logged-in account's password can be changed, and nothing is sent.
                if(resetMode && !getTrimmedText(phoneInput).equals(SharedPrefs.getString(Keys.PrefKeys.account, ""))) {
                    showToast("只能修改当前登录账号密码");
                } else {
                    sendVerifyCode(false);
                }
                break;
        }
    }


    /**
     * Called by the dialog with the code the user typed; the code is sent for confirmation without
     * local checks.
     */
    @Override
    public void onVerificationCodeEntered(String content) {
        confirmPhoneCode(content);
    }

    /**
     * A resend from the dialog reuses the send path with resend set, which keeps the dialog open.
     */
    @Override
    public void onResendRequested() {
        sendVerifyCode(true);
    }

    /**
     * Hides the dimming layer whenever the dialog reports that it has closed.
     */
    @Override
    public void onDismissed() {
        translucentLayout.setVisibility(View.GONE);
    }
}
