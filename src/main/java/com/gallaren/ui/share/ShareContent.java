/*
 * Holds the texts and links of one share as plain settable fields with no checks; any of them may
 * stay null.
 */
package com.gallaren.ui.share;

/**
 * What a published work is shared with: title, picture, the WeChat and Weibo texts, the page link
 * and the audio link.
 */
public class ShareContent {

    private String title;
    private String picUrl;
    /**
     * This text goes to both WeChat and Moments, while weiboContent goes to Weibo.
     */
    private String weixinContent;
    private String weiboContent;
    /**
     * ShareManager uses this as the link and falls back to audioPath when it is null or empty.
     */
    private String shareUrl;
    private String audioPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getWeixinContent() {
        return weixinContent;
    }

    public void setWeixinContent(String weixinContent) {
        this.weixinContent = weixinContent;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public void setWeiboContent(String weiboContent) {
        this.weiboContent = weiboContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }
}
