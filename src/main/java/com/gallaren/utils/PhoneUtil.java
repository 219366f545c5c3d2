package com.gallaren.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * 手机设备信息
 */
public class PhoneUtil {

	/**
	 * @return the screen width in pixels when width is true, else the height
	 */
	public static int getScreenWidthHeight(Context context, boolean width) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return width ? metrics.widthPixels : metrics.heightPixels;
	}

	/** 手机型号 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 设备识别码: the IMEI, or the Android id where the phone's id may not be read.
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null) {
				id = manager.getDeviceId();
			}
		} catch (SecurityException e) {
			LogUtil.e(e.getMessage(), e);
		}
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/** 系统类型 */
	public static String getOSType() {
		return "Android";
	}

	/** 系统版本 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 应用版本名, empty when it cannot be read */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e.getMessage(), e);
			return "";
		}
	}
}
