package com.gallaren.media.video;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads and sets the brightness of one screen, on a 0 to 255 scale like the system setting. Only
 * the activity's window changes; the system setting is left alone.
 */
public class LightnessController {

    /**
     * The window's own brightness when one was set, otherwise the system brightness.
     */
    public static int getLightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (windowBrightness >= 0) {
            return Math.round(windowBrightness * 255);
        }
        try {
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 127;
        }
    }

    /**
     * Values are kept within 1 to 255, so the screen never goes fully dark.
     */
    public static void setLightness(Activity activity, int lightness) {
        int value = Math.max(1, Math.min(255, lightness));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(params);
    }
}
