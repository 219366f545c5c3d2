/*
 * Shows a dialog that offers a guest the login and register screens, WeChat or Weibo social login,
 * or closing. The social buttons go through SocialLoginHelper, which calls back onAuthorized; that
 * stores the platform profile in fields and calls loginWithSocial. A successful token request
 * saves ids and keys to UserManager, Prefs, RequestManager and Branch. It then either posts the
 * profile with updateProfile, which chains to loadUserInfo, or calls loadUserInfo directly, which
 * records the user, sets or clears the push alias and dismisses the dialog.
 */
package com.gallaren.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.activity.user.RegisterActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.account.LoginInfoStore;
import com.gallaren.common.push.PushAliasHelper;
import com.gallaren.common.account.SocialLoginHelper;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.utils.ParamsBuilder;
import com.gallaren.common.utils.Prefs;
import com.gallaren.common.util.SettingsManager;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.common.util.UserManager;
import com.gallaren.model.bean.BaseData;
import com.gallaren.model.bean.LoginResult;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SocialLoginListener so the helper created in the constructor can report a finished
 * authorization through onAuthorized.
 */
public class TouristDialog extends BaseDialog implements SocialLoginHelper.SocialLoginListener
{

    /**
     * layout id
     */
    @Override
    int getLayoutId()
    {
        // Layout whose ids the @Bind fields and onViewClicked refer to.
        return R.layout.dialog_tourist;
    }

    @Override
    void bindContentView(View view)
    {
        ButterKnife.bind(view);
    }

    /**
     * Created in the constructor with this dialog as its listener; it drives the WeChat and Weibo
     * authorization.
     */
    SocialLoginHelper socialLoginHelper;

    @Bind(R.id.register_Button)
    ImageView registerButton;
    @Bind(R.id.login_button)
    Button loginButton;
    @Bind(R.id.wechat_login)
    ImageView wechatLogin;
    @Bind(R.id.weibo_login)
    ImageView weiboLogin;
    @Bind(R.id.close_button)
    ImageView closeButton;


    public TouristDialog(@NonNull Context context)
    {
        super(context);
        // ButterKnife looks up the views for the @Bind fields and attaches onViewClicked to the
        // five ids.
        ButterKnife.bind(this);
        socialLoginHelper = new SocialLoginHelper(context);
        // Registering the listener routes a completed social authorization into onAuthorized and
        // on to the server login.
        socialLoginHelper.setListener(this);
    }

    @OnClick({R.id.login_button, R.id.wechat_login, R.id.weibo_login, R.id.close_button,R.id.register_Button})
    public void onViewClicked(View view)
    {
        // Login and register leave by starting a screen and dismissing at once; the social cases
        // keep the dialog open, and loadUserInfo dismisses it once the server login finishes.
        switch (view.getId())
        {
            case R.id.login_button:
                Intent i = new Intent();
                i.setClass(context, LoginActivity.class);
                context.startActivity(i);
                dismiss();
                break;
            case R.id.wechat_login:
                socialLoginHelper.loginWithWechat();
                break;
            case R.id.weibo_login:
                socialLoginHelper.loginWithWeibo();
                break;
            case R.id.close_button:
                dismiss();
                break;
            case R.id.register_Button:
                Intent i_register = new Intent();
                i_register.setClass(context, RegisterActivity.class);
                context.startActivity(i_register);
                dismiss();
            default:
                break;
        }

    }

    /**
     * Fetches user/<userId> without a wait dialog, stores the returned user in UserManager and
     * closes the dialog; it is the last step of each successful social login.
     */
    private void loadUserInfo(final int userId)
    {
        RequestManager.getInstance().get(new ApiRequest()
        {
            @Override
            public String getUrl()
            {
                return UrlBuilder.build("user/" + userId);
            }

            @Override
            public boolean showWaitDialog()
            {
                return false;
            }

            @Override
            public ResponseListener getRespListener()
            {
                return new ResponseListener()
                {
                    @Override
                    public void requestSuccess(String response)
                    {
                        BaseData data = JsonUtils.fromJson(response, BaseData.class);
                        UserManager.getInstance().setUser(data.user);
                        // A user with a bound mobile gets the push alias cleared; otherwise the
                        // alias is set to the current user id and the nickname captured in
                        // onAuthorized is saved with LoginInfoStore.
                        if (data.user.isMobileBound())
                        {
                            PushAliasHelper.clearAlias(context,String.valueOf(UserManager.getInstance().getUserId()));
                            dismiss();
                        } else
                        {
                            PushAliasHelper.setAlias(context, String.valueOf(UserManager.getInstance().getUserId()));
                            LoginInfoStore.save(context, nickName);
                            dismiss();
                        }
                    }

                    // Errors and lost connections do nothing here, so the dialog stays showing.
                    @Override
                    public void requestError(VolleyError error)
                    {

                    }

                    @Override
                    public void noConnectionError(VolleyError error)
                    {

                    }

                };
            }

        }, this.context);
    }

    /**
     * Posts userName and photoUrl, captured by onAuthorized, as the stored user's profile, then
     * reloads that user, so loadUserInfo runs only after the server has accepted the name and
     * picture.
     */
    private void updateProfile()
    {
        RequestManager.getInstance().post(new ApiRequest()
        {
            @Override
            public String getUrl()
            {
                // USER_ID is written to Prefs by loginWithSocial before this runs; for example, id
                // 42 gives user/42/profile.
                return UrlBuilder.build("user/"
                        + Prefs.get(Constants.PrefKeys.USER_ID, null) + "/profile");
            }

            @Override
            public boolean showWaitDialog()
            {
                return true;
            }

            @Override
            public JSONObject getParams()
            {
                HashMap<String, String> userParams = new HashMap<>();
                userParams.put("name", userName);
                userParams.put("image", photoUrl);

                return ParamsBuilder.getInstance().build("profile", userParams);
            }

            @Override
            public ResponseListener getRespListener()
            {
                return new ResponseListener()
                {
                    @Override
                    public void requestSuccess(String response)
                    {
                        // The stored id string is parsed back to an int, so "42" becomes 42 for
                        // loadUserInfo.
                        loadUserInfo(Integer.valueOf(Prefs.get(Constants.PrefKeys.USER_ID, null)));
                    }

                    @Override
                    public void requestError(VolleyError error)
                    {

                    }

                    @Override
                    public void noConnectionError(VolleyError error)
                    {

                    }

                };
            }

        }, context);
    }

    /**
     * Exchanges the platform's ids for a server token at oauth/token; socialType is the
     * loginMethod passed to onAuthorized.
     */
    private void loginWithSocial(final String socialId, final String socialUnionId, final String socialType)
    {
        RequestManager.getInstance().post(new ApiRequest()
        {
            @Override
            public String getUrl()
            {
                return UrlBuilder.build("oauth/token");
            }

            @Override
            public boolean showWaitDialog()
            {
                return true;
            }

            @Override
            public JSONObject getParams()
            {
                // Fixed client credentials and a grant type identify the app to the token
                // endpoint, and countryCode is always 86.
                Map<String, String> map = new HashMap<>();
                map.put("client_id", "YOUR_CLIENT_ID");
                map.put("client_secret", "YOUR_CLIENT_SECRET");
                map.put("grant_type", "https://app.example/grants/social_key");
                map.put("countryCode", "86");
                map.put("socialType", socialType);
                map.put("socialId", socialId);   //用户id
                map.put("socialUnionId", socialUnionId);  //微信unionid



                return new JSONObject(map);
            }

            @Override
            public ResponseListener getRespListener()
            {
                return new ResponseListener()
                {
                    @Override
                    public void requestSuccess(String response)
                    {
                        LoginResult result = JsonUtils.fromJson(response, LoginResult.class);

                        // A null parse result changes nothing and leaves the dialog open.
                        if (result != null)
                        {
                            // Credentials go to memory (UserManager, the RequestManager access
                            // token) and to Prefs; USER_ID must be in Prefs before updateProfile
                            // builds its URL.
                            LoginInfoStore.save(context, result);
                            UserManager.getInstance().setApiKey(result.getApiKey());
                            UserManager.getInstance().setUserId(result.getId());

                            Prefs.put(Constants.PrefKeys.USER_ID, String.valueOf(result.getId()));
                            Prefs.put(Constants.PrefKeys.API_KEY, result.getApiKey());
                            Prefs.put(Constants.PrefKeys.IS_LOGIN, true);
                            Prefs.put(Constants.PrefKeys.MOBILE, result.getMobile());
                            RequestManager.getInstance().setAccessToken(result.getAccess_token());
                            // The server's first-login flag decides whether the user counts as
                            // returning.
                            SettingsManager.getInstance().setReturningUser(!result.isFirstLogin());

                            // setup identity
                            Branch branch = Branch.getInstance(context);
                            // Branch receives the server id as the identity, followed by a login
                            // event.
                            branch.setIdentity(String.valueOf(result.getId()));
                            // generate event
                            branch.userCompletedAction("login");

                            // On the first login that finds the guide not yet shown, the guide
                            // flags are set and the social profile is uploaded before the user is
                            // loaded; later logins load the user directly.
                            if (!SettingsManager.getInstance().isGuideShown())
                            {
                                Prefs.put(Constants.PrefKeys.FIRST_LOGIN_FLAG, false);
                                SettingsManager.getInstance().setGuideShown(true);
                                updateProfile();
                            } else
                            {
                                loadUserInfo(result.getId());

                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError error)
                    {

                    }

                    @Override
                    public void noConnectionError(VolleyError error)
                    {

                    }
                };
            }

        }, context);
    }

    /**
     * Filled by onAuthorized from the platform record and read later by updateProfile and
     * loadUserInfo; they stay empty until an authorization completes.
     */
    String nickName = "";
    String photoUrl = "";
    String userName = "";


    /**
     * Called through SocialLoginHelper after WeChat or Weibo authorizes; it reads the platform's
     * stored user id, union id, names and icon.
     */
    @Override
    public void onAuthorized(Platform platform, String loginMethod)
    {
        String openId = platform.getDb().getUserId();      //用户id
        // unionid is sent as socialUnionId, and icon becomes photoUrl.
        String unionId = platform.getDb().get("unionid");
        userName = platform.getDb().getUserName();
        nickName = platform.getDb().getPlatformNname();    //用户昵称
        photoUrl = platform.getDb().get("icon");          //用户头像

        Logger.debug("userid:" + openId);
        Logger.debug("uninonId:" + unionId);
        Logger.debug("nickname:" + nickName);
        Logger.debug("photourl:" + photoUrl);
        Logger.debug("userNickName:" + userName);

        // The server login only starts while the activity behind context is not finishing; the
        // cast requires context to be an Activity.
        if (!((Activity) context).isFinishing())
        {
            loginWithSocial(openId, unionId, loginMethod);
        }
    }
}
