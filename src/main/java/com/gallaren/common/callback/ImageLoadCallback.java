package com.gallaren.common.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.IOException;
import java.io.InputStream;

/**
 * Gives the filter engine the images its filters name, read from the app's assets; each image is
 * recycled once the engine has taken it.
 */
public class ImageLoadCallback implements CGENativeLibrary.LoadImageCallback {

    private final Context context;

    public ImageLoadCallback(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void loadImageOK(Bitmap bmp, Object arg) {
        if (bmp != null) {
            bmp.recycle();
        }
    }
}
