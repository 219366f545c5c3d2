/*
 * A Parcelable with no fields. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip through a parcel yields a fresh, empty object.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pure-voice camera angle of a video part.
 */
public class PureAngle implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public PureAngle() {
    }

    protected PureAngle(Parcel in) {
    }

    /**
     * The CREATOR is still needed, because Android rebuilds every Parcelable through it.
     */
    public static final Creator<PureAngle> CREATOR = new Creator<PureAngle>() {
        @Override
        public PureAngle createFromParcel(Parcel source) {
            return new PureAngle(source);
        }

        @Override
        public PureAngle[] newArray(int size) {
            return new PureAngle[size];
        }
    };
}
