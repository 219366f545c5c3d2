package com.gallaren.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.gallaren.common.share.ShareParams;

/**
 * The share sheet (SharePopup) shown at a place the caller picks, filled from plain share fields
 * rather than a ShareInfo. setShareParams keeps what the share is about (course, target) with it.
 */
public class ShareWindow extends SharePopup {

    private ShareParams shareParams;

    public ShareWindow(Context context) {
        super(context, null, true);
    }

    /**
     * image is used when imageUrl is empty.
     */
    public void setShareContent(String title, String content, String imageUrl, String pageUrl, String image) {
        shareHelper.setTitle(title);
        shareHelper.setText(content);
        shareHelper.setImageUrl(TextUtils.isEmpty(imageUrl) ? image : imageUrl);
        shareHelper.setUrl(pageUrl);
        shareHelper.setShareType(4);
    }

    public void setContent(String title, String description, String imageUrl, String targetUrl, String thumbUrl) {
        setShareContent(title, description, imageUrl, targetUrl, thumbUrl);
    }

    public void setShareParams(ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }
}
