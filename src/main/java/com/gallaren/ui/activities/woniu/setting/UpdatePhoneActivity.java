/*
 * Lets the signed-in user change the account's mobile number using a verification code. The area
 * code is chosen in AreaCodeActivity and shown as "+N" in areaCodeView. Every request URL reads
 * the area code back from that view with the "+" removed. The send-code action requests a code for
 * the area code and number. The OK action submits the user id, area code, number and code. Replies
 * go to listener objects built with this activity.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.ui.activities.woniu.AreaCodeActivity;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.Utility;

public class UpdatePhoneActivity extends TitleBaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    TextView sendCodeButton;
    private Button okButton;
    private TextView areaCodeView;

    private String phone;
    private String code;
    
    /**
     * Countdown start. CountdownThread counts from here down to 0 inclusive, so 60 gives up to 61
     * messages.
     */
    private int secondsLeft = 60;
    /**
     * Built when the field is initialised, with this activity. It receives the count messages
     * posted by CountdownThread.
     */
    private Handler countdownHandler = new PhoneCountdownHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_updatephone;
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.setting_account_update_phone);
        phoneEdit = (EditText) findViewById(R.id.et_updatephone_phone);
        codeEdit = (EditText) findViewById(R.id.et_updatephone_verification);
        sendCodeButton = (TextView) findViewById(R.id.tv_updatephone_verification_btn);
        okButton = (Button) findViewById(R.id.btn_updatephone_ok);
        areaCodeView = (TextView) findViewById(R.id.tv_updatephone_areacode);
        areaCodeView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initialized() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored completely, including the call to super.
        if (data != null) {
            // Defaults to 86 when the extra is missing. The value is only applied when the result
            // code is 1 and the request code is 0, which is the code used by the area-code click.
            int areaCode = data.getIntExtra("areacode", 86);
            if (resultCode == 1)
                switch (requestCode) {
                    case 0:
                        // Shown with a leading "+", so 852 appears as "+852". Both request
                        // builders strip the "+" again.
                        areaCodeView.setText("+" + areaCode);
                        break;
                    default:
                        break;
                }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Not trimmed. The only check on the number itself is that it is not empty.
        phone = phoneEdit.getText().toString();
        switch (v.getId()) {
            case R.id.tv_updatephone_areacode:
                // Request code 0 matches the case handled in onActivityResult.
                startActivityForResult(new Intent(this, AreaCodeActivity.class), 0);
                break;
            case R.id.tv_updatephone_verification_btn:
                if (!TextUtils.isEmpty(phone)) {
                    // Closes the soft keyboard for the clicked view's window before requesting the
                    // code.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(v, InputMethodManager.RESULT_SHOWN);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    sendPhoneVerifyCode(phone);
                } else
                    show("请输入手机号码");
                break;
            case R.id.btn_updatephone_ok:
                code = codeEdit.getText().toString();
                // A code is only submitted with a non-empty number and when Utility.isSixDigital
                // accepts it.
                if (!TextUtils.isEmpty(phone))
                    if (Utility.isSixDigital(code))
                        updatePhone(phone, code);
                    else
                        show("请输入正确的验证码");
                else
                    show("请输入手机号码");
                break;
            default:
                break;
        }
    }

    /**
     * Path segments are the user id, the area code without "+", the number and the code. For
     * example, user 42, "+86", 5550100 and 123456 give .../42/86/5550100/123456. The listener also
     * receives the number.
     */
    private void updatePhone(final String phone, String code) {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetUserByMobile_2/"
                        + UserSession.getUserId() + "/"
                        + areaCodeView.getText().toString().trim().replace("+", "") + "/" + phone + "/" + code,
                        UpdatePhoneActivity.this,
                        new UpdatePhoneListener(this, phone));
    }

    /**
     * Builds the code request from the area code currently shown and the untrimmed number.
     */
    private void sendPhoneVerifyCode(String phone) {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetMobileVerifyCode_2/"
                        + areaCodeView.getText().toString().trim().replace("+", "") + "/" + phone,
                        UpdatePhoneActivity.this,
                        new PhoneCodeListener(this));
    }
    
    /**
     * Each pass sleeps one second, then posts what=123 with the current count i, for i from
     * secondsLeft down to 0. An interrupt skips that pass's message and the loop continues.
     */
    class CountdownThread extends Thread {

        @Override
        public void run() {
            for (int i = secondsLeft; i >=0; i--) {
                try {
                    sleep(1000);
                    Message msg = new Message();
                    msg.what = 123;
                    msg.obj = i;
                    countdownHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
