/*
 * Adapts the inherited social login flow to a one-method callback. setAuthCallback installs a
 * listener that forwards each authorization, and loginWechat and loginWeibo start the inherited
 * logins.
 */
package com.gallaren.common.analytics;

import cn.sharesdk.framework.Platform;

import android.content.Context;

import com.gallaren.common.account.SocialLoginHelper;

/**
 * SocialLoginHelper under the names the third-party login screen uses.
 */
public class AuthHelper extends SocialLoginHelper {

    public interface AuthCallback {
        void onAuthResult(Platform platform, String type);
    }

    public AuthHelper(Context context) {
        super(context);
    }

    public void setAuthCallback(final AuthCallback callback) {
        setListener(new SocialLoginListener() {
            @Override
            public void onAuthorized(Platform platform, String loginMethod) {
                // The inherited listener's login method is passed on unchanged as the callback's
                // type string.
                callback.onAuthResult(platform, loginMethod);
            }
        });
    }

    public void loginWechat() {
        loginWithWechat();
    }

    public void loginWeibo() {
        loginWithWeibo();
    }
}
