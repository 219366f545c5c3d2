/*
 * Describes one recommended user: id, nickname, photo URL, band role, a numeric grade with its
 * display name, gender, mobile number and two boolean relationship flags. Unlike the other beans
 * here, it declares no constructor and no toString. New instances therefore start with null
 * strings, grade 0 and both flags false, and they print in Object's default form.
 */
package com.gallaren.models.bean;

public class RecommendUserInfo {
    private String Id;
    private String NickName;
    private String PhotoUrl;
    private String BandRole;
    /**
     * Grade is an int here, with a separate UserGradeName string; ShowRecList, ShowStarList and
     * VipBean keep UserGrade as a String instead.
     */
    private int UserGrade;
    private String UserGradeName;
    private String Gender;
    private String Mobile;

    /**
     * IsFocus is a boolean here, whereas VipBean stores its IsFocus as an int.
     */
    private boolean IsFocus;
    private boolean IsABFriends;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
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

    public int getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(int userGrade) {
        UserGrade = userGrade;
    }

    public String getUserGradeName() {
        return UserGradeName;
    }

    public void setUserGradeName(String userGradeName) {
        UserGradeName = userGradeName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public boolean isFocus() {
        return IsFocus;
    }

    public void setIsFocus(boolean IsFocus) {
        this.IsFocus = IsFocus;
    }

    public boolean isABFriends() {
        return IsABFriends;
    }

    public void setIsABFriends(boolean IsABFriends) {
        this.IsABFriends = IsABFriends;
    }

}
