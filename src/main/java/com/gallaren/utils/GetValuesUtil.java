/*
 * Looks up values the host app declares: a string entry from its manifest meta-data, and a
 * resource id from a resource name and type. Both resolve against context.getPackageName(), so
 * they read the calling app's own package.
 */
package com.gallaren.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * GetValuesUtil
 * @Description: 根据一些名字，获取xml参数的utils
 */
public class GetValuesUtil {

    /**
     * 根据输入的参数获取AndroidManifest资源文件中的meta-data中的各项参数
     * @Title: getMetaValue
     * @param: context 
     * @param: metaKey
     * @return: String
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        // Null arguments return null at once instead of failing inside the package lookup.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 128);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                // getString yields null when the key is absent or its value is not a string, for
                // example a numeric meta-data value that is stored as an integer.
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apiKey;
    }

    /**
    * 根据资源名称获取资源Id
    * @Title: getResourdIdByResourdName
    * @param: resourdName 资源名称
    * @param: resourdType 资源类型
    * @return: int 资源id
    */
    public static int getResourdIdByResourdName(Context context, String resourdName, String resourdType){
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists. For example,
        // ("app_name", "string") resolves to R.string.app_name.
        return resources.getIdentifier(resourdName, resourdType, context.getPackageName());
    }
}
