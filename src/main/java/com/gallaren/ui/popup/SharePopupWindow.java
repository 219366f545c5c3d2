package com.gallaren.ui.popup;

import android.app.Activity;

import com.gallaren.common.share.ShareHelper;
import com.gallaren.ui.dialog.ShareDialog;

/**
 * The share sheet (ShareDialog) for a page or video link: the activity's title as the title and
 * text, and url as the link.
 */
public class SharePopupWindow extends ShareDialog {

    public SharePopupWindow(Activity activity, String url) {
        super(activity, ShareHelper.TYPE_WEBPAGE);
        String title = activity.getTitle() == null ? "" : activity.getTitle().toString();
        setShareContent(title, null, title, title, url, null);
    }
}
