package com.gallaren.common.util;

import android.app.Activity;

import com.gallaren.ui.widgets.LrcView;

/**
 * LrcLoader under the name the karaoke player and the preview screen use.
 */
public class LyricLoader extends LrcLoader {

    public LyricLoader(Activity activity, LrcView lrcView, String url) {
        super(activity, lrcView, url);
    }
}
