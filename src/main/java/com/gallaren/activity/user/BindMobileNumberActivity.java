/*
 * Binds a phone number to the signed-in account. The send button checks the typed number. It
 * searches the server for users with that number and sends a verification code only if none is
 * found. The code dialog reports the entered code or a resend request back here. A confirmed code
 * opens ResetPasswordActivity in set-password mode, and its RESULT_OK leads on to MainActivity.
 * The mobileNumber field is shared state: each request builder reads it when the request is built,
 * so it must be set before any request goes out.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.ui.activities.MainActivity;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.app.AppManager;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.widgets.VerificationCodeDialog;
import com.gallaren.common.widgets.WarningDialog;
import com.gallaren.model.bean.BaseData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the send button and as the listener for both dialogs it uses.
 * VerificationCodeDialog reports the entered code, resend requests and dismissal. WarningDialog
 * reports its left and right actions.
 */
public class BindMobileNumberActivity extends TitleBarActivity implements
        View.OnClickListener, VerificationCodeDialog.VerificationCodeListener,
        WarningDialog.WarningListener{

    EditText mobileEditText;
    Button sendCodeButton;
    VerificationCodeDialog codeDialog = null;
    /**
     * Set by sendCode and sendVerificationCode from the text field. Every later request body reads
     * it, so a confirm or resend uses whatever number was last sent.
     */
    String mobileNumber = null;
    /**
     * Overlay shown while the code dialog is open and hidden again in onDismissed.
     */
    View translucentLayout;
    /**
     * Guards bindMobileNumber in onRightAction. Nothing in this class sets it, so it stays false
     * unless changed elsewhere.
     */
    boolean shouldBind = false;
    /**
     * Request code for the ResetPasswordActivity launch. onActivityResult compares against this
     * field, not its own same-named parameter.
     */
    int requestCode = 1;
    /**
     * True when the caller passed the boolean extra. It changes the back behaviour and the
     * post-bind navigation.
     */
    boolean fromThirdPartLogin = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobilenumber;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        setLeftText(getString(R.string.bind_mobile_number));
        // A missing extra defaults to false, so a plain launch behaves as not coming from
        // third-party login.
        fromThirdPartLogin = getIntent().getBooleanExtra(Keys.IntentKeys.keyBoolean, false);
        mobileEditText = (EditText) findViewById(R.id.mobile_number_edittext);
        sendCodeButton = (Button) findViewById(R.id.send_code_button);
        translucentLayout = findViewById(R.id.translucent_layout);
        sendCodeButton.setOnClickListener(this);
        // One dialog instance is created here and reused for every send, resend and confirm, so
        // its countdown and phone number carry over between sends.
        codeDialog = new VerificationCodeDialog(this);
        codeDialog.setListener(this);
        AnalyticsEvents.previewBindPhone(this);
    }

    @Override
    protected void onLeftClick() {
        // When opened from third-party login, leaving restarts that login screen before finishing,
        // so the user is not dropped out of the login flow.
        if(fromThirdPartLogin){
            Intent intent = new Intent();
            intent.setClass(this, ThirdpartLoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected boolean interceptBackKey() {
        // The back key takes the same path as the title-bar back icon, so both exits behave alike.
        onLeftClick();
        return true;
    }

    private void bindMobileNumber(){
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // Builds user/<id>/bind/mobile under the v2 base. If no user id is stored, Java
                // string concatenation inserts the text "null" in place of the id.
                String url = ApiUrls.v2Url("user") + "/"
                        + SharedPrefs.getString(Keys.PrefKeys.userId, null)
                        + "/bind/mobile";
                return url;
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                // The body takes the shape {"form":{"countryCode":"86","mobile":<mobileNumber>}}.
                // The bind call wraps its fields in "form", while the verification calls wrap
                // theirs in "verification".
                Map<String, String> params = new HashMap<String, String>();
                params.put("countryCode", "86");
                params.put("mobile", mobileNumber);
                JSONObject jsonObject = new JSONObject(params);
                JSONObject root = new JSONObject();
                try {
                    root.put("form", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return root;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        AnalyticsEvents.bindPhoneSuccess(BindMobileNumberActivity.this);
                        ToastUtils.showToast(BindMobileNumberActivity.this, getString(R.string.bind_success));
                        // The result is set before finish() so that a caller waiting for a result
                        // receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                        // For third-party login this also goes on to MainActivity and closes the
                        // login screen.
                        if(fromThirdPartLogin){
                            navigateToMain();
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

    private void showNumberRegistered(){
        // Shown as a long toast because the message is longer than the short notices used
        // elsewhere.
        ToastUtils.showLongToast(this, "该手机号码已注册，您可以使用手机号登录或绑定其他手机号");
    }

    // Checks whether the number is already registered before sending a verification code.
    private void sendCode(){
        // Stored in the field so the search URL built later reads the same value.
        mobileNumber = mobileEditText.getText().toString();
        if (mobileNumber == null || mobileNumber.equals("")) {
            ToastUtils.showToast(this, getString(R.string.please_input_mobile_phone_number));
        } else {
            // Only the length is checked. Any 11 characters pass, for example "12345678901" or
            // eleven letters, and 10 or 12 digits are rejected.
            if (mobileNumber.length() != 11) {
                ToastUtils.showToast(this, R.string.phone_number_not_legal);
            } else {
                RequestManager.getInstance().getRequest(new ApiRequest() {
                    @Override
                    public String getUrl() {
                        // The number is appended to the query string as typed, without URL
                        // encoding.
                        String url = ApiUrls.v2Url("users/search")
                                + "?mobile=" + mobileNumber;
                        return url;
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
                                // If parsing yields null, neither branch runs and the user sees
                                // nothing further.
                                BaseData data = (BaseData) JsonUtils.fromJson(response, BaseData.class);
                                if (data != null) {
                                    // A non-empty users list means some account already owns the
                                    // number. A null or empty list counts as free and moves on to
                                    // sending the code.
                                    if(data.users != null && data.users.size() > 0){
                                        showNumberRegistered();
                                    }else {
                                        sendVerificationCode();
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
        }
    }

    /**
     * The code is final so the anonymous request can read it when the body is built.
     */
    private void confirmCode(final String code){
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                String url = ApiUrls.v2Url("verification/mobile/confirm");
                return url;
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("countryCode", "86");
                params.put("mobile", mobileNumber);
                params.put("code", code);
                JSONObject jsonObject= new JSONObject(params);
                JSONObject root = new JSONObject();
                try {
                    root.put("verification", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return root;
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
                        // The dialog is dismissed before leaving, which triggers onDismissed and
                        // hides the overlay.
                        codeDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(BindMobileNumberActivity.this, ResetPasswordActivity.class);
                        // Set-password mode is chosen, and the number is passed along as the
                        // string extra.
                        intent.putExtra(Keys.IntentKeys.keyType, ResetPasswordActivity.MODE_SET_PASSWORD);
                        intent.putExtra(Keys.IntentKeys.keyString, mobileNumber);
                        // Launched for a result so that onActivityResult can move on to
                        // MainActivity when the password step succeeds.
                        startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        },this);
    }

    private void resendCode(){
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                String url = ApiUrls.v2Url("verification/mobile/resend");
                return url;
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("countryCode", "86");
                params.put("mobile", mobileNumber);
                JSONObject jsonObject = new JSONObject(params);
                JSONObject root = new JSONObject();
                try {
                    root.put("verification", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return root;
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
                        // A resend only restarts the dialog's countdown. The dialog is already
                        // showing and its phone number is already set.
                        codeDialog.startCountdown();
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

    private void sendVerificationCode(){
        // The field is read again rather than trusting the earlier value, and the same empty and
        // length checks repeat. The local copy is final so the success callback can pass it to the
        // dialog.
        final String phoneNumber = mobileEditText.getText().toString();
        mobileNumber = phoneNumber;
        if(phoneNumber == null || phoneNumber.equals("")){
            ToastUtils.showToast(this, getString(R.string.please_input_mobile_phone_number));
        }else {
            if(phoneNumber.length() != 11){
                ToastUtils.showToast(this, R.string.phone_number_not_legal);
            }else {
                RequestManager.getInstance().postRequest(new ApiRequest() {
                    @Override
                    public String getUrl() {
                        String url = ApiUrls.v2Url("verification/mobile/send");
                        return url;
                    }

                    @Override
                    public boolean showWaitDialog() {
                        return true;
                    }

                    @Override
                    public JSONObject getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("countryCode", "86");
                        params.put("mobile", mobileNumber);
                        JSONObject jsonObject = new JSONObject(params);
                        JSONObject root = new JSONObject();
                        try {
                            root.put("verification", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return root;
                    }

                    @Override
                    public ResponseListener getRespListener() {
                        return new ResponseListener() {
                            @Override
                            public void requestSuccess(String response) {
                                // The dialog is filled and opened only after the server accepts
                                // the send. A failed send leaves the screen unchanged because the
                                // error handlers do nothing.
                                codeDialog.setPhoneNumber(phoneNumber);
                                codeDialog.showAndFocus();
                                codeDialog.startCountdown();
                                // The overlay dims the screen behind the dialog until onDismissed
                                // hides it.
                                translucentLayout.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(BindMobileNumberActivity.this, "发送成功");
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

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the send button is registered with this listener, so any other id falls through
        // with no action.
        switch (id){
            case R.id.send_code_button:
                sendCode();
                break;
        }
    }

    @Override
    public void onVerificationCodeEntered(String code) {
        confirmCode(code);
    }

    @Override
    public void onResendRequested() {
        resendCode();
    }

    @Override
    public void onDismissed() {
        // Undoes the overlay shown after a successful send, whatever way the dialog closed.
        translucentLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onLeftAction(String content) {
        // Returns true without acting, so the left action does nothing beyond what the dialog does
        // itself.
        return true;
    }

    @Override
    public boolean onRightAction(String content) {
        // Binding runs only when the flag is set, and true is returned either way.
        if(shouldBind){
            bindMobileNumber();
        }
        return true;
    }

    private void navigateToMain() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        // The third-party login screen is closed only if AppManager still tracks it, so
        // MainActivity does not sit above a stale login screen.
        if (AppManager.getInstance().getActivity(ThirdpartLoginActivity.class) != null) {
            AppManager.getInstance().finishActivity(ThirdpartLoginActivity.class);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This.requestCode is the field, and the bare requestCode is the parameter. Only a
        // RESULT_OK from the ResetPasswordActivity launch moves on to MainActivity, and a
        // cancelled password step keeps the user here.
        if(requestCode == this.requestCode && resultCode == RESULT_OK){
            navigateToMain();
        }
    }
}
