package com.gallaren.common.util;

import android.content.Context;
import android.widget.Toast;

import com.gallaren.app.NBConfig;

/**
 * Short and long toasts from a text or a string resource. Error and warning messages are shown
 * the same way as any other; the debug toast appears only in debug builds.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /**
     * A toast with the given Toast duration (LENGTH_SHORT or LENGTH_LONG).
     */
    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showShort(Context context, String message) {
        show(context, message);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String message) {
        showLong(context, message);
    }

    public static void showError(Context context, String message) {
        show(context, message);
    }

    public static void showWarning(Context context, String message) {
        show(context, message);
    }

    public static void showDebugToast(Context context, String message) {
        if (NBConfig.isDebug) {
            show(context, message);
        }
    }
}
