/*
 * Holds a user summary: id, nickname, photo URL, band role, a focus value, fan count and grade.
 * IsFocus is stored as an int rather than a boolean, so callers compare it with numbers, and a
 * fresh instance returns 0. FansCount is likewise a bare int with no bounds. All fields have plain
 * getters and setters with no checks, and no constructor is declared.
 */
package com.gallaren.models.bean;

public class VipBean {
    private int UserId;
    private String NickName;
    private String PhotoUrl;
    private String BandRole;
    private int IsFocus;
    private int FansCount;
    private String UserGrade;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getBandRole() {
        return BandRole;
    }

    public void setBandRole(String bandRole) {
        BandRole = bandRole;
    }

    public int getIsFocus() {
        return IsFocus;
    }

    public void setIsFocus(int isFocus) {
        IsFocus = isFocus;
    }

    public int getFansCount() {
        return FansCount;
    }

    public void setFansCount(int fansCount) {
        FansCount = fansCount;
    }

    public String getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(String userGrade) {
        UserGrade = userGrade;
    }

    @Override
    public String toString() {
        // Lists fields in declaration order with IsFocus and FansCount unquoted, e.g. IsFocus=0,
        // FansCount=0 for a fresh instance.
        return "VipBean{" +
                "UserId=" + UserId +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", BandRole='" + BandRole + '\'' +
                ", IsFocus=" + IsFocus +
                ", FansCount=" + FansCount +
                ", UserGrade='" + UserGrade + '\'' +
                '}';
    }
}
