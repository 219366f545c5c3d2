package com.gallaren.media.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.gallaren.app.NBApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Opens cameras, picks a preview size and names output files for recording.
 */
public class CameraHelper {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private static final String TAG = "CameraHelper";
    private static CameraHelper instance;

    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    private CameraHelper() {
    }

    public boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The first front camera, opened; null when there is none or it cannot be opened.
     */
    public Camera getDefaultFrontFacingCameraInstance() {
        return openFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * The first back camera, opened; null when there is none or it cannot be opened.
     */
    public Camera getDefaultBackFacingCameraInstance() {
        return openFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private Camera openFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    return Camera.open(i);
                } catch (RuntimeException e) {
                    Log.d(TAG, "camera " + i + " not available: " + e.getMessage());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A new file for a picture (MEDIA_TYPE_IMAGE, .jpg) or a video (MEDIA_TYPE_VIDEO, .mp4), named
     * after the current time, in the app's pictures or movies folder; null for another type.
     */
    public File getOutputMediaFile(int type) {
        Context context = NBApplication.getAppContext();
        String folder = type == MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
        File dir = context.getExternalFilesDir(folder);
        if (dir == null) {
            dir = new File(context.getFilesDir(), folder);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d(TAG, "failed to create directory " + dir);
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            return new File(dir, "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            return new File(dir, "VID_" + timeStamp + ".mp4");
        }
        return null;
    }

    /**
     * The preview size whose short side is closest to the screen width (preview sizes are given in
     * landscape, so the short side is the portrait width); the larger one on a tie. null for no
     * sizes.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, int screenWidth) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(Math.min(size.width, size.height) - screenWidth);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
