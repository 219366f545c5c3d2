package com.gallaren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * 应用市场评分
 */
public class APPUtil {

	/**
	 * @return an intent that opens this app's page in an app market
	 */
	public static Intent getIntent(Context context) {
		Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * @return true when no installed activity can handle the intent (no app market here)
	 */
	public static boolean judge(Context context, Intent intent) {
		List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return activities == null || activities.size() <= 0;
	}
}
