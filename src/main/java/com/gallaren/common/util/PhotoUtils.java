package com.gallaren.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo, picks one from the album and crops one, through the system camera, gallery and
 * crop screens. Their results come back to the activity under REQUEST_CAMERA (1006),
 * REQUEST_ALBUM (1008) and REQUEST_CROP (1007).
 */
public class PhotoUtils {

    public static final int REQUEST_CAMERA = 1006;
    public static final int REQUEST_CROP = 1007;
    public static final int REQUEST_ALBUM = 1008;

    /**
     * A new, not yet existing jpg file in the photo folder.
     */
    public static Uri createImageUri() {
        File dir = new File(StorageUtils.getPhotoPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    public static Uri createPhotoUri() {
        return createImageUri();
    }

    /**
     * Opens the camera, which saves its picture to the given uri.
     */
    public static void takePhoto(Activity activity, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the gallery; the picked image's uri comes back as the result's data.
     */
    public static void selectFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public static void pickFromAlbum(Activity activity) {
        selectFromAlbum(activity);
    }

    /**
     * Crops the source image to the output uri, in the width:height aspect and at that size.
     */
    public static void cropImage(Activity activity, Uri sourceUri, Uri outputUri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
