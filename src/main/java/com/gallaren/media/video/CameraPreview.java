package com.gallaren.media.video;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a camera's preview: the preview starts when the surface is made, restarts when it
 * changes, and stops when it goes. With setLayout, the frame takes the preview's aspect ratio
 * (portrait, so the preview size's height over its width).
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private final Camera camera;
    private PreviewFrameLayout layout;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setLayout(PreviewFrameLayout layout) {
        this.layout = layout;
        applyAspectRatio();
    }

    private void applyAspectRatio() {
        if (layout == null || camera == null) {
            return;
        }
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null && size.width > 0 && size.height > 0) {
                layout.setAspectRatio((double) size.height / size.width);
            }
        } catch (RuntimeException e) {
            Log.d(TAG, "no preview size: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error setting camera preview: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.d(TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            // The preview was not running.
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d(TAG, "Error restarting camera preview: " + e.getMessage());
        } catch (RuntimeException e) {
            Log.d(TAG, "Error restarting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            // The camera may already be released by the screen.
        }
    }
}
