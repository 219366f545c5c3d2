/*
 * Holds one recommended user (id, nickname, photo URL, band role, grade and gender) as a plain
 * mutable bean whose toString prints every field.
 */
package com.gallaren.models.bean;

public class FocusRecommendData {
    private int Id;
    private String NickName;
    private String PhotoUrl;
    private String BandRole;
    /**
     * UserGrade is a String here, while FilterRecommendData and MessageCommentData hold UserGrade
     * as an int, so copying between them needs a conversion.
     */
    private String UserGrade;
    /**
     * Gender is kept as free text, and no value is checked.
     */
    private String Gender;

    public FocusRecommendData() {
    }

    /**
     * The parameters are lower-case forms of the capitalised fields, so every assignment reaches
     * its field without this.
     */
    public FocusRecommendData(int id, String nickName, String photoUrl, String bandRole, String userGrade, String gender) {
        Id = id;
        NickName = nickName;
        PhotoUrl = photoUrl;
        BandRole = bandRole;
        UserGrade = userGrade;
        Gender = gender;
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

    public String getBandRole() {
        return BandRole;
    }

    public void setBandRole(String bandRole) {
        BandRole = bandRole;
    }

    public String getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(String userGrade) {
        UserGrade = userGrade;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    @Override
    public String toString() {
        // Quotes every field except Id, which is the only int.
        return "FocusRecommendData{" +
                "Id=" + Id +
                ", NickName='" + NickName + '\'' +
                ", PhotoUrl='" + PhotoUrl + '\'' +
                ", BandRole='" + BandRole + '\'' +
                ", UserGrade='" + UserGrade + '\'' +
                ", Gender='" + Gender + '\'' +
                '}';
    }
}
