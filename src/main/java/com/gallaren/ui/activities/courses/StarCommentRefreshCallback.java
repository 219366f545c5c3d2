package com.gallaren.ui.activities.courses;

/**
 * A pulled-down refresh of the comments: handled like the first page.
 */
class StarCommentRefreshCallback extends StarCommentFirstPageCallback {

    StarCommentRefreshCallback(StarCommentActivity activity) {
        super(activity);
    }
}
