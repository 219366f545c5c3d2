package com.gallaren.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Turns a photo upright according to the orientation its camera wrote into the file.
 */
public class ImageProcessUtil {

    /**
     * The rotation in degrees recorded in the image file, 0 when there is none or it can't be read.
     */
    public static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Rotates the bitmap decoded from the image file upright and shows it in the view (when one is
     * given). The file is the given path, or the uri's path when that is null. Returns the upright
     * bitmap.
     */
    public static Bitmap autoFixOrientation(Bitmap bitmap, ImageView imageView, Uri uri, String path) {
        if (bitmap == null) {
            return null;
        }
        String file = path != null ? path : (uri != null ? uri.getPath() : null);
        int rotation = file != null ? readRotation(file) : 0;
        Bitmap result = bitmap;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (imageView != null) {
            imageView.setImageBitmap(result);
        }
        return result;
    }
}
