/*
 * Each login call fetches the named ShareSDK platform, attaches a new action listener and requests
 * the user's profile. The success callback and both toasts are posted through one Handler on the
 * main looper, so the listener and Toast run on the main thread whatever thread the SDK calls back
 * on. The listener is read when the post runs, so one set or cleared after the request still takes
 * effect.
 */
package com.gallaren.common.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Signs the user in with WeChat or Weibo through ShareSDK. When the platform hands over the
 * user's profile, the listener gets the platform and the login method ("wechat" or "weibo") on
 * the main thread; a failed or cancelled sign-in only shows a toast.
 */
public class SocialLoginHelper {

    public interface SocialLoginListener {
        void onAuthorized(Platform platform, String loginMethod);
    }

    public static final String METHOD_WECHAT = "wechat";
    public static final String METHOD_WEIBO = "weibo";

    protected final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SocialLoginListener listener;

    public SocialLoginHelper(Context context) {
        this.context = context;
    }

    public void setListener(SocialLoginListener listener) {
        this.listener = listener;
    }

    public void loginWithWechat() {
        authorize("Wechat", METHOD_WECHAT);
    }

    public void loginWithWeibo() {
        authorize("SinaWeibo", METHOD_WEIBO);
    }

    private void authorize(String platformName, final String loginMethod) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, HashMap<String, Object> result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted task runs, not when the login began.
                        if (listener != null) {
                            listener.onAuthorized(platform, loginMethod);
                        }
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                // Errors and cancels only show a toast; the listener hears of neither.
                showToast("授权失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                showToast("授权已取消");
            }
        });
        platform.SSOSetting(false);
        // Requests the signed-in user's own profile; the outcome comes back through the listener
        // set above.
        platform.showUser(null);
    }

    private void showToast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
