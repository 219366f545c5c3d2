/*
 * Stand-in for LibVLC's application base class (org.videolan.vlc.VLCApplication), which no
 * registry serves. The real one loads the native player; here it is a plain Application.
 */
package org.videolan.vlc;

import android.app.Application;

public class VLCApplication extends Application {
}
