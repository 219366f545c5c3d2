/*
 * Stand-in for the wysaid library's filtered camera preview (org.wysaid.view.CameraGLSurfaceView),
 * whose native parts no registry serves. It is a plain surface that keeps the settings it is
 * given and opens no camera: its creation is answered as failed once it is attached, so callers
 * take their no-camera path; the preview and filter calls change nothing on screen.
 */
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraGLSurfaceView extends SurfaceView {

    public interface OnCreateCallback {
        void createOver(boolean success);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    boolean cameraBackForward = true;
    int recordWidth;
    int recordHeight;
    int pictureWidth;
    int pictureHeight;
    boolean fitFullView;
    float[] clearColor = {0.0F, 0.0F, 0.0F, 1.0F};
    String filterConfig = "";
    float filterIntensity = 1.0F;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void setOnCreateCallback(final OnCreateCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.createOver(false);
            }
        });
    }

    public void release(final ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }

    public void resumePreview() {
    }

    public void stopPreview() {
    }

    public void switchCamera() {
        cameraBackForward = !cameraBackForward;
    }

    public void presetCameraForward(boolean isBackForward) {
        cameraBackForward = isBackForward;
    }

    public void presetRecordingSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public void setFitFullView(boolean fit) {
        fitFullView = fit;
    }

    public void setClearColor(float r, float g, float b, float a) {
        clearColor = new float[] {r, g, b, a};
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }
}
