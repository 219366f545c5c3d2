/*
 * Logs in with an account name and password typed into two fields. Each field has its own text
 * watcher and clear button. The login button checks that both fields are non-empty, hides the
 * keyboard and posts the credentials. The posted data includes an MD5 of the password, the device
 * IMEI and a push token, sent under the tag "UserLoginByUE" with a LoginCallback. A non-cancelable
 * progress dialog is shown while the request runs. onDestroy cancels any request still running
 * under that tag.
 */
package com.gallaren.ui.activities.woniu;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gallaren.R;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.logic.net.RequestParams;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.MD5;
import com.gallaren.common.util.KeyboardUtils;
import com.gallaren.utils.PhoneUtil;
import com.gallaren.utils.PushAgentUtil;
import com.gallaren.common.util.ToastUtil;

/**
 * 其他登陆方式
 */
public class OtherLoginActivity extends TitleBaseActivity implements
		View.OnClickListener {

	private EditText nameEdit, passwordEdit;
	ImageButton clearPhoneButton, clearPasswordButton;
	private Button loginButton;
	ProgressDialog progressDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_otherlogin;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.wn_login_otherwise);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("登陆中，请稍后...");
		// Cannot be dismissed by the user; it stays up until code hides it.
		progressDialog.setCancelable(false);

		nameEdit = (EditText) findViewById(R.id.et_otherlogin_name);
		passwordEdit = (EditText) findViewById(R.id.et_otherlogin_password);
		clearPhoneButton = (ImageButton) findViewById(R.id.ib_otherlogin_delete_phone);
		clearPasswordButton = (ImageButton) findViewById(R.id.ib_otherlogin_delete_password);
		loginButton = (Button) findViewById(R.id.btn_otherlogin_login);

		clearPhoneButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		nameEdit.addTextChangedListener(new NameTextWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));

	}

	@Override
	protected void initialized() {
		
	}

	private void login(String loginName, String password) {
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("LoginName", loginName);
		// Only the MD5 of the password is sent, never the typed text.
		params.put("Password", MD5.encode(password));
		params.put("DeviceNo", PhoneUtil.getIMEI(this));
		params.put("UmengToken", PushAgentUtil
				.getPushDeviceToken(OtherLoginActivity.this));
		RequestManager.post(
				"http://203.0.113.10:9888/MobileService.svc/UserLoginByUE",
				"UserLoginByUE", params, new LoginCallback(
						OtherLoginActivity.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops an unfinished login so its callback does not run against a destroyed activity.
		RequestManager.cancel("UserLoginByUE");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_otherlogin_delete_phone:
			nameEdit.setText("");
			break;
		case R.id.ib_otherlogin_delete_password:
			passwordEdit.setText("");
			break;
		case R.id.btn_otherlogin_login:
			// The account name is trimmed, but the password is kept exactly as typed. The name is
			// checked before the password, so with both fields empty only the account prompt
			// appears.
			String loginName = nameEdit.getText().toString().trim();
			final String password = passwordEdit.getText().toString();
			if (!TextUtils.isEmpty(loginName)) {
				if (!TextUtils.isEmpty(password)) {
					//先隐藏键盘
					KeyboardUtils.hideKeyboard(OtherLoginActivity.this.getWindow().getDecorView());
					login(loginName, password);
				} else {
					ToastUtil.showShort(OtherLoginActivity.this, "请输入密码");
				}
			} else {
				ToastUtil.showShort(OtherLoginActivity.this, "请输入账号");
			}
			break;
		default:
			break;
		}
	}
}
