/*
 * Stand-in for the wysaid camera/filter library's camera holder (org.wysaid.camera.CameraInstance),
 * whose native parts no registry serves. The camera views here never open a camera, so there is
 * none to stop.
 */
package org.wysaid.camera;

public class CameraInstance {

    private static CameraInstance instance;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    public void stopCamera() {
    }
}
