/*
 * Resets a forgotten password using a phone number and a six-digit code. The send-code button
 * checks the number, hides the keyboard and asks the server whether that user exists. The OK
 * button checks the number and the code, then sends both in one request. Each request gets its own
 * callback through RequestManager. CountdownThread posts a per-second count to countdownHandler.
 * Page start and end, and durations, are reported to MobclickAgentUtil on resume and pause.
 */
package com.gallaren.ui.activities.woniu;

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
import com.gallaren.logic.http.request.RequestCallback;
import com.gallaren.logic.http.request.RequestManager;
import com.gallaren.logic.http.request.RequestParams;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.util.Utility;
import com.gallaren.utils.MobclickAgentUtil;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	private TextView backView;
	private EditText phoneInput;
	private EditText codeInput;
	TextView sendCodeView;
	private Button okButton;
	private String code;
	String phone;
	Intent intent;
	
	/**
	 * Starting value of CountdownThread's count, which runs down to 0 inclusive.
	 */
	private int countdownSeconds = 60;
	
	//检查手机号回调函数
	private RequestCallback checkUserCallback = new ForgetCheckUserCallback(this);
	//发送验证码回调
	private RequestCallback sendCodeCallback = new ForgetSendCodeCallback(this);
	//重置密码回调函数
	private RequestCallback resetCallback = new ForgetResetCallback(this);
	//handler
	private Handler countdownHandler = new CountdownHandler(this);
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_forgetpwd;
	}
	
	@Override
	protected void setupViews() {
		backView = (TextView) findViewById(R.id.tv_forgetpwd_back);
		phoneInput = (EditText) findViewById(R.id.et_forgetpwd_phone);
		codeInput = (EditText) findViewById(R.id.et_forgetpwd_verification);
		sendCodeView = (TextView) findViewById(R.id.tv_forgetpwd_verification_btn);
		okButton = (Button) findViewById(R.id.btn_forgetpwd_ok);
		
		backView.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("ForgetPassword_Page");
		MobclickAgentUtil.onResumeDuration(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("ForgetPassword_Page");
		MobclickAgentUtil.onPauseDuration(this);
	}

	@Override
	public void onClick(View v) {
		// phone is read before the switch, so every click, back included, refreshes the stored
		// number.
		phone = phoneInput.getText().toString();
		switch (v.getId()) {
		case R.id.tv_forgetpwd_back:
			finish();
			break;
		case R.id.tv_forgetpwd_verification_btn:
			// Checks run in order: empty, then mobile format by Utility.isMobileNO. Only a number
			// that passes both reaches the server check.
			if (!TextUtils.isEmpty(phone)) {
				if (Utility.isMobileNO(phone)) {
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
					// The window token of the clicked view is used to hide the soft keyboard
					// before the request starts.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
					// 检查手机号是否存在
					checkUserExists(phone);
				} else {
					show("手机号码有误，请重新输入");
				}
			}else {
				show("请输入手机号码");
			}
			break;
		case R.id.btn_forgetpwd_ok:
			// The code is read only for the OK button, right before it is checked.
			code = codeInput.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				if (Utility.isMobileNO(phone)) {
					// A code that fails Utility.isSixDigital sends nothing and shows a message
					// instead.
					if (Utility.isSixDigital(code))
						resetPassword(phone, code);
					else
						show("请输入正确的验证码");
				} else {
					show("手机号码有误，请重新输入");
				}
			}else {
				show("请输入手机号码");
			}
			break;
		}
	}
	
	private void checkUserExists(String phone) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		// The phone number is the last URL path segment, sent as typed.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/CheckUserByUserName/" + phone;
		
		RequestManager.getInstance().request(this, params, checkUserCallback);
	}
	
	//请求验证码
	final void requestVerifyCode(String phone) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		// The same phone goes into a different endpoint, with sendCodeCallback taking the result.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetFindPwdVerifyCode/" + phone;

		RequestManager.getInstance().request(this, params, sendCodeCallback);
	}
	
	private void resetPassword(String phone, String code) {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.requireLogin = true;
		// Phone and code are sent as two consecutive path segments of one GET.
		params.url = "http://203.0.113.10:9880/mobileservice.svc/GetUserByUserName/" + phone + "/" + code;
		
		RequestManager.getInstance().request(this, params, resetCallback);
	}
	
	/**
	 * Counts down from countdownSeconds, posting one message per second with code 123 and the
	 * remaining count boxed in obj.
	 */
	class CountdownThread extends Thread {
		@Override
		public void run() {
			// Sleeps before each send. With 60 it posts 61 messages: 60 after one second, down to
			// 0 after 61 seconds.
			for (int i = countdownSeconds; i >= 0; i--) {
				try {
					Thread.sleep(1000);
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
