/*
 * Keeps a user id string and four integer settings named PMSetting, CommentSetting, PraiseSetting
 * and UserFansSetting. Each setting is a plain int with no range check, so any value, negatives
 * included, is stored as given. This class gives no meaning to particular numbers. The
 * five-argument constructor takes the user id first and then the four settings in declaration
 * order.
 */
package com.gallaren.models.bean;

public class SettingUMNotice {
    private String UserID;
    private int PMSetting;
    private int CommentSetting;
    private int PraiseSetting;
    private int UserFansSetting;

    public SettingUMNotice() {
    }

    /**
     * The parameter PMSetting shadows the field of the same name, which is why that assignment
     * needs this. while the others do not.
     */
    public SettingUMNotice(String userID, int PMSetting, int commentSetting, int praiseSetting, int userFansSetting) {
        UserID = userID;
        this.PMSetting = PMSetting;
        CommentSetting = commentSetting;
        PraiseSetting = praiseSetting;
        UserFansSetting = userFansSetting;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public int getPMSetting() {
        return PMSetting;
    }

    public void setPMSetting(int PMSetting) {
        this.PMSetting = PMSetting;
    }

    public int getCommentSetting() {
        return CommentSetting;
    }

    public void setCommentSetting(int commentSetting) {
        CommentSetting = commentSetting;
    }

    public int getPraiseSetting() {
        return PraiseSetting;
    }

    public void setPraiseSetting(int praiseSetting) {
        PraiseSetting = praiseSetting;
    }

    public int getUserFansSetting() {
        return UserFansSetting;
    }

    public void setUserFansSetting(int userFansSetting) {
        UserFansSetting = userFansSetting;
    }

    @Override
    public String toString() {
        return "SettingUMNotice{" +
                "UserID='" + UserID + '\'' +
                ", PMSetting=" + PMSetting +
                ", CommentSetting=" + CommentSetting +
                ", PraiseSetting=" + PraiseSetting +
                ", UserFansSetting=" + UserFansSetting +
                '}';
    }
}
