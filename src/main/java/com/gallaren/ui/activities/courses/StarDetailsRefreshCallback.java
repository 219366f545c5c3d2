package com.gallaren.ui.activities.courses;

/**
 * A pulled-down refresh of the star's teaching videos: handled like the first page.
 */
class StarDetailsRefreshCallback extends StarDetailsTeachListCallback {

    StarDetailsRefreshCallback(StarDetailsActivity activity) {
        super(activity);
    }
}
