/*
 * Carries a user's id, country code, phone, profile, image and bound-mobile string, with getters
 * and setters, and flattens them into an Android Parcel. writeToParcel and the Parcel constructor,
 * which CREATOR calls, must handle the six fields in the same order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkUser implements Parcelable {
    int id;
    int countryCode;
    String mobile;
    SignupProfile profile;
    String image;
    String mobileBound;

    public int getId() {
        return id;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getMobile() {
        return mobile;
    }

    public SignupProfile getProfile() {
        return profile;
    }

    public String getImage() {
        return image;
    }

    public String getMobileBound() {
        return mobileBound;
    }

    /**
     * Reads in exactly writeToParcel's order: two ints, one string, the profile, then two strings.
     * Swapping any step makes every later read land on the wrong bytes.
     */
    protected WorkUser(Parcel in) {
        id = in.readInt();
        countryCode = in.readInt();
        mobile = in.readString();
        // SignupProfile's class loader is passed so the Parcel can resolve the profile's class
        // when it rebuilds the object.
        profile = in.readParcelable(SignupProfile.class.getClassLoader());
        image = in.readString();
        mobileBound = in.readString();
    }

    public static final Creator<WorkUser> CREATOR = new Creator<WorkUser>() {
        @Override
        public WorkUser createFromParcel(Parcel in) {
            return new WorkUser(in);
        }

        @Override
        public WorkUser[] newArray(int size) {
            return new WorkUser[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProfile(SignupProfile profile) {
        this.profile = profile;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMobileBound(String mobileBound) {
        this.mobileBound = mobileBound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(countryCode);
        dest.writeString(mobile);
        // The caller's flags are passed on, so the nested profile is written under the same
        // conditions as this object.
        dest.writeParcelable(profile, flags);
        dest.writeString(image);
        dest.writeString(mobileBound);
    }
}
