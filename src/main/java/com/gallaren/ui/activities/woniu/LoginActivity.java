/*
 * Runs the login screen for returning users. It fills the phone and password fields from values
 * kept by the app's preferences helper, checks the input when the login button is tapped, and
 * posts the phone number, the MD5 hash of the password and the device id. initViews connects the
 * views to this activity's onClick and to separate watcher and listener classes that are each
 * given the activity. The shared loginCallback handles the server reply. The register link
 * replaces this screen, while forgot-password and third-party login open on top of it.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.net.request.RequestCallback;
import com.gallaren.logic.net.request.RequestManager;
import com.gallaren.logic.net.request.RequestParams;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.MD5;
import com.gallaren.util.Utility;
import com.gallaren.utils.GetDeviceInfo;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.common.util.ToastUtil;

/**
 * @fileName LoginActivity
 * @desc 老用户登录
 */

public class LoginActivity extends TitleBaseActivity implements OnClickListener {
    private Button loginButton;
    private TextView forgotPasswordText;
    private Intent intent;

    /**
     * These fields are package-private, so other classes in this package that are given the
     * activity can reach them.
     */
    EditText phoneEdit;
    EditText passwordEdit;
    ImageButton deletePhoneButton, deletePasswordButton;
    /**
     * Holds the values read on the last login tap. The password is kept as typed and is hashed
     * only when it is passed to login.
     */
    String phone, password;
    /**
     * Set to this in setupViews. It is used for every intent and toast in onClick.
     */
    Context context;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_woniu_login;
    }

    @Override
    protected void setupViews() {
        context = this;
        initViews();
    }

    @Override
    protected void initialized() {

    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.wn_logn_String));
        // rightText comes from TitleBaseActivity. Its id, right_text, is the case that opens
        // registration in onClick.
        setRightText(R.string.wn_register_String);
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.btn_login_login);
        forgotPasswordText = (TextView) findViewById(R.id.tv_login_forgotpassword);
        deletePhoneButton = (ImageButton) findViewById(R.id.ib_login_delete_phone);
        deletePasswordButton = (ImageButton) findViewById(R.id.ib_login_delete_password);

        rightText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

        deletePhoneButton.setOnClickListener(new DeletePhoneClickListener(this));
        deletePasswordButton.setOnClickListener(new DeletePasswordClickListener(this));

        // A field is prefilled only when the saved value is non-empty, so a blank stored value
        // leaves that field as the layout defines it.
        if (!TextUtils.isEmpty(NBApplication.getInstance().getSpUtil().getUserPhone())) {
            phoneEdit.setText(NBApplication.getInstance().getSpUtil().getUserPhone());
        }
        if (!TextUtils.isEmpty(NBApplication.getInstance().getSpUtil().getUserPassword())) {
            passwordEdit.setText(NBApplication.getInstance().getSpUtil().getUserPassword());
        }

        // 三方登录
        findViewById(R.id.btn_login_thirdlogin).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name "Login_Page" must be the same string passed to onPageEnd in onPause so the
        // start and end events pair up.
        MobclickAgentUtil.onPageStart("Login_Page");
        MobclickAgentUtil.onResumeDuration(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgentUtil.onPageEnd("Login_Page");
        MobclickAgentUtil.onPauseDuration(this);
    }

    // 页面的点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_text:// 注册
                intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                // Registration replaces this screen, so Back from it does not return here.
                // Forgot-password and third-party login leave this screen on the stack.
                finish();
                break;
            case R.id.btn_login_login:// 登录
                // The phone number is trimmed but the password is not, so leading or trailing
                // spaces count as part of the password.
                phone = phoneEdit.getText().toString().trim();
                password = passwordEdit.getText().toString();
                // The checks run in order: phone non-empty, phone format, password non-empty,
                // password rule. The first one that fails shows its toast and stops the login. For
                // example, the phone "123" is non-empty but fails isMobileNO, so the user sees
                // "手机号码有误，请重新输入".
                if (!TextUtils.isEmpty(phone)) {
                    if (Utility.isMobileNO(phone)) {
                        if (!TextUtils.isEmpty(password)) {
                            if (Utility.isValidPassword(password)) {
                                // The sequence ends with the soft keyboard hidden, using the
                                // clicked button's window token, before the request starts.
                                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(view, 2);
                                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                login(phone, MD5.encode(password));
                            } else {
                                ToastUtil.showShort(context, "您输入的密码有误，请重新输入");
                            }
                        } else {
                            ToastUtil.showShort(context, "请输入密码");
                        }
                    } else {
                        ToastUtil.showShort(context, "手机号码有误，请重新输入");
                    }
                } else {
                    ToastUtil.showShort(context, "请输入正确的手机号码");
                }
                break;

            case R.id.tv_login_forgotpassword:// 忘记密码
                intent = new Intent(context, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login_thirdlogin:// 第三方登录
                intent = new Intent(context, OtherLoginActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // 登录的方法
    private void login(String phone, String password) {
        RequestParams params = new RequestParams();
        params.method = "POST";
        params.showProgress = true;
        params.url = "http://203.0.113.10:9880/mobileservice.svc/UserLogin_2?";
        // The body is a form-style string with the values joined as given, with UserSource fixed
        // at 1. Only the hash produced in onClick is sent, never the raw password.
        params.body = "UserName=" + phone + "&Password=" + password + "&DeviceNo=" + GetDeviceInfo.getAndroidId() + "&UserSource=1";
        RequestManager.getInstance().execute(this, params, loginCallback);
    }

    /**
     * One callback is built when the activity is constructed and is reused for every login
     * attempt.
     */
    private RequestCallback loginCallback = new LoginCallback(this);
}
