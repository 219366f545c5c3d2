/*
 * Holds the profile a user fills in: name, an Interest, several int levels and ids, text fields, a
 * list of IdName groups, city and career pairs, and a completion flag. It is a Parcelable, and the
 * protected constructor reads the fields in exactly the order writeToParcel writes them. That
 * order differs from the declaration order, because insterestId comes after birthday. Some public
 * fields, such as realname, city and career, have no getters and are read directly.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 首次登陆填写的基本信息
 */
public class SignupProfile implements Parcelable {
    public String name;
    public Interest interest;
    public int interestLevel;
    public int file;
    public int level;
    /**
     * The spelling insterestId is used as it stands by the field, getter, setter and parcel code
     * alike.
     */
    public int insterestId;
    public String gender;
    public String about;
    public String birthday;
    public String realname;
    public String is_train;
    public ArrayList<IdName> favorite_group;
    public String city_id;
    public String city_name;
    public String career_id;
    public String career_name;
    /**
     * Unlike the other fields this one is package-private, so it is reached through
     * isComplete_profile and setComplete_profile.
     */
    boolean complete_profile;

    /**
     * insterestId is read after birthday and not next to interestLevel, because writeToParcel
     * writes it there. Any change to the order must be made on both sides at once.
     */
    protected SignupProfile(Parcel in) {
        name = in.readString();
        interest = in.readParcelable(Interest.class.getClassLoader());
        interestLevel = in.readInt();
        file = in.readInt();
        level = in.readInt();
        gender = in.readString();
        about = in.readString();
        birthday = in.readString();
        insterestId = in.readInt();
        realname = in.readString();
        is_train = in.readString();
        // readArrayList uses IdName's class loader to rebuild each element written by writeList; a
        // null list written there reads back as null.
        favorite_group = in.readArrayList(IdName.class.getClassLoader());
        city_id = in.readString();
        city_name = in.readString();
        career_id = in.readString();
        career_name = in.readString();
        // The boolean travels as an int, and only 1 reads as true. For example, a written 1 gives
        // true, while 0 or any other value gives false.
        complete_profile = in.readInt() == 1;
    }

    public static final Creator<SignupProfile> CREATOR = new Creator<SignupProfile>() {
        @Override
        public SignupProfile createFromParcel(Parcel in) {
            return new SignupProfile(in);
        }

        @Override
        public SignupProfile[] newArray(int size) {
            return new SignupProfile[size];
        }
    };

    public int getInsterestId() {
        return insterestId;
    }

    public void setInsterestId(int insterestId) {
        this.insterestId = insterestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public int getInterestLevel() {
        return interestLevel;
    }

    public void setInterestLevel(int interestLevel) {
        this.interestLevel = interestLevel;
    }

    public int getFile() {
        return file;
    }

    public void setFile(int file) {
        this.file = file;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isComplete_profile() {
        return complete_profile;
    }

    public void setComplete_profile(boolean complete_profile) {
        this.complete_profile = complete_profile;
    }

    /**
     * A no-arg constructor for building a profile field by field; the ints start at 0, the
     * references at null and complete_profile at false.
     */
    public SignupProfile() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(interest,flags);
        dest.writeInt(interestLevel);
        dest.writeInt(file);
        dest.writeInt(level);
        dest.writeString(gender);
        dest.writeString(about);
        dest.writeString(birthday);
        dest.writeInt(insterestId);
        dest.writeString(realname);
        dest.writeString(is_train);
        // writeList tags each element with its type, which is why the reader needs IdName's class
        // loader.
        dest.writeList(favorite_group);
        dest.writeString(city_id);
        dest.writeString(city_name);
        dest.writeString(career_id);
        dest.writeString(career_name);
        // Writes 1 for true and 0 for false, matching the == 1 test on read.
        dest.writeInt(complete_profile?1:0);
    }
}
