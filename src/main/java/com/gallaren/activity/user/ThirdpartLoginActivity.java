/*
 * Runs the social sign-in screen. A tap on either social image button starts AuthHelper, whose
 * onAuthResult callback hands the platform's user id and union id to loginWithSocial. That method
 * exchanges them at the oauth/token endpoint for a LoginResult and stores its key, id and token in
 * UserSession, SharedPrefs and RequestManager. A first login updates the profile with the captured
 * name and photo before checkUserBinding fetches the user; other logins go to checkUserBinding
 * directly. A user with a bound mobile ends in finishLogin; otherwise BindMobileNumberActivity
 * opens, and its OK result, like LoginActivity's, reaches finishLogin through request code 1.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.ui.activities.MainActivity;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.common.analytics.AnalyticsEvents;
import com.gallaren.common.analytics.AnalyticsTracker;
import com.gallaren.common.analytics.AuthHelper;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonBuilder;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys.IntentKeys;
import com.gallaren.common.util.Keys.PrefKeys;
import com.gallaren.common.util.ListenerManager;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.SessionState;
import com.gallaren.common.util.SharedPrefs;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.AccessToken;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.LoginResult;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registered as the click listener for all five views and as AuthHelper's callback, so every entry
 * into the login chain passes through this instance.
 */
public class ThirdpartLoginActivity extends BaseActivity implements View.OnClickListener, AuthHelper.AuthCallback{

    AuthHelper loginHelper;
    ImageView weiboLoginButton;
    ImageView wechatLoginButton;
    Button nextButton;
    TextView signinText;
    TextView signupLaterText;

    /**
     * Filled by onAuthResult and read after the asynchronous login: userName and photoUrl by
     * updateProfile, nickname by the registration analytics; all three start empty.
     */
    String nickname = "";
    String photoUrl = "";
    String userName = "";
    /**
     * Set from the IntentKeys.keyBoolean extra; when true the screen first requests an app-level
     * client token.
     */
    boolean fromOtherActivity = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thirdpart_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fromOtherActivity = getIntent().getBooleanExtra(IntentKeys.keyBoolean, false);
        weiboLoginButton = (ImageView) findViewById(R.id.weibo_login);
        wechatLoginButton = (ImageView) findViewById(R.id.wechat_login);
        nextButton = (Button) findViewById(R.id.next_Button);
        signinText = (TextView) findViewById(R.id.signin_text);
        signupLaterText = (TextView) findViewById(R.id.signup_later);
        loginHelper = new AuthHelper(this);
        loginHelper.setAuthCallback(this);

        weiboLoginButton.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        signinText.setOnClickListener(this);
        signupLaterText.setOnClickListener(this);

        // The skip option is offered only when SessionState's sound flag is on; choosing it sets
        // that flag to true itself.
        if (!SessionState.getInstance().getSoundEnabled()) signupLaterText.setVisibility(View.GONE);

        // The token request runs asynchronously and is not awaited; a failure leaves
        // RequestManager's token unchanged.
        if (fromOtherActivity) fetchClientToken();

    }


    /**
     * Ends a successful login; reached from checkUserBinding or from onActivityResult.
     */
    private void finishLogin() {
        // With the sound flag on, DensityUtils.handleLoginSuccess takes over. Otherwise registered
        // listeners and EventBus subscribers get a loginSuccess event and this screen closes.
        if (SessionState.getInstance().getSoundEnabled()) {
            DensityUtils.handleLoginSuccess(this);
        } else {
            ListenerManager.getInstance().notifyListeners();
            EventBusBean bean = new EventBusBean();
            bean.loginSuccess = true;
            EventBus.getDefault().post(bean);
            finish();
        }
    }

    // Requests an app-level access token with the client credentials grant
    private void fetchClientToken() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("oauth/token");
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("client_secret", "YOUR_CLIENT_SECRET");
                params.put("grant_type", "client_credentials");
                return new JSONObject(params);
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // When parsing gives null no token is set, and the screen continues
                        // without one.
                        AccessToken accessToken = (AccessToken) JsonUtils.fromJson(result, AccessToken.class);
                        if (accessToken != null) {
                            RequestManager.getInstance().setToken(accessToken.getAccess_token());
                        }
                    }

                    // Both error callbacks are empty, so a failed or offline request changes
                    // nothing.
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


    /**
     * type is the value AuthHelper passed to onAuthResult. It is sent as socialType alongside both
     * ids.
     */
    private void loginWithSocial(final String socialId, final String unionId, final String type) {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("oauth/token");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("client_secret", "YOUR_CLIENT_SECRET");
                params.put("grant_type", "https://provider.example/grants/social_key");
                params.put("countryCode", "86");
                params.put("socialType", type);
                params.put("socialId", socialId);
                params.put("socialUnionId", unionId);
                return new JSONObject(params);
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        LoginResult loginResult = (LoginResult) JsonUtils.fromJson(result, LoginResult.class);
                        if (loginResult != null) {
                            AnalyticsEvents.setUserProfile(ThirdpartLoginActivity.this, loginResult);
                            // The same LoginResult id is stored as the user type in UserSession
                            // and, as a string, under PrefKeys.userId, which updateProfile and its
                            // follow-up read back.
                            UserSession.getInstance().setUserToken(loginResult.getApiKey());
                            UserSession.getInstance().setUserType(loginResult.getId());
                            SharedPrefs.saveString(PrefKeys.userId, String.valueOf(loginResult.getId()));
                            SharedPrefs.saveString(PrefKeys.apiKey, loginResult.getApiKey());

                            SharedPrefs.saveBoolean(PrefKeys.hasLogined, true);
                            SharedPrefs.saveString(PrefKeys.account, loginResult.getMobile());
                            // Replaces any client token from fetchClientToken with the user's own
                            // access token for later requests.
                            RequestManager.getInstance().setToken(loginResult.getAccess_token());

                            // The tips flag is the inverse of isFirstLogin. For example, a first
                            // login (true) sets tips to false and takes the first branch below; a
                            // repeat login sets it to true and goes straight to the binding check.
                            SessionState.getInstance().setTipsEnabled(loginResult.isFirstLogin() ? false : true);
                            Branch branch = Branch.getInstance(getApplicationContext());
                            branch.setIdentity(String.valueOf(loginResult.getId()));
                            branch.userCompletedAction("login");
                            // First logins mark the coupon guide as shown and push the social name
                            // and photo to the profile. updateProfile then calls checkUserBinding
                            // itself, so both branches end in the binding check.
                            if (!SessionState.getInstance().getTipsEnabled()) {
                                SharedPrefs.saveBoolean(PrefKeys.guideCoupon, false);
                                SessionState.getInstance().setCouponShown(true);
                                updateProfile();
                            } else {
                                checkUserBinding(loginResult.getId());
                            }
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

    /**
     * Sends the name and photo captured by onAuthResult. It must run after loginWithSocial has
     * saved the user id.
     */
    private void updateProfile() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                // The path uses the userId saved to SharedPrefs just before this call; for
                // example, id 42 gives user/42/profile.
                return ApiUrls.v2Url("user/" + SharedPrefs.getString(PrefKeys.userId, null) + "/profile");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public JSONObject getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", userName);
                params.put("image", photoUrl);
                // JsonBuilder builds the body from the "profile" key and this name and image map.
                return JsonBuilder.getInstance().buildJson("profile", params);
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        // The stored string id is parsed back to an int for the binding check, so
                        // "42" becomes 42.
                        checkUserBinding(Integer.valueOf(SharedPrefs.getString(PrefKeys.userId, null)));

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

    @Override
    public void onAuthResult(Platform platform, String type) {

        // The platform's local record supplies the ids, name, nickname and icon. The last three go
        // into fields because they are needed after the asynchronous login completes.
        String userId = platform.getDb().getUserId();
        String uninonId = platform.getDb().get("unionid");
        userName = platform.getDb().getUserName();
        nickname = platform.getDb().getPlatformNname();
        photoUrl = platform.getDb().get("icon");

        Logger.debug("userid:" + userId);
        Logger.debug("uninonId:" + uninonId);
        Logger.debug("nickname:" + nickname);
        Logger.debug("photourl:" + photoUrl);
        Logger.debug("userNickName:" + userName);

        // The fields are still updated, but no login request starts once the activity is
        // finishing.
        if (isFinishing())    return;

        loginWithSocial(userId, uninonId, type);
    }


    /**
     * Fetches the user without a wait dialog and decides between finishing the login and asking
     * for a mobile number.
     */
    private void checkUserBinding(final int userId) {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("user/" + userId);
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        BaseData data = (BaseData) JsonUtils.fromJson(result, BaseData.class);
                        // The fetched user becomes the session user before either branch runs.
                        UserSession.getInstance().setUser(data.user);

                        // A bound mobile makes this count as a login. Otherwise it counts as a
                        // registration and the user is sent to bind a mobile number, with request
                        // code 1 routing that result to onActivityResult.
                        if (data.user.isMobileBound()) {
                            AnalyticsTracker.trackLogin(ThirdpartLoginActivity.this, String.valueOf(UserSession.getInstance().getUserType()));
                            finishLogin();
                        } else {
                            AnalyticsTracker.trackRegister(ThirdpartLoginActivity.this, String.valueOf(UserSession.getInstance().getUserType()));
                            AnalyticsEvents.registerSuccess(ThirdpartLoginActivity.this, nickname);
                            startActivityForResult(new Intent(getContext(), BindMobileNumberActivity.class), 1);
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
        }, null);
    }


    @Override
    public void onClick(View view) {
        // Each view id maps to one action. The two social icons start AuthHelper, and next_Button
        // opens RegisterActivity without awaiting a result. signin_text opens LoginActivity with
        // request code 1, so a successful sign-in there also ends in finishLogin.
        switch (view.getId()) {
            case R.id.weibo_login:
                loginHelper.loginWeibo();
                break;
            case R.id.wechat_login:
                loginHelper.loginWechat();
                break;
            case R.id.next_Button:
                Intent intent = new Intent();
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);

                break;
            case R.id.signin_text:
                Intent signinIntent = new Intent();
                signinIntent.setClass(this, LoginActivity.class);
                startActivityForResult(signinIntent, 1);
                break;
            case R.id.signup_later:
                AnalyticsEvents.skipRegister(this);
                // Skipping clears the stored credentials and resets the session to an empty token
                // and type 0 before continuing to MainActivity with no user.
                SharedPrefs.removeKey(PrefKeys.apiKey);
                SharedPrefs.removeKey(PrefKeys.userId);
                SharedPrefs.removeKey(PrefKeys.hasLogined);
                UserSession.getInstance().setUserToken("");
                UserSession.getInstance().setUserType(0);
                SessionState.getInstance().setSoundEnabled(true);
                // hasLogined is written back as false after its removal, so later reads find an
                // explicit false rather than no key.
                SharedPrefs.saveBoolean(PrefKeys.hasLogined, false);
                Intent mainIntent = new Intent();
                mainIntent.setClass(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by LoginActivity and BindMobileNumberActivity, and either one
        // returning RESULT_OK completes the login. Any other result leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finishLogin();
        }
    }
}
