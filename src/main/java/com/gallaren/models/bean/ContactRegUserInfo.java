/*
 * A serializable bean describing a registered contact: profile fields, a focus flag, an Id, and a
 * name and phone number.
 */
package com.gallaren.models.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that value and stops earlier serialized copies from being
 * read.
 */
public class ContactRegUserInfo implements Serializable {

    private String Gender;

    private String NickName;

    private String PhotoUrl;

    private int UserGrade;

    private String BandRole;

    private boolean isFocus;  // 关注标志

    /**
     * This field is package-private rather than private, so other classes in this package can read
     * or write it without the accessors.
     */
    int Id;

    private String name; // 姓名

    private String phone; // 手机号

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

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The getter is named isFocus but the setter is setIsFocus, so JavaBeans introspection sees
     * two separate properties: focus and isFocus.
     */
    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}
