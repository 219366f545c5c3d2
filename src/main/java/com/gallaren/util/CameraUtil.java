package com.gallaren.util;

import android.app.Activity;
import android.net.Uri;

import com.gallaren.common.util.PhotoUtils;

/**
 * The photo helpers of PhotoUtils for the publish screens, whose crop results come back under the
 * same request code 1007.
 */
public class CameraUtil extends PhotoUtils {

    public static void cropImageByUri(Activity activity, Uri sourceUri, Uri outputUri, int width, int height) {
        cropImage(activity, sourceUri, outputUri, width, height);
    }
}
