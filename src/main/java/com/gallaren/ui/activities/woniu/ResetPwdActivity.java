/*
 * Lets the user set a new password. The user id and phone number come from the launching Intent.
 * On tap, the new password is validated and compared with the confirmation. If both checks pass, a
 * PUT is sent whose result goes to an UpdatePasswordCallback built from this activity.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.gallaren.R;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.logic.net.http.RequestManager;
import com.gallaren.logic.net.http.RequestParams;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.util.Utility;
import com.gallaren.utils.MobclickAgentUtil;

public class ResetPwdActivity extends TitleBaseActivity implements OnClickListener {
	private EditText newPasswordInput; // 新密码
	private EditText confirmPasswordInput; // 再次确认密码
	private Button okButton; // 完成按钮

	private String confirmPassword;
	String password;
	private int userId;
	private String phone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_resetpwd;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.wn_title_newpas_String);
		// The id defaults to 0 when the Intent has no "id" extra, and phone is null when there is
		// no "phone" extra. Both values are sent as they are in updatePassword.
		userId = getIntent().getIntExtra("id", 0);
		phone = getIntent().getStringExtra("phone");

		newPasswordInput = (EditText) findViewById(R.id.et_resetpwd_password);
		confirmPasswordInput = (EditText) findViewById(R.id.et_resetpwd_password_two);
		okButton = (Button) findViewById(R.id.btn_resetpwd_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void initialized() {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("ResetPassword_Page"); // 统计页面
		MobclickAgentUtil.onResumeDuration(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("ResetPassword_Page"); // 统计页面
		MobclickAgentUtil.onPauseDuration(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_resetpwd_ok:
			password = newPasswordInput.getText().toString();
			confirmPassword = confirmPasswordInput.getText().toString();

			// Validity is checked before the two entries are compared, so an invalid password
			// reports the length message even when the entries also differ.
			if (Utility.isValidPassword(password)) {
				if (password.equals(confirmPassword)) {// 判断两次密码是否一致

					updatePassword(password);
				} else {
					show("两次填写的密码不一致");
				}
			} else {
				show("密码长度应为6~16个字符");
			}
			break;

		default:
			break;

		}
	}

	private RequestCallback updatePasswordListener = new UpdatePasswordCallback(this);

	private void updatePassword(String password) {
		RequestParams params = new RequestParams();
		params.method = "PUT";
		params.showProgress = true;
		params.url = "http://203.0.113.10:9880/mobileservice.svc/UpdatePasswordByUserName?";
		// The body pairs the user id and phone number from the Intent with the new password as
		// form key=value fields.
		params.body = "UserId=" + userId + "&UserName=" + phone + "&NewPwd=" + password;
		RequestManager.getInstance().send(this, params, updatePasswordListener);
	}
}
