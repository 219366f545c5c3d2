package com.gallaren.metronome.sound;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels for the metronome's layout code.
 */
public class DisplayUtils {

    /**
     * @return dp in pixels at the screen's density, rounded to the nearest pixel (5dp at density
     * 2.0 gives 10)
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
