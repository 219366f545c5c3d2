/*
 * Stand-in for the wysaid filter engine's Java entry (org.wysaid.nativePort.CGENativeLibrary),
 * whose native parts no registry serves. The engine asks the app's callback for the images a
 * filter names (a lut file, ...); with no engine here the callback is kept and never asked.
 */
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    private static LoadImageCallback loadImageCallback;
    private static Object loadImageCallbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        loadImageCallbackArg = arg;
    }
}
