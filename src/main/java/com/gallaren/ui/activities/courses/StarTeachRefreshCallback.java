package com.gallaren.ui.activities.courses;

/**
 * A pulled-down refresh of the star list: handled like the first page.
 */
class StarTeachRefreshCallback extends StarTeachFirstPageCallback {

    StarTeachRefreshCallback(StarTeachActivity activity) {
        super(activity);
    }
}
