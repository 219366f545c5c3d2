/*
 * Lets the signed-in user change the account email in two steps: request a verification code for
 * the entered address, then submit the address with that code. Both the send-code view and the OK
 * button go through onClick, which validates the input and then builds a URL that RequestManager
 * sends, with each reply handled by a listener object built with this activity. CountdownThread,
 * when run, reads secondsLeft and posts the remaining count once per second to countdownHandler.
 */
package com.gallaren.ui.activities.woniu.setting;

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
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.Utility;

public class UpdateEmailActivity extends TitleBaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText codeEdit;
    TextView sendCodeButton;
    private Button okButton;

    private String phone;
    private String code;
    
    /**
     * Countdown start. CountdownThread counts from this value down to 0 inclusive, so 60 gives up
     * to 61 messages about one second apart.
     */
    private int secondsLeft = 60;
    /**
     * Built when the field is initialised, with this activity. It receives the messages that
     * CountdownThread posts from its background thread.
     */
    private Handler countdownHandler = new EmailCountdownHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_updateemail;
    }

    @Override
    protected void setupViews() {
        setTitle(R.string.setting_account_update_email);
        phoneEdit = (EditText) findViewById(R.id.et_updateemail_phone);
        codeEdit = (EditText) findViewById(R.id.et_updateemail_verification);
        sendCodeButton = (TextView) findViewById(R.id.tv_updateemail_verification_btn);
        okButton = (Button) findViewById(R.id.btn_updateemail_ok);
        sendCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
    }

    @Override
    public void onClick(View v) {
        // Read once for both buttons and trimmed, so spaces around the typed address neither fail
        // the email check nor end up in the request URL. The field holds the email text.
        phone = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_updateemail_verification_btn:
                if (!TextUtils.isEmpty(phone))
                    if (Utility.isEmail(phone)) {
                        // Closes the soft keyboard for the clicked view's window before the code
                        // request is sent.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(v, InputMethodManager.RESULT_SHOWN);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        sendEmailVerifyCode(phone);
                    } else
                        show("邮箱输入有误，请重新输入");
                else
                    show("请输入邮箱");
                break;
            case R.id.btn_updateemail_ok:
                // The OK path repeats the same non-empty and Utility.isEmail checks as the
                // send-code path, so a code is only submitted together with an address that passes
                // them.
                code = codeEdit.getText().toString();
                if (!TextUtils.isEmpty(phone))
                    if (Utility.isEmail(phone)) {
                        // Only a code accepted by Utility.isSixDigital reaches updateEmail. Any
                        // other code shows the error message.
                        if (Utility.isSixDigital(code))
                            updateEmail(phone, code);
                        else
                            show("请输入正确的验证码");
                    } else
                        show("邮箱输入有误，请重新输入");
                else
                    show("请输入邮箱");
                break;
            default:
                break;
        }
    }

    private void updateEmail(final String phone, String code) {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetUserByEmail/"
                        + UserSession.getUserId() + "/" + phone + "/" + code,
                        UpdateEmailActivity.this,
                        new UpdateEmailResultListener(this, phone));
    }

    /**
     * Asks the service to send a code to the address, which is appended unencoded as the last path
     * segment.
     */
    private void sendEmailVerifyCode(String phone) {
        RequestManager.request("http://203.0.113.10:9888/MobileService.svc/GetEmailVerifyCode/" + phone,
                UpdateEmailActivity.this,
                new EmailCodeListener(this));
    }
    
    /**
     * Each pass sleeps one second, then posts what=123 with obj set to the current count i, for i
     * from secondsLeft down to 0. An interrupt cuts that pass short, so its message is not sent;
     * the loop goes on with the next value.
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
