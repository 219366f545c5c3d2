/*
 * Settings screen that shows the stored account number and offers two actions: cancel closes the
 * screen, and the password row opens VerifyCodeActivity marked as a password change.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Keys.PrefKeys;
import com.gallaren.common.util.SharedPrefs;

/**
 * 设置中心
 */

public class SettingActivity extends BaseActivity {

	private TextView mobileView;
	private TextView cancelView;

	private LinearLayout passwordLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// bindViews must run first because showMobile and bindListeners use the views it finds.
		bindViews();
		showMobile();
		bindListeners();
	}

	private void bindViews() {
		mobileView = (TextView) findViewById(R.id.tv_setting_mobile);
		cancelView = (TextView) findViewById(R.id.tv_setting_cancel);

		passwordLayout = (LinearLayout) findViewById(R.id.ll_setting_password);
	}

	private void showMobile() {
		// Shows the account that registration and phone binding save under PrefKeys.account, or an
		// empty string if none was stored.
		mobileView.setText(SharedPrefs.getString(PrefKeys.account, ""));
	}

	private void bindListeners() {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到发送验证码页面
				Intent intent = new Intent(getContext(), VerifyCodeActivity.class);
				// The changePassword extra marks this launch as a password change rather than a
				// plain reset.
				intent.putExtra(IntentKeys.changePassword, true);
				startActivity(intent);
			}
		});
	}
}
