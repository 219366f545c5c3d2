/*
 * Only supplies the reset-password method layout; initData does no setup, so no views are bound
 * here.
 */
package com.gallaren.activity.user;

import android.os.Bundle;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity;

/**
 * 重置密码引导页
 */
public class ResetPasswordMethodActivity extends BaseActivity {

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetpassword_method;
	}
}
