package org.videolan.vlc.gui.view;

import android.view.View;

/**
 * A utility class that contains methods to facilitate managing views.
 */
public class ViewUtils {

    /**
     * Does nothing when view is null, so callers need no null check of their own.
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

}
