/*
 * Holds a user's id, nickname, photo URL and grade, with the grade kept as a String rather than a
 * number. Each setter passes its value straight into the field with no checks, and no constructor
 * is declared. A fresh instance therefore has UserId 0 and all three strings null until the
 * setters run.
 */
package com.gallaren.models.bean;

public class ShowStarList {
    private int UserId;
    private String NickName;
    private String PhotoUrl;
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

    public String getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(String userGrade) {
        UserGrade = userGrade;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    @Override
    public String toString() {
        // Prints the four fields in declaration order, and unset strings appear as 'null' inside
        // their quotes.
        return "ShowStarList{" +
                "UserId='" + UserId + '\'' +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", UserGrade='" + UserGrade + '\'' +
                '}';
    }


}
