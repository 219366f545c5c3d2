/*
 * Holds one account's profile and sign-in fields: a numeric id, nickname, photo URL, user name,
 * gender, birthday, band role, mobile, email, password and open id. The eleven-argument
 * constructor assigns each parameter to the field of the same position, and each setter replaces
 * one field without checking it. Birthday, gender and the other values stay plain strings, so no
 * format is enforced here. The no-argument constructor leaves Id at 0 and every String null.
 */
package com.gallaren.models.bean;

public class SettingAccountData {

    private int Id;
    private String NickName;
    private String PhotoUrl;
    private String UserName;
    private String Gender;
    private String Birthday;
    private String BandRole;
    private String Mobile;
    private String Email;
    private String Password;
    private String OpenId;

    public SettingAccountData() {
    }

    /**
     * Argument order must match the field order exactly. Ten of the arguments are Strings, so
     * swapping two of them, such as mobile and email, still compiles but stores each value in the
     * other's field.
     */
    public SettingAccountData(int id, String nickName, String photoUrl, String userName, String gender, String birthday, String bandRole, String mobile, String email, String password, String openId) {
        Id = id;
        NickName = nickName;
        PhotoUrl = photoUrl;
        UserName = userName;
        Gender = gender;
        Birthday = birthday;
        BandRole = bandRole;
        Mobile = mobile;
        Email = email;
        Password = password;
        OpenId = openId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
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

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getBandRole() {
        return BandRole;
    }

    public void setBandRole(String bandRole) {
        BandRole = bandRole;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getOpenId() {
        return OpenId;
    }

    public void setOpenId(String openId) {
        OpenId = openId;
    }

    @Override
    public String toString() {
        // Prints all eleven fields in declaration order, each String in single quotes and only Id
        // unquoted, e.g. Id=0 for a fresh instance.
        return "SettingAccountData{" +
                "Id=" + Id +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Gender='" + Gender + '\'' +
                ", Birthday='" + Birthday + '\'' +
                ", BandRole='" + BandRole + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Email='" + Email + '\'' +
                ", Password='" + Password + '\'' +
                ", OpenId='" + OpenId + '\'' +
                '}';
    }
}
