/*
 * Runs the phone-number registration screen. A tap on the code button checks the phone number,
 * hides the keyboard and sends a GET to checkMobileRegistered. A tap on the register button runs
 * every input check and POSTs the form through registerUser. Both requests share RequestManager
 * and report back through callback objects built from this activity. CountdownThread posts the
 * remaining seconds to countdownHandler once a second.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.Utility;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.common.util.ToastUtil;

public class RegisterActivity extends TitleBaseActivity implements OnClickListener {
	private EditText phoneInput; // 用户名
	private EditText passwordInput; // 密码

	private EditText verifyCodeInput; // 验证码输入
	TextView verifyCodeButton; // 验证码获取按钮

	private Button registerButton; // 注册按钮
	private CheckBox consentCheckBox;
	private TextView agreementText;

	String phone; // 用户名
	String password; // 用户密码
	private String verifyCode; // 验证码

	Intent intent;
	Context context;

	private int countdownSeconds = 60; // 倒计时

	@Override
	protected int getLayoutId() {
		// The context is set to this activity here so that the toast calls in onClick have one.
		context = this;
		return R.layout.activity_woniu_register;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.wn_register_String);
		phoneInput = (EditText) findViewById(R.id.et_register_phone);
		passwordInput = (EditText) findViewById(R.id.et_register_password);
		verifyCodeInput = (EditText) findViewById(R.id.et_register_verification);
		verifyCodeButton = (TextView) findViewById(R.id.tv_register_verification_btn);
		registerButton = (Button) findViewById(R.id.btn_register_register);
		consentCheckBox = (CheckBox) findViewById(R.id.cb_register_consent);
		agreementText = (TextView) findViewById(R.id.register_tv_useragremment);

		verifyCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("Register_Page"); // 统计页面
		MobclickAgentUtil.onResumeDuration(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("Register_Page"); // 统计页面
		MobclickAgentUtil.onPauseDuration(this);
	}

	@Override
	public void onClick(View view) {
		// Both values are re-read from the inputs on every click, before the switch. Each branch
		// therefore sees the current text, and the shared fields hold the latest input.
		phone = phoneInput.getText().toString();
		password = passwordInput.getText().toString();

		switch (view.getId()) {

		// 检查手机号是否已注册
		case R.id.tv_register_verification_btn:
			if (!TextUtils.isEmpty(phone)) {
				if (Utility.isMobileNO(phone)) {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is asked to show and then at once hidden from the button's
					// window, so it ends up dismissed before the request's progress display
					// appears.
					inputManager.showSoftInput(view, 2);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					checkMobileRegistered(phone);
				} else {
					ToastUtil.showShort(context, "手机号码有误，请重新输入");
				}
			} else {
				ToastUtil.showShort(context, "请输入手机号码");
			}
			break;

		// 校验输入后提交注册
		case R.id.btn_register_register:
			// The code is read only in this branch, because fetching a code does not need it.
			verifyCode = verifyCodeInput.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				if (Utility.isMobileNO(phone)) {
					// The checks run in a fixed order and only the first failure is reported, with
					// nothing sent. For example, a valid phone with code "12345" shows the code
					// message even if the password is also empty.
					if (Utility.isSixDigital(verifyCode)) {
						if (!TextUtils.isEmpty(password)) {
							if (Utility.isValidPassword(password)) {
								if (consentCheckBox.isChecked()) {
									registerUser(phone, password, verifyCode);
								} else {
									show("请同意协议");
								}
							} else {
								ToastUtil.showShort(context, "您输入的密码有误，请重新输入");
							}
						} else {
							ToastUtil.showShort(context, "请输入密码");
						}
					} else {
						show("请输入正确的验证码");
					}
				} else {
					ToastUtil.showShort(context, "手机号码有误，请重新输入");
				}
			} else {
				ToastUtil.showShort(context, "请输入手机号码");
			}
			break;
		// Opens the agreement screen. It then falls through to default, which only breaks.
		case R.id.register_tv_useragremment:
			startActivity(new Intent(this, AgremmentActivity.class));
		default:
			break;
		}
	}

	/**
	 * Field initializers run when the activity is constructed, so each callback exists before any
	 * click can send a request.
	 */
	private RequestCallback checkUserListener = new CheckUserCallback(this);

	private void checkMobileRegistered(String string) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showProgress = true;
		// The phone number is appended to the URL as the final path segment.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/CheckUserByUserName/" + string;
		RequestManager.getInstance().send(this, params, checkUserListener);
	}

	// 每秒发送一次剩余秒数
	class CountdownThread extends Thread {

		@Override
		public void run() {
			// The loop counts down inclusively from countdownSeconds to 0, so the default 60 gives
			// 61 messages. The first carries 60 after one second and the last carries 0 after 61
			// seconds. An interrupt is caught and the loop moves on to the next value.
			for (int i = countdownSeconds; i >= 0; i--) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 123;
					// The int is autoboxed to an Integer and carried in obj, with what set to 123
					// as the tag.
					message.obj = i;
					countdownHandler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private RequestCallback verifyCodeListener = new VerifyCodeCallback(this);

	/**
	 * This method is package-private and not called in this class. It sends a GET for the given
	 * phone's code, with the result going to verifyCodeListener.
	 */
	void requestVerifyCode(String string) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showProgress = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetRegVerifyCode/" + string;
		RequestManager.getInstance().send(this, params, verifyCodeListener);
	}

	private Handler countdownHandler = new CountdownHandler(this);

	private RequestCallback registerListener = new RegisterCallback(this);

	private void registerUser(String username, String pas, String code) {
		RequestParams params = new RequestParams();
		params.method = "POST";
		params.showProgress = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/RegUser?";
		// This is a form-style body of key=value pairs joined with '&'. The phone number fills
		// both UserName and Mobile, and UserSource is fixed at 1.
		params.body = "UserName=" + username + "&Password=" + pas + "&VerifyCode=" + code + "&Mobile=" + username
				+ "&UserSource=1";
		RequestManager.getInstance().send(this, params, registerListener);
	}

}
