/*
 * Stand-in for the wysaid library's recording camera view (org.wysaid.view.
 * CameraRecordGLSurfaceView), whose native encoder no registry serves. With no camera and no
 * encoder nothing is recorded: a start is answered as failed, and an end (there is nothing to
 * finish) as done.
 */
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRecording(String filename, final StartRecordingCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.startRecordingOver(false);
            }
        });
    }

    public void endRecording(final EndRecordingCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.endRecordingOK();
            }
        });
    }
}
