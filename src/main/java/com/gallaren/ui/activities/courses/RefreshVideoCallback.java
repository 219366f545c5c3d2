package com.gallaren.ui.activities.courses;

/**
 * A pulled-down refresh of the style's videos: handled like the first page.
 */
class RefreshVideoCallback extends VideoListCallback {

    RefreshVideoCallback(TeachStyleDeActivity activity) {
        super(activity);
    }
}
