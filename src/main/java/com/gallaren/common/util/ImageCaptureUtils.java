package com.gallaren.common.util;

import android.app.Activity;
import android.net.Uri;

/**
 * PhotoUtils under the name the profile editor uses.
 */
public class ImageCaptureUtils extends PhotoUtils {

    public static void openCamera(Activity activity, Uri outputUri) {
        takePhoto(activity, outputUri);
    }

    public static void openAlbum(Activity activity) {
        selectFromAlbum(activity);
    }
}
