package com.gallaren.ui.activities.courses;

/**
 * A pulled-down refresh of the comments: handled like the first page.
 */
class CommentRefreshCallback extends CommentLoadCallback {

    CommentRefreshCallback(TeachCommentActivity activity) {
        super(activity);
    }
}
