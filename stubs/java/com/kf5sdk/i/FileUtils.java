/*
 * Stand-in for the KF5 customer-service SDK's file helpers (not served by any registry): the path
 * behind a picked Uri, a file's size and the shrinking of a large photo before it is sent.
 */
package com.kf5sdk.i;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static final int SIZE_TYPE_B = 1;
    public static final int SIZE_TYPE_KB = 2;
    public static final int SIZE_TYPE_MB = 3;

    /** Longest side, in pixels, of a shrunk photo. */
    private static final int MAX_SIDE = 1280;

    public static String getPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /** The size of a file in bytes, kilobytes or megabytes (SIZE_TYPE_B, _KB or _MB). */
    public static double getFileSize(String path, int sizeType) {
        double size = new File(path).length();
        switch (sizeType) {
        case SIZE_TYPE_KB:
            return size / 1024;
        case SIZE_TYPE_MB:
            return size / (1024 * 1024);
        default:
            return size;
        }
    }

    /**
     * Writes a smaller JPEG copy of a photo (at most MAX_SIDE pixels on its longest side) into a
     * temporary file; null when the photo can't be read or written.
     */
    public static File compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("kf5_", ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
