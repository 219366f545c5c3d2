package com.gallaren.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.gallaren.activity.user.ThirdpartLoginActivity;
import com.gallaren.app.AppManager;
import com.gallaren.app.NBApplication;
import com.gallaren.ui.activities.MainActivity;

/**
 * Unit conversion, screen and device facts, and the stored login state of the course app
 * (the hasLogined, userId and apiKey preferences written by the login screens).
 */
public class DensityUtils {

    /**
     * Told when the soft keyboard of an observed activity shows or hides.
     */
    public interface OnLoginListener {
        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Gives a full-width view the 16:9 height of the screen width.
     */
    public static void resize(View view) {
        setViewHeight(view, getScreenWidth(view.getContext()) * 9 / 16);
    }

    /**
     * Wraps an HTML fragment in a page that fits the phone's width, scaling images down to it.
     */
    public static String formatHtml(String content) {
        return "<html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>body{margin:0;padding:0;word-wrap:break-word;}img{max-width:100%;height:auto;}</style>"
                + "</head><body>" + (content == null ? "" : content) + "</body></html>";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId() {
        Context context = NBApplication.getAppContext();
        if (context == null) {
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The versionName of this package, or an empty string when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Videos start by themselves only on Wi-Fi.
     */
    public static boolean canAutoPlay(Context context) {
        return isWifi(context);
    }

    public static boolean isLoggedIn() {
        return SharedPrefs.getBoolean(Keys.PrefKeys.hasLogined, false);
    }

    /**
     * Forgets the stored login (user id, api key, login flag and the session's token and id) and
     * clears the push badges.
     */
    private static void clearLogin() {
        SharedPrefs.removeKey(Keys.PrefKeys.apiKey);
        SharedPrefs.removeKey(Keys.PrefKeys.userId);
        SharedPrefs.saveBoolean(Keys.PrefKeys.hasLogined, false);
        UserSession.getInstance().setUserToken("");
        UserSession.getInstance().setUserType(0);
        SessionState.getInstance().setSoundEnabled(true);
        PushMessageDispatcher.getInstance().clearAllFlags();
    }

    /**
     * Ends the session (for example when the server reports it was taken over by another
     * device): clears the login, closes every screen and opens the login screen.
     */
    public static void logout() {
        clearLogin();
        AppManager.getInstance().logout();
        Context context = NBApplication.getAppContext();
        if (context != null) {
            Intent intent = new Intent(context, ThirdpartLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * After the server has logged the user out: keeps the new client token, clears the login,
     * closes every screen and opens the login screen.
     */
    public static void handleLogout(Activity activity, String accessToken) {
        if (accessToken != null) {
            SharedPrefs.saveString(Keys.PrefKeys.accessToken, accessToken);
        }
        clearLogin();
        AppManager.getInstance().logout();
        Intent intent = new Intent(activity, ThirdpartLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * After a login from the welcome flow: opens the main screen and closes the login screen.
     */
    public static void handleLoginSuccess(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns to the main screen, asking it for the given tab, and closes the calling screen.
     */
    public static void showMainTab(Activity activity, int tab) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Keys.IntentKeys.position, tab);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Watches the activity's visible frame and tells the listener each time the soft keyboard
     * shows or hides (taken as shown when it covers more than a quarter of the screen).
     */
    public static void observeKeyboard(Activity activity, final OnLoginListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean visible = false;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int screenHeight = root.getRootView().getHeight();
                int keyboardHeight = screenHeight - frame.bottom;
                boolean nowVisible = keyboardHeight > screenHeight / 4;
                if (nowVisible != visible) {
                    visible = nowVisible;
                    listener.onKeyboardChanged(visible, nowVisible ? keyboardHeight : 0);
                }
            }
        });
    }
}
