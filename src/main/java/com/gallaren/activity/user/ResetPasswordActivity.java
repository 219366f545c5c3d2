/*
 * Sets a new password in one of two modes chosen by the launching intent. In reset mode the button
 * sends the number from the intent and the new password to users/reset; when the intent also marks
 * a password change, success clears the stored login and opens LoginActivity. In set-password mode
 * the button binds the number passed in the intent to the current user together with the password
 * and stores the returned credentials. Both paths share the same local checks: both fields filled
 * and equal.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.app.AppManager;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Keys.PrefKeys;
import com.gallaren.common.util.PushMessageDispatcher;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.BaseData;
import com.gallaren.ui.activities.woniu.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	TextView titleView;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	Button resetButton;
	Button backButton;
	private String phoneNumber;
	/**
	 * Read from the changePassword extra; it renames the title and, after a successful reset,
	 * triggers the logout path.
	 */
	private boolean isChangePassword = false;

	/**
	 * Number to bind, read only when mode is not MODE_RESET; stays null in reset mode.
	 */
	String boundMobile = null;
	int mode = MODE_RESET;
	/**
	 * Values for the keyType extra; a missing extra gives MODE_RESET, which is 0.
	 */
	public static int MODE_RESET = 0;
	public static int MODE_SET_PASSWORD = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetpassword;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mode = getIntent()
				.getIntExtra(IntentKeys.keyType, MODE_RESET);
		if (mode != MODE_RESET) {
			boundMobile = getIntent().getStringExtra(
					IntentKeys.keyString);
		}
		isChangePassword = getIntent().getBooleanExtra(
				IntentKeys.changePassword, false);
		titleView = (TextView) findViewById(R.id.page_title);
		newPasswordEdit = (EditText) findViewById(R.id.new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirm_new_password);
		resetButton = (Button) findViewById(R.id.reset_button);
		backButton = (Button) findViewById(R.id.back_button);

		// updateTitle runs after the views are found because it writes to titleView and
		// resetButton.
		updateTitle();
		resetButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void updateTitle() {
		if (mode == MODE_SET_PASSWORD) {
			titleView.setText(getString(R.string.set_password));
			resetButton.setText(getString(R.string.set_password));
		}
		// Checked after the mode, so a change-password launch gets the change-password title even
		// in set-password mode, while the button text still follows the mode.
		if (isChangePassword) {
			titleView.setText("修改密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.reset_button:
			// Any mode value other than 0 or 1 makes the button do nothing.
			if (mode == MODE_RESET)
				submitPasswordReset();
			else if (mode == MODE_SET_PASSWORD)
				bindMobile();
			break;
		default:
			break;
		}
	}

	private void submitPasswordReset() {
		// The number comes from the userMobile extra at click time, not from a field on this
		// screen.
		phoneNumber = getIntent().getStringExtra(IntentKeys.userMobile);
		final String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		// Only presence and equality are checked here; there is no length rule as in registration.
		if (newPassword == null || newPassword.equals("")) {
			ToastUtils.showToast(this, R.string.please_input_newpassword);
		} else if (confirmPassword == null || confirmPassword.equals("")) {
			ToastUtils.showToast(this, R.string.please_input_confirmpassword);
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtils.showToast(this, R.string.different_password);
		} else {
			RequestManager.getInstance().putRequest(new ApiRequest() {

				@Override
				public String getUrl() {
					return ApiUrls
							.v2Url("users/reset");
				}

				@Override
				public boolean showWaitDialog() {
					return true;
				}

				// Nests countryCode 86, the number and the new password under a form key.
				public JSONObject getParams() {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("countryCode", "86");
					paramsMap.put("mobile", phoneNumber);
					paramsMap.put("plainPassword", newPassword);
					JSONObject json = new JSONObject(paramsMap);
					JSONObject paramsObj = new JSONObject();
					try {
						paramsObj.put("form", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return paramsObj;
				};

				@Override
				public ResponseListener getRespListener() {
					return new ResponseListener() {

						@Override
						public void requestSuccess(String response) {
							showToast(getString(R.string.set_success));
							// finish only schedules this screen's closing, so the logout branch
							// below still runs.
							finish();
							if (isChangePassword) {
								// After a password change the stored login is dropped: the request
								// token falls back to the accessToken preference, null if absent;
								// apiKey, userId and hasLogined are removed; the session is reset
								// with user type 0; push flags are cleared; AppManager logs out;
								// and LoginActivity opens with changePassword set.
								RequestManager.getInstance().setToken(
										SharedPrefs.getString(
												PrefKeys.accessToken,
												null));
								// 清除登录状态
								SharedPrefs.removeKey(PrefKeys.apiKey);
								SharedPrefs.removeKey(PrefKeys.userId);
								SharedPrefs.removeKey(PrefKeys.hasLogined);

								UserSession.getInstance().setUserToken("");
								UserSession.getInstance().setUserType(0);
								SessionState.getInstance().setSoundEnabled(true);
								PushMessageDispatcher.getInstance()
										.clearAllFlags();
								AppManager.getInstance().logout();
								Intent intent = new Intent(getContext(),
										LoginActivity.class);
								intent.putExtra(IntentKeys.changePassword,
										true);
								startActivity(intent);

							}
						}

						@Override
						public void requestError(VolleyError error) {

						}

						@Override
						public void noConnectionError(VolleyError error) {

						}
					};
				}
			}, this);
		}
	}

	/**
	 * Binds boundMobile with the new password to the current user through a PUT to user/ followed
	 * by whatever UserSession holds as user type.
	 */
	private void bindMobile() {
		String newPassword = newPasswordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		if (newPassword == null || newPassword.equals("")) {
			ToastUtils.showToast(this, R.string.please_input_newpassword);
		} else if (confirmPassword == null || confirmPassword.equals("")) {
			ToastUtils.showToast(this, R.string.please_input_confirmpassword);
		} else if (!newPassword.equals(confirmPassword)) {
			ToastUtils.showToast(this, R.string.different_password);
		} else {
			RequestManager.getInstance().putRequest(new ApiRequest() {

				@Override
				public String getUrl() {
					return ApiUrls.v2Url("user") + "/" + UserSession.getInstance().getUserType();
				}

				@Override
				public boolean showWaitDialog() {
					return true;
				}

				public JSONObject getParams() {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("countryCode", "86");
					paramsMap.put("mobile", boundMobile);
					paramsMap.put("plainPassword", newPassword);
					JSONObject json = new JSONObject(paramsMap);
					JSONObject paramsObj = new JSONObject();
					try {
						paramsObj.put("user", json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return paramsObj;
				};

				@Override
				public ResponseListener getRespListener() {
					return new ResponseListener() {

						@Override
						public void requestSuccess(String response) {
							AnalyticsEvents.bindPhoneSuccess(ResetPasswordActivity.this);
							ToastUtils.showToast(ResetPasswordActivity.this,
									getString(R.string.bind_success));
							// The returned user's key and id go into the session and SharedPrefs
							// as in registration, but UserSession's user object is left unchanged
							// here.
							BaseData baseData = JsonUtils.fromJson(response,
									BaseData.class);
							UserSession.getInstance().setUserToken(
									baseData.user.apiKey);
							UserSession.getInstance().setUserType(
									baseData.user.getId());
							SharedPrefs.saveString(PrefKeys.userId, String.valueOf(baseData.user.id));
							SharedPrefs.saveString(PrefKeys.apiKey, baseData.user.apiKey);
							SharedPrefs.saveBoolean(PrefKeys.hasLogined, true);
							SharedPrefs.saveString(PrefKeys.account, baseData.user.getMobile());
							
							// RESULT_OK tells the launching screen that binding succeeded.
							ResetPasswordActivity.this.setResult(RESULT_OK);
							ResetPasswordActivity.this.finish();
						}

						@Override
						public void requestError(VolleyError error) {

						}

						@Override
						public void noConnectionError(VolleyError error) {

						}
					};
				}
			}, this);
		}
	}
}
