/*
 * Shows the signed-in user's phone, login name, email and password settings and sends each row tap
 * to the matching edit screen or dialog. Account data is fetched on initialization and again on
 * every resume through a tagged request whose callback gets this activity. parseAccountInfo turns
 * the reply into a SettingAccountInfo. Taps are ignored until accountData holds a value. Setting a
 * login name goes through a dialog whose listener calls updateUserName.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallaren.R;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.RequestHelper;
import com.gallaren.models.bean.SettingAccountData;
import com.gallaren.models.bean.SettingAccountInfo;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.LogUtil;

/**账号信息*/
public class AccountInfoActivity extends TitleBaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_accountinfo;
	}

	private RelativeLayout phoneLayout;
	private RelativeLayout loginNameLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout weixinLayout;
	TextView phoneText;
	TextView loginNameText;
	TextView emailText;
	TextView passwordText;
	TextView weixinText;

	@Override
	protected void setupViews() {
		setTitle(R.string.setting_account_information);
		phoneLayout = (RelativeLayout) findViewById(R.id.layout_accountinfo_phone);
		phoneText = (TextView) findViewById(R.id.tv_accountinfo_phone);
		loginNameLayout = (RelativeLayout) findViewById(R.id.layout_accountinfo_loginname);
		loginNameText = (TextView) findViewById(R.id.tv_accountinfo_loginname);
		emailLayout = (RelativeLayout) findViewById(R.id.layout_accountinfo_email);
		emailText = (TextView) findViewById(R.id.tv_accountinfo_email);
		passwordLayout = (RelativeLayout) findViewById(R.id.layout_accountinfo_password);
		passwordText = (TextView) findViewById(R.id.tv_accountinfo_password);
		weixinLayout = (RelativeLayout) findViewById(R.id.layout_accountinfo_weixin);
		weixinText = (TextView) findViewById(R.id.tv_accountinfo_weixin);

		phoneLayout.setOnClickListener(this);
		loginNameLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		// The weixin row has a listener, but onClick has no case for its id, so tapping it does
		// nothing.
		weixinLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume means values changed in the screens opened from onClick are
		// loaded again when the user returns.
		loadAccountInfo();
	}

	/**
	 * Null until account data has been loaded; onClick relies on it to choose between view and
	 * edit screens.
	 */
	SettingAccountData accountData;

	@Override
	public void onClick(View v) {
		// Before any account data has loaded, every tap is ignored.
		if (accountData == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.layout_accountinfo_phone:
			// An empty mobile number or the literal "0" counts as unset and opens
			// UpdatePhoneActivity; otherwise SettingPhoneActivity opens with tag "phone" and the
			// number as content.
			if (!TextUtils.isEmpty(accountData.getMobile()) && !accountData.getMobile().equals("0")) {
				startActivity(new Intent(this, SettingPhoneActivity.class).putExtra("tag", "phone").putExtra(
						"content", accountData.getMobile()));
			} else {
				startActivity(new Intent(this, UpdatePhoneActivity.class));
			}
			break;
		case R.id.layout_accountinfo_loginname:
			IosAlertDialog alertDialog = new IosAlertDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setTitle(getResources().getString(R.string.setting_account_information_loginname));
			// 当前已经有用户名，显示已设置
			if (!TextUtils.isEmpty(accountData.getUserName()) && !accountData.getUserName().equals("0")) {
				alertDialog.setMessage(getResources().getString(R.string.setting_account_update_username_set))
						.setNegativeButton("好的", null).show();
			} else {
				// The input dialog itself is passed to LoginNameDialogListener so the listener can
				// read the text typed into it.
				alertDialog.setMessage(getResources().getString(R.string.setting_account_update_username_msg))
						.setInputText("").setNegativeButton("", null)
						.setPositiveButton("", new LoginNameDialogListener(this, alertDialog));
				alertDialog.show();
			}
			break;
		case R.id.layout_accountinfo_email:
			// Email uses the same rule as phone, with "0" counting as unset, and reuses
			// SettingPhoneActivity with tag "email".
			if (!TextUtils.isEmpty(accountData.getEmail()) && !accountData.getEmail().equals("0")) {
				startActivity(new Intent(this, SettingPhoneActivity.class).putExtra("tag", "email").putExtra(
						"content", accountData.getEmail()));
			} else {
				startActivity(new Intent(this, UpdateEmailActivity.class));
			}
			break;
		case R.id.layout_accountinfo_password:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		}
	}

	/** 更新用户名 */
	void updateUserName(String uname) {
		// The session key and the new name form path segments of the request URL, and the callback
		// gets the name it is confirming.
		RequestHelper.send("http://203.0.113.10:9888/MobileService.svc/UpdateUserName/"
				+ UserSession.getSessionKey() + "/" + uname, this, new UpdateUserNameCallback(this, uname));
	}

	@Override
	protected void initialized() {
		loadAccountInfo();
	}

	/** 获取用户帐号信息 */
	private void loadAccountInfo() {
		// The tag string identifies this request to RequestHelper; the callback gets the activity
		// so it can fill in the views.
		RequestHelper.sendWithTag("http://203.0.113.10:9888/MobileService.svc/GetAccountInformation/"
				+ UserSession.getUserId(), "GetAccountInformation", new AccountInfoCallback(this));
	}

	/** 解析函数 */
	SettingAccountInfo parseAccountInfo(String jsonString) {
		// Returns null when parsing throws, so callers must check for null before using the
		// result.
		SettingAccountInfo accountInfo = null;
		try {
			accountInfo = JSON.parseObject(jsonString, SettingAccountInfo.class);
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.e("error---->解析出错", ex);
		}

		return accountInfo;
	}

}
