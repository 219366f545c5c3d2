package com.gallaren.ui.share;

import android.content.Context;
import android.text.TextUtils;

import com.gallaren.app.NBApplication;
import com.gallaren.common.share.ShareHelper;

/**
 * Shares a published work to the platforms picked for it (setPlatform): each picked platform gets
 * the title, the picture, its own text (the Weibo text for Weibo, the WeChat text for WeChat and
 * Moments) and the page link (or the audio link when there is no page), through ShareHelper.
 * Nothing is shared when no platform is picked.
 */
public class ShareManager {

    public static final int WECHAT = 1;
    public static final int WECHAT_MOMENTS = 2;
    public static final int WEIBO = 3;

    private static ShareManager instance;

    private boolean wechat;
    private boolean wechatMoments;
    private boolean weibo;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    private ShareManager() {
    }

    public void setPlatform(int platform, boolean picked) {
        switch (platform) {
            case WECHAT:
                wechat = picked;
                break;
            case WECHAT_MOMENTS:
                wechatMoments = picked;
                break;
            case WEIBO:
                weibo = picked;
                break;
            default:
                break;
        }
    }

    public void share(ShareContent content) {
        Context context = NBApplication.getAppContext();
        if (context == null || content == null) {
            return;
        }
        if (wechat) {
            helper(context, content, content.getWeixinContent()).shareToWechat();
        }
        if (wechatMoments) {
            helper(context, content, content.getWeixinContent()).shareToWechatMoments();
        }
        if (weibo) {
            helper(context, content, content.getWeiboContent()).shareToWeibo();
        }
    }

    private ShareHelper helper(Context context, ShareContent content, String text) {
        ShareHelper helper = new ShareHelper(context);
        helper.setTitle(content.getTitle());
        helper.setImageUrl(content.getPicUrl());
        helper.setText(text);
        helper.setUrl(TextUtils.isEmpty(content.getShareUrl()) ? content.getAudioPath() : content.getShareUrl());
        helper.setShareType(ShareHelper.TYPE_WEBPAGE);
        return helper;
    }
}
