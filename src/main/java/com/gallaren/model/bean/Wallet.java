/*
 * Holds the two 牛币 balances as ints and carries them as a Parcel. nb_android is written and read
 * first and nb_ios second, so swapping the order on one side only would exchange the two balances.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's 牛币 balances, bought on Android and on iOS.
 */
public class Wallet implements Parcelable {
    int nb_android;
    int nb_ios;

    public int getNb_android() {
        return nb_android;
    }

    public int getNb_ios() {
        return nb_ios;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nb_android);
        dest.writeInt(this.nb_ios);
    }

    public Wallet() {
    }

    /**
     * With no setters, a Wallet from the public constructor holds 0 and 0; in the shown code only
     * this constructor gives it other values.
     */
    protected Wallet(Parcel in) {
        this.nb_android = in.readInt();
        this.nb_ios = in.readInt();
    }

    public static final Creator<Wallet> CREATOR = new Creator<Wallet>() {
        @Override
        public Wallet createFromParcel(Parcel source) {
            return new Wallet(source);
        }

        @Override
        public Wallet[] newArray(int size) {
            return new Wallet[size];
        }
    };
}
