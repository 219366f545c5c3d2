/*
 * Carries a user between components as a Parcel. writeToParcel writes the scalar and string
 * fields, then the nested Interest, Wallet and SignupProfile parcelables, then the attention
 * block, and the Parcel constructor, reached through CREATOR, must read them in exactly that
 * order. id, apiKey, mobile, profile and attention are public and can be set directly, while image
 * and profile also have setters.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server describes one: the account (id, apiKey, mobile), the avatar, the profile
 * filled in at sign-up, the follow counts, the wallet and the number of coupons.
 */
public class User implements Parcelable {
    public int id;
    public String apiKey;
    public String mobile;
    String image;
    String name;
    String about;
    String birthday;
    String gender;
    Interest interest;
    int interestLevel;
    boolean isMobileBound;
    String coupon;
    Wallet wallet;
    public SignupProfile profile;
    public AttentionBean attention;

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGender() {
        return gender;
    }

    public Interest getInterest() {
        return interest;
    }

    public int getInterestLevel() {
        return interestLevel;
    }

    public boolean isMobileBound() {
        return isMobileBound;
    }

    public String getCoupon() {
        return coupon;
    }

    public Wallet getWallet() {
        return wallet;
    }

    public SignupProfile getProfile() {
        return profile;
    }

    public void setProfile(SignupProfile profile) {
        this.profile = profile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * AttentionBean is not Parcelable, so its fields travel one by one after a flag that tells
     * whether there is one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.apiKey);
        dest.writeString(this.mobile);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.about);
        dest.writeString(this.birthday);
        dest.writeString(this.gender);
        dest.writeParcelable(this.interest, flags);
        dest.writeInt(this.interestLevel);
        // The boolean goes as one byte, 1 for true and 0 for false, and is read back by comparing
        // it with zero.
        dest.writeByte(this.isMobileBound ? (byte) 1 : (byte) 0);
        dest.writeString(this.coupon);
        dest.writeParcelable(this.wallet, flags);
        dest.writeParcelable(this.profile, flags);
        // The flag is written even when attention is null, so the reader always finds one byte
        // here; the five strings follow only when it is 1.
        dest.writeByte(this.attention != null ? (byte) 1 : (byte) 0);
        if (this.attention != null) {
            // The order is level, attentionscount, fanscount, balance and status, and the
            // constructor reads the strings back in this same order.
            dest.writeString(this.attention.level);
            dest.writeString(this.attention.attentionscount);
            dest.writeString(this.attention.fanscount);
            dest.writeString(this.attention.balance);
            dest.writeString(this.attention.status);
        }
    }

    public User() {
    }

    /**
     * Mirrors writeToParcel field for field; each nested parcelable is read with its own class's
     * loader, and one written as null comes back null.
     */
    protected User(Parcel in) {
        this.id = in.readInt();
        this.apiKey = in.readString();
        this.mobile = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.about = in.readString();
        this.birthday = in.readString();
        this.gender = in.readString();
        this.interest = in.readParcelable(Interest.class.getClassLoader());
        this.interestLevel = in.readInt();
        this.isMobileBound = in.readByte() != 0;
        this.coupon = in.readString();
        this.wallet = in.readParcelable(Wallet.class.getClassLoader());
        this.profile = in.readParcelable(SignupProfile.class.getClassLoader());
        // Only when the flag byte is non-zero is a new AttentionBean built and filled from the
        // next five strings in write order; otherwise attention stays null and nothing more is
        // read.
        if (in.readByte() != 0) {
            this.attention = new AttentionBean();
            this.attention.level = in.readString();
            this.attention.attentionscount = in.readString();
            this.attention.fanscount = in.readString();
            this.attention.balance = in.readString();
            this.attention.status = in.readString();
        }
    }

    /**
     * Android looks this field up by its name when rebuilding a User from a Parcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
