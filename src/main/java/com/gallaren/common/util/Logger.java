/*
 * Thin static wrappers over android.util.Log, all gated on the private enabled flag, which starts
 * out false. With tagFromCaller set, the tag names the calling class, method and line; the
 * one-argument methods use that alone, and the two-argument ones prefix the given tag. With it
 * cleared, messages use a fixed tag or the given one.
 */
package com.gallaren.common.util;

import android.util.Log;

public class Logger {
	/**
	 * When false, stack walking is skipped and messages use the fixed tag or the caller's own tag.
	 */
	public static boolean tagFromCaller = true;
	private static boolean enabled = false;
	
	public static void info(String info) {
		if (enabled) {
			if (tagFromCaller) {
				// The trace is taken inside the public method and passed in, so the frame of
				// callerTag itself is not part of it.
				Log.i(Logger.callerTag(Thread.currentThread().getStackTrace()), info);
			} else {
				Log.i("LogDefault", info);
			}
		}
	}

	public static void debug(String info) {
		if (enabled) {
			if (tagFromCaller) {
				Log.d(callerTag(Thread.currentThread().getStackTrace()), info);
			} else {
				Log.d("LogDefault", info);
			}
		}
	}

	/**
	 * Same as debug(String), under the name the course screens call.
	 */
	public static void log(String info) {
		if (enabled) {
			if (tagFromCaller) {
				Log.d(callerTag(Thread.currentThread().getStackTrace()), info);
			} else {
				Log.d("LogDefault", info);
			}
		}
	}

	/**
	 * Same as debug(String), under the name the payment screens call.
	 */
	public static void DEBUG(String info) {
		if (enabled) {
			if (tagFromCaller) {
				Log.d(callerTag(Thread.currentThread().getStackTrace()), info);
			} else {
				Log.d("LogDefault", info);
			}
		}
	}

	public static void error(String info) {
		if (enabled) {
			if (tagFromCaller) {
				Log.e(callerTag(Thread.currentThread().getStackTrace()), info);
			} else {
				Log.e("LogDefault", info);
			}
		}
	}
	
	
	public static void info(String tag, String message) {
		if (enabled) {
			if (tagFromCaller) {
				// The given tag and the caller tag are joined with a space.
				Log.i(tag + " " + callerTag(Thread.currentThread().getStackTrace()), message);
			} else {
				Log.i(tag, message);
			}
		}
	}

	public static void debug(String tag, String message) {
		if (enabled) {
			if (tagFromCaller) {
				Log.d(tag + " " + callerTag(Thread.currentThread().getStackTrace()), message);
			} else {
				Log.d(tag, message);
			}
		}
	}

	public static void error(String tag, String message) {
		if (enabled) {
			if (tagFromCaller) {
				Log.e(tag + " " + callerTag(Thread.currentThread().getStackTrace()), message);
			} else {
				Log.e(tag, message);
			}
		}
	}
	
	public static void verbose(String tag, String message) {
		if (enabled) {
			if (tagFromCaller) {
				Log.v(tag + " " + callerTag(Thread.currentThread().getStackTrace()), message);
			} else {
				Log.v(tag, message);
			}
		}
	}

	private static String callerTag(StackTraceElement[] stTrace) {
		/*
		 * Element 3 is the code that called the logging method.
		 */
		int level = 3;
		StringBuffer result = new StringBuffer();
		// When the trace is too short, an error is logged and the tag is empty.
		if (stTrace.length < level + 1) {
			Log.e("LogDefault", "Stack to shallow");
		} else {
			String className = stTrace[level].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			result.append(className + "." + stTrace[level].getMethodName() + "("
					+ stTrace[level].getLineNumber() + "行)");
		}
		return result.toString();
	}
}
