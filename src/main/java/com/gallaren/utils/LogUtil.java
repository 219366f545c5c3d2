/*
 * Offers static logging methods at four levels, overloaded for a tag plus an optional message and
 * Throwable. Their bodies are empty, so calls produce no output. getTag turns a captured stack
 * trace into a Class.method(line) label.
 */
package com.gallaren.utils;

import android.util.Log;

public class LogUtil {

    public static boolean isShowLineNo = true;
    private final static String TAG = "LogDefault";

    public static void i(String tag) {
    }

    public static void d(String tag) {
    }

    public static void e(String tag) {
    }

    public static void v(String tag) {
    }

    public static void i(String tag, Throwable tr) {
    }

    public static void d(String tag, Throwable tr) {
    }

    public static void e(String tag, Throwable tr) {
    }

    public static void v(String tag, Throwable tr) {
    }

    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void i(String tag, String msg, Throwable tr) {
    }

    public static void d(String tag, String msg, Throwable tr) {
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

    public static void v(String tag, String msg, Throwable tr) {
    }

    // Builds "Class.method(line行)" from the caller's stack frame
    private static String getTag(final StackTraceElement[] stacks) {
        StringBuffer tag = new StringBuffer();
        // Frame 3 is read below, so with fewer than four frames only an error is logged under TAG
        // and an empty string is returned.
        if (stacks.length < 4) {
            Log.e(TAG, "Stack to shallow");
        } else {
            String cname = stacks[3].getClassName();
            // Keeps the text after the last dot, e.g. com.gallaren.app.MainActivity becomes
            // MainActivity; a name with no dot gives index 0 and is kept whole.
            cname = cname.substring(cname.lastIndexOf(".") + 1);
            tag.append(cname).append(".").append(stacks[3].getMethodName());
            tag.append("(").append(stacks[3].getLineNumber()).append("行)");
        }
        return tag.toString();
    }
}
