/*
 * Shows the user's phone number or email, chosen by the "tag" extra, and lets them change it.
 * setupViews sets the title, image, label and button text for "phone" or "email", and shows the
 * "content" extra if it is not empty. The update button opens the matching edit screen for a
 * result. onActivityResult writes the returned value into the same text view.
 */
package com.gallaren.ui.activities.woniu.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;

public class SettingPhoneActivity extends TitleBaseActivity implements
		OnClickListener {

	private ImageView picView;
	private TextView infoView, phoneView;
	private Button updateButton;
	
	private String accountType;//区别手机和邮箱标志
	private String phoneTag="phone";
	private String emailTag="email";
	private int phoneRequestCode = 0; // 修改手机请求码
	private int emailRequestCode = 1; // 修改邮箱请求码

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_settingphone;
	}

	@Override
	protected void setupViews() {
		// A missing or empty tag becomes "", so the equals checks below never run on null. Such a
		// screen keeps its layout's default texts and image.
		accountType = getIntent().getStringExtra("tag");
		if (TextUtils.isEmpty(accountType)) {
			accountType = "";
		}
		picView = (ImageView) findViewById(R.id.iv_settingphone_pic);
		infoView = (TextView) findViewById(R.id.tv_settingphone_info);
		phoneView = (TextView) findViewById(R.id.tv_settingphone_phone);
		updateButton = (Button) findViewById(R.id.button_settingphone_update);
		
		updateButton.setOnClickListener(this);
		
		//手机
		if (accountType.equals(phoneTag)) {
			setTitle(R.string.setting_account_update_phone);
			picView.setImageResource(R.drawable.image_mobile);
			infoView.setText(getResources().getString(R.string.setting_account_you_phone));
			updateButton.setText(getResources().getString(R.string.setting_account_update_phone));
		} 
		//邮箱
		if (accountType.equals(emailTag)) {
			setTitle(R.string.setting_account_update_email);
			picView.setImageResource(R.drawable.image_email);
			infoView.setText(getResources().getString(R.string.setting_account_you_email));
			updateButton.setText(getResources().getString(R.string.setting_account_update_email));
		}
		if (!TextUtils.isEmpty( getIntent().getStringExtra("content"))) {
			phoneView.setText(getIntent().getStringExtra("content"));
		}
	}

	@Override
	protected void initialized() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_settingphone_update:
			if (accountType.equals(phoneTag)) {
				startActivityForResult(new Intent(this,UpdatePhoneActivity.class),phoneRequestCode);
			} else {
				startActivityForResult(new Intent(this,UpdateEmailActivity.class),emailRequestCode);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result intent changes the view. Cases 0 and 1 match phoneRequestCode and
		// emailRequestCode and read the "phone" or "email" extra.
		if (data != null) {
			switch (requestCode) {
			// 修改手机
			case 0:
				phoneView.setText(data.getStringExtra("phone"));
				break;
			// 修改邮箱
			case 1:
				phoneView.setText(data.getStringExtra("email"));
				break;
			}
		}
	}

}
