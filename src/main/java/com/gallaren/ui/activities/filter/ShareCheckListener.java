/*
 * Maps each share check box, by its view id, to a ShareManager platform and turns that platform on
 * or off in the ShareManager instance to match the box, whether the change came from a tap or from
 * code.
 */
package com.gallaren.ui.activities.filter;

import android.widget.CompoundButton;

import com.gallaren.R;
import com.gallaren.ui.share.ShareManager;

/**
 * The share boxes pick the platforms (WeChat, WeChat moments, Weibo) that the published work is
 * shared to.
 */
class ShareCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final FilterPublishActivity activity;

    ShareCheckListener(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // A change from any box other than these three is ignored.
        if (id == R.id.cb_share_wechat) {
            ShareManager.getInstance().setPlatform(ShareManager.WECHAT, isChecked);
        } else if (id == R.id.cb_share_wechatcircle) {
            ShareManager.getInstance().setPlatform(ShareManager.WECHAT_MOMENTS, isChecked);
        } else if (id == R.id.cb_share_weibo) {
            ShareManager.getInstance().setPlatform(ShareManager.WEIBO, isChecked);
        }
    }
}
