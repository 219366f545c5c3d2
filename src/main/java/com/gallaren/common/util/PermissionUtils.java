/*
 * Checks runtime permissions: an instance method tests the camera permission for its stored
 * context, and static helpers report a permission's status based on the platform level and the
 * app's target SDK.
 */
package com.gallaren.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {
    Context context;

    public PermissionUtils(Context context) {
        this.context = context;
    }

    /**
     * Calls ContextCompat directly; unlike checkPermission, it does not use PermissionChecker for
     * apps with older targets.
     */
    public boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    /**
     * Below API 23 there are no runtime grants, so every permission counts as granted. On newer
     * devices, an app targeting 23 or above uses the direct check. A lower target, including the 0
     * returned after a failed lookup, goes through PermissionChecker, which also consults app-op
     * settings and can return PERMISSION_DENIED_APP_OP.
     */
    public static int checkPermission(Context context, String permission) {
        int status = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT < 23) {
            status = PackageManager.PERMISSION_GRANTED;
        } else {
            int sdkVersion = getTargetSdkVersion(context);
            status = context.checkSelfPermission(permission);

            if (sdkVersion >= Build.VERSION_CODES.M) {
                status = context.checkSelfPermission(permission);
            } else {
                status = PermissionChecker.checkSelfPermission(context, permission);
            }
        }
        return status;
    }
}
