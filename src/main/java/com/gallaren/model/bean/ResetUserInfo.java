package com.gallaren.model.bean;

/**
 * Profile fields sent when the user edits the profile; file is the id of an uploaded avatar.
 */
public class ResetUserInfo {
    String name;
    int interest;
    int interestLevel;
    int file;
    String gender;
    String shortDescription;
    String birthday;

    public void setName(String name) {
        this.name = name;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public void setInterestLevel(int interestLevel) {
        this.interestLevel = interestLevel;
    }

    public void setFile(int file) {
        this.file = file;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
