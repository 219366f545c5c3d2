/*
 * Reads a string from the application's manifest meta-data and returns null for a null context or
 * key, a missing bundle or key, a non-string value, or a failed package lookup.
 */
package com.gallaren.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataReader {
    public static String getMetaData(Context context, String key) {
        String metaData = null;
        if (context != null && key != null) {
            try {
                // GET_META_DATA is required, or metaData comes back null.
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = appInfo != null ? appInfo.metaData : null;
                metaData = bundle != null ? bundle.getString(key) : null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }
}
