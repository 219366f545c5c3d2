/*
 * Registers a new account by phone number and password, then signs the user straight in.
 * submitRegistration checks the input locally, checkMobileRegistered asks the server whether the
 * number is taken, and sendVerificationCode opens the VerificationCodeDialog once a code has been
 * sent. The dialog calls back into this activity: an entered code goes to confirmVerificationCode,
 * whose success calls registerAccount, and that in turn exchanges the returned API key for an
 * access token in loginWithApiKey before opening MainActivity. Each network step after the first
 * starts only from the previous step's requestSuccess, and the error callbacks do nothing beyond
 * registerAccount printing a stack trace, so a failed request stops the chain.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.ui.activities.MainActivity;
import com.gallaren.activity.WebviewActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.analytics.AnalyticsTracker;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Keys.PrefKeys;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.common.widgets.VerificationCodeDialog;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.LoginResult;
import com.gallaren.model.bean.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button and link wired in bindViews and as the listener of
 * the verification dialog, so all user actions arrive through onClick and the three dialog
 * callbacks.
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, VerificationCodeDialog.VerificationCodeListener {

	EditText accountEdit;
	EditText passwordEdit;
	Button registerButton;
	Button backButton;
	/**
	 * Translucent overlay behind the code dialog: made visible when a code is first sent and
	 * hidden again in onDismissed.
	 */
	View maskView;

	TextView protocolView;
	TextView privacyView;
	ImageView passwordToggle;

	/**
	 * Records the answer of the last users/search call made in checkMobileRegistered.
	 */
	private boolean userExists = false;

	/**
	 * The single verification dialog, created in bindViews with this activity as its listener; the
	 * send, resend and confirm callbacks all drive this one instance.
	 */
	VerificationCodeDialog waitDialog = null;
	/**
	 * Starts false, meaning masked; onClick flips it before togglePasswordVisibility reads it, so
	 * the order of those two lines decides which icon and masking appear.
	 */
	boolean passwordVisible = false;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// bindViews also creates waitDialog, which every later network callback uses, so it has to
		// run here before any click can arrive.
		bindViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	private void bindViews() {
		accountEdit = (EditText) findViewById(R.id.register_account);
		passwordEdit = (EditText) findViewById(R.id.register_password);
		passwordToggle = (ImageView) findViewById(R.id.password_see_onoff);
		registerButton = (Button) findViewById(R.id.goto_register);

		backButton = (Button) findViewById(R.id.back_button);
		protocolView = (TextView) findViewById(R.id.user_protocol);
		privacyView = (TextView) findViewById(R.id.privacy_policy);
		maskView = findViewById(R.id.translucent_layout);

		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		privacyView.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);

		waitDialog = new VerificationCodeDialog(this);
		waitDialog.setListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the two legal links open WebviewActivity with a page address and
		// a source label passed as extras.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.password_see_onoff:
			passwordVisible = !passwordVisible;
			togglePasswordVisibility();
			break;
		case R.id.goto_register:
			submitRegistration();
			break;
		case R.id.user_protocol:
			Intent terms = new Intent();
			terms.setClass(this, WebviewActivity.class);
			terms.putExtra(Keys.IntentKeys.keyUrl,
					"http://www.appvendor.example/terms");
			terms.putExtra(Keys.IntentKeys.webviewSource, "用户协议");
			startActivity(terms);
			break;
		case R.id.privacy_policy:
			Intent privacy = new Intent();
			privacy.setClass(this, WebviewActivity.class);
			privacy.putExtra(Keys.IntentKeys.keyUrl,
					"http://www.appvendor.example/privacy");
			privacy.putExtra(Keys.IntentKeys.webviewSource, "隐私政策");
			startActivity(privacy);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or masks the password according to passwordVisible and swaps the eye icon to match.
	 */
	private void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordToggle.setImageResource(R.mipmap.password_see_on);
			passwordEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			passwordToggle.setImageResource(R.mipmap.password_see_off);
			passwordEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		passwordEdit.postInvalidate();
		// After the display switch the selection is placed at the end of the text so typing
		// continues after the last character; for an 8-character password the cursor lands at
		// index 8.
		CharSequence text = passwordEdit.getText();
		// The instanceof check guards the cast; an EditText normally holds an Editable, which is
		// Spannable.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * Handles the dialog's resend request: reads the number again from the account field and, if
	 * it is empty, shows a toast and sends nothing.
	 */
	private void resendVerificationCode() {
		final String mobile = accountEdit.getText().toString();
		if (mobile == null || mobile.equals("")) {
			ToastUtils.showToast(this,
					getString(R.string.please_input_mobile_phone_number));
			return;
		}

		RequestManager.getInstance().postRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("verification/mobile/resend");
			}

			// Nests countryCode 86 and the mobile under a verification key; a JSONException is
			// only printed, leaving the outer object empty.
			public JSONObject getParams() {
				Map<String, String> verMap = new HashMap<String, String>();
				verMap.put("countryCode", "86");
				verMap.put("mobile", mobile);
				JSONObject waitobj = new JSONObject(verMap);
				JSONObject responseObj = new JSONObject();
				try {
					responseObj.put("verification", waitobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return responseObj;
			};

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response) {
						// Restarts the dialog's countdown only after the server accepts the
						// resend; the dialog is already open, so it is not shown again here.
						waitDialog.startCountdown();
						showToast(getString(R.string.send_verification_code_complete));
					}

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void noConnectionError(VolleyError error) {

					}
				};
			}
		}, this.getContext());
	}

	/**
	 * Sends the code typed into the dialog together with the number currently in the account
	 * field.
	 */
	private void confirmVerificationCode(final String code) {
		final String mobile = accountEdit.getText().toString();
		RequestManager.getInstance().postRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("verification/mobile/confirm");
			}

			public JSONObject getParams() {
				Map<String, String> verMap = new HashMap<String, String>();
				verMap.put("countryCode", "86");
				verMap.put("mobile", mobile);
				verMap.put("code", code);
				JSONObject waitobj = new JSONObject(verMap);
				JSONObject responseObj = new JSONObject();
				try {
					responseObj.put("verification", waitobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return responseObj;
			};

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response) {
						// Closes the dialog only if it is still showing, then registers; account
						// and password are read again from the fields at this point, not carried
						// over from submitRegistration.
						if (waitDialog.isShowing())
							waitDialog.dismiss();
						String account = getTrimmedText(accountEdit);
						String password = getTrimmedText(passwordEdit);
						registerAccount(account, password);
					}

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void noConnectionError(VolleyError error) {

					}
				};
			}
		}, this.getContext());
	}

	/**
	 * Checks run in order and stop at the first failure with its toast: number not empty, password
	 * not empty, number exactly 11 characters, password at least 6 characters. An 11-digit number
	 * with a 6-character password passes and goes to checkMobileRegistered; a 10-digit number
	 * shows phone_number_not_legal.
	 */
	private void submitRegistration() {
		String phone_number = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (phone_number == null || phone_number.equals("")) {
			ToastUtils.showToast(this, R.string.please_input_phone_number);
		} else if (password == null || password.equals("")) {
			ToastUtils.showToast(this, R.string.please_input_password);
		} else if (phone_number.length() != 11) {
			ToastUtils.showToast(this, R.string.phone_number_not_legal);
		} else if (password.length() < 6) {
			ToastUtils.showToast(this, R.string.password_must_more_than_6);
		} else {
			checkMobileRegistered(phone_number);
		}
	}

	@Override
	public void onVerificationCodeEntered(String code) {
		confirmVerificationCode(code);
	}

	@Override
	public void onResendRequested() {
		resendVerificationCode();
	}

	@Override
	public void onDismissed() {
		maskView.setVisibility(View.GONE);
	}

	/**
	 * First send of a code, reached only after the number was found unregistered; unlike resend
	 * and confirm it returns false from showWaitDialog, and on success fills the dialog with the
	 * number, shows it, starts its countdown and reveals the overlay.
	 */
	private void sendVerificationCode(final String mobile) {
		RequestManager.getInstance().postRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("verification/mobile/send");
			}

			public JSONObject getParams() {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("countryCode", "86");
				paramsMap.put("mobile", mobile);
				JSONObject paramsObj = new JSONObject(paramsMap);
				JSONObject responseObj = new JSONObject();
				try {
					responseObj.put("verification", paramsObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return responseObj;
			};

			@Override
			public boolean showWaitDialog() {
				return false;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response) {
						waitDialog.setPhoneNumber(mobile);
						waitDialog.showAndFocus();
						waitDialog.startCountdown();
						maskView.setVisibility(View.VISIBLE);
						showToast(getString(R.string.send_verification_code_complete));
					}

					@Override
					public void requestError(VolleyError error) {

					}

					@Override
					public void noConnectionError(VolleyError error) {

					}
				};
			}
		}, this.getContext());
	}

	/**
	 * Creates the account with a POST to users?withProfile=1, sending withProfile both in the
	 * query and in the body beside the user object. On success the returned user's apiKey becomes
	 * the session token, its id is passed to setUserType, and id, key, mobile and login flags go
	 * to SharedPrefs before the key is exchanged for an access token.
	 */
	public void registerAccount(String mobile, String password) {
		final String account = mobile;
		final String pw = password;
		RequestManager.getInstance().postRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("users") + "?withProfile=1";
			}

			public JSONObject getParams() {
				JSONObject paramsObj = new JSONObject();
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("countryCode", "86");
				paramsMap.put("mobile", account);
				paramsMap.put("plainPassword", pw);
				try {
					paramsObj.put("withProfile", "1");
					paramsObj.put("user", new JSONObject(paramsMap));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return paramsObj;
			};

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response) {
						AnalyticsEvents.registerSuccess(RegisterActivity.this,
								"手机");
						BaseData baseData = JsonUtils.fromJson(response,
								BaseData.class);

						UserSession.getInstance().setUserToken(
								baseData.user.apiKey);
						UserSession.getInstance().setUserType(
								baseData.user.getId());
						// This user is replaced by the one built in loginWithApiKey if the token
						// exchange succeeds.
						UserSession.getInstance().setUser(baseData.user);
						AnalyticsTracker.trackRegister(RegisterActivity.this, UserSession.getInstance().getUserType()+"");

						SharedPrefs.saveString(PrefKeys.userId, baseData.user.getId()+"");
						SharedPrefs.saveString(PrefKeys.apiKey, baseData.user.apiKey);
						SharedPrefs.saveString(PrefKeys.account, baseData.user.mobile);
						// The login flags are written before the token exchange runs, so they stay
						// set even if that exchange fails.
						SharedPrefs.saveBoolean(PrefKeys.hasLogined, true);
						SharedPrefs.saveBoolean(PrefKeys.guideCoupon, false);

						loginWithApiKey(baseData.user.apiKey);
					}

					@Override
					public void noConnectionError(VolleyError error) {

					}

					@Override
					public void requestError(VolleyError error) {
						error.printStackTrace();
					}
				};
			}
		}, this);
	}

	/**
	 * Exchanges the API key for an OAuth access token using the api_key grant type and the app's
	 * client credentials; a null or empty key returns before any request is made.
	 */
	private void loginWithApiKey(final String apiKey) {
		if (apiKey == null || apiKey.equals("")) {
			return;
		}

		RequestManager.getInstance().postRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("oauth/token");
			}

			@Override
			public JSONObject getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("client_id",
						"YOUR_CLIENT_ID");
				params.put("client_secret",
						"YOUR_CLIENT_SECRET");
				params.put("grant_type", "https://appvendor.example/grants/api_key");
				params.put("api_key", apiKey);
				JSONObject paramObj = new JSONObject(params);
				return paramObj;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response) {
						LoginResult loginResult = JsonUtils.fromJson(response,
								LoginResult.class);
						// If parsing yields null, nothing further happens and this screen stays
						// open.
						if (loginResult != null) {
							// Hands the new access token to the shared RequestManager before the
							// user is moved on.
							RequestManager.getInstance().setToken(
									loginResult.getAccess_token());
							AnalyticsEvents.setUserProfile(
									RegisterActivity.this, loginResult);
							// A fresh User carrying only image and profile replaces the one stored
							// from the registration response.
							User user = new User();
							user.setImage(loginResult.getImage());
							user.setProfile(loginResult.getProfile());
							UserSession.getInstance().setUser(user);
							SessionState.getInstance().setCouponShown(true);
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this,
									MainActivity.class);
							startActivity(intent);
							// finish removes this screen, so going back from MainActivity does not
							// return to registration.
							finish();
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
		}, getContext());
	}

	/**
	 * Asks users/search whether the number is taken, putting the number straight into the query
	 * string. A parsed response with a non-null users field counts as registered and stops with a
	 * toast; anything else, including a null parse result, leads on to sendVerificationCode.
	 */
	private void checkMobileRegistered(final String mobile) {
		RequestManager.getInstance().getRequest(new ApiRequest() {

			@Override
			public String getUrl() {
				return ApiUrls.v2Url("users/search") + "?mobile=" + mobile;
			}

			@Override
			public JSONObject getParams() {
				return super.getParams();
			}

			@Override
			public boolean showWaitDialog() {
				return false;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {

					@Override
					public void requestSuccess(String response) {
						BaseData baseData = JsonUtils.fromJson(response,
								BaseData.class);
						if (baseData != null && baseData.users != null) {
							userExists = true;
							showToast(getString(R.string.already_been_registered));
						} else {
							userExists = false;
							sendVerificationCode(mobile);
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
		}, getContext());

	}
}
