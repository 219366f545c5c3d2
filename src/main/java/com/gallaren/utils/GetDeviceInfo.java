/*
 * Reads device identifiers and logs them. It gets two serial numbers, one from the hidden
 * SystemProperties class via reflection and one from Build, telephony values through
 * TelephonyManager, and the secure ANDROID_ID setting. Every context-based lookup uses one static
 * Context, which is taken from the application singleton when the class loads. displayDevice calls
 * each getter in turn and writes the results as one log entry.
 */
package com.gallaren.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.gallaren.app.NBApplication;

import java.lang.reflect.Method;

/** 获取设备信息（设备识别码，电话号码，序列号，ANDROID ID）等 */
public class GetDeviceInfo {

	private static final String TAG = "获取设备/硬件信息";

	/**
	 * This is resolved once, during class initialization. NBApplication.getInstance() must already
	 * return the running application before any member of this class is first used, or loading the
	 * class throws.
	 */
	private static final Context context = NBApplication.getInstance().getBaseContext();

	/**
	 * 通过反射读取系统属性 ro.serialno，而不是从api来的
	 * @return string，读取失败时为 null
	 */
	public static String getSerialNumber() {
		String serialnumber = null;
		try {
			// SystemProperties is not part of the public SDK, so it is reached by name. Any
			// failure along this reflective path is caught below and leaves the result null.
			Class<?> systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method get = systemPropertiesClass.getMethod("get",
					String.class);
			// get is a static method, so the receiver passed to invoke is ignored. The property
			// key is its only argument.
			serialnumber = (String) get.invoke(systemPropertiesClass,
					"ro.serialno");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return serialnumber;
	}

	/**
	 * 官方的方式，Build 手机的硬件信息
	 * @return string
	 */
	public static String getSerialNumber1() {
		return Build.SERIAL;
	}

	/**
	 * 电话号码
	 * @return
	 */
	public static String getPhoneNum() {
		// Each telephony getter looks up TelephonyManager again on the shared context and returns
		// whatever value the platform reports, which may be null.
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}

	/**
	 * 设备识别码 IMEI
	 * @return String
	 */
	public static String getIMEI() {
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getIMSI() {
		String imsi = "";
		return imsi;
	}

	/**
	 * Returns the ANDROID ID.
	 * @return ANDROID ID
	 */
	public static String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取SIM卡串号SerialNumber
	 * @return SimSerialNumber
	 */
	public static String getSimSerialNumber() {
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
	}

	/** 输出到日志 */
	public static void displayDevice() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("isTestDevice:  ");
		// String concatenation appends a null result from any getter as the text "null", so
		// building the message never fails on a missing value.
		buffer.append("\nIMEI:" + getIMEI());
		buffer.append(" \nANDROID ID:" + getAndroidId());
		buffer.append(" \nSerialNumber:" + getSerialNumber());
		buffer.append(" \nSerialNumber2:" + getSerialNumber1());
		buffer.append(" \nSimSerialNumber:" + getSimSerialNumber());
		buffer.append(" \nPhoneNum:" + getPhoneNum());
		LogUtil.i(TAG, buffer.toString());
	}

}
