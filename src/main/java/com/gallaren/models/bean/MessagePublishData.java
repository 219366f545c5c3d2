/*
 * Carries the strings needed to publish and share one item: a show identifier, local audio and
 * picture paths, and a share title, picture URL, share text and target URL. Every field is a
 * String that its own setter stores and its getter returns unchanged. No field is checked, trimmed
 * or derived from another. With no constructor declared, a new instance starts with all eight
 * fields null, so callers must set every value the later share step reads.
 */
package com.gallaren.models.bean;

public class MessagePublishData {
    private String MusicFilter_ShowID;
    private String AudioPath;
    private String PicPath;
    private String ShareTitle;
    private String SharePicUrl;
    /**
     * Share text is kept separately for WeiXin and for Weibo, so each service can get its own
     * wording, and setting one leaves the other untouched.
     */
    private String ShareContentForWeiXin;
    private String ShareContentForWeibo;
    private String ShareUrl;

    public String getMusicFilter_ShowID() {
        return MusicFilter_ShowID;
    }

    public void setMusicFilter_ShowID(String musicFilter_ShowID) {
        MusicFilter_ShowID = musicFilter_ShowID;
    }

    public String getAudioPath() {
        return AudioPath;
    }

    public void setAudioPath(String audioPath) {
        AudioPath = audioPath;
    }

    /**
     * This setter sits apart from getShareUrl further down, but both work on the same ShareUrl
     * field.
     */
    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getSharePicUrl() {
        return SharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        SharePicUrl = sharePicUrl;
    }

    public String getShareContentForWeiXin() {
        return ShareContentForWeiXin;
    }

    public void setShareContentForWeiXin(String shareContentForWeiXin) {
        ShareContentForWeiXin = shareContentForWeiXin;
    }

    public String getShareContentForWeibo() {
        return ShareContentForWeibo;
    }

    public void setShareContentForWeibo(String shareContentForWeibo) {
        ShareContentForWeibo = shareContentForWeibo;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    @Override
    public String toString() {
        // Prints all eight fields in declaration order, each in single quotes; an unset field
        // shows as 'null' inside the quotes, e.g. ShareUrl='null'.
        return "MessagePublishData{" +
                "MusicFilter_ShowID='" + MusicFilter_ShowID + '\'' +
                ", AudioPath='" + AudioPath + '\'' +
                ", PicPath='" + PicPath + '\'' +
                ", ShareTitle='" + ShareTitle + '\'' +
                ", SharePicUrl='" + SharePicUrl + '\'' +
                ", ShareContentForWeiXin='" + ShareContentForWeiXin + '\'' +
                ", ShareContentForWeibo='" + ShareContentForWeibo + '\'' +
                ", ShareUrl='" + ShareUrl + '\'' +
                '}';
    }
}
