/*
 * Gives static access to the app's default SharedPreferences. Each accessor first initialises
 * prefs from the application context when init has not yet run. Writes use commit, which saves
 * synchronously before returning.
 */
package com.gallaren.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallaren.app.NBApplication;

public class SharedPrefs {

	private static SharedPreferences prefs = null;
	/**
	 * Each write replaces this with a fresh editor, so it only holds the last one used.
	 */
	private static SharedPreferences.Editor editor = null;

	public static void init(Context context) {
		// Only the first call has any effect; contexts passed later are ignored.
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	public static void removeKey(String key) {
		if (prefs == null) {
			init(NBApplication.getAppContext());
		}
		editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
	public static void saveString(String key, String value) {
		if (prefs == null) {
			init(NBApplication.getAppContext());
		}
		editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key, String defaultValue) {
		if (prefs == null) {
			init(NBApplication.getAppContext());
		}
		return prefs.getString(key, defaultValue);
	}

	public static void saveBoolean(String key, boolean value) {
		if (prefs == null) {
			init(NBApplication.getAppContext());
		}
		editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static Boolean getBoolean(String key, boolean defaultValue) {
		if (prefs == null) {
			init(NBApplication.getAppContext());
		}
		return prefs.getBoolean(key, defaultValue);
	}
}
