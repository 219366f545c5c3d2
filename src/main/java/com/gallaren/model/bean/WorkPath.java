/*
 * Wraps a single URL string and moves it across Android Parcels; writeToParcel writes full_url,
 * and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkPath implements Parcelable {
    String full_url;

    /**
     * Reads the one string that writeToParcel wrote; adding a field means changing both methods in
     * the same order.
     */
    protected WorkPath(Parcel in) {
        full_url = in.readString();
    }

    public static final Creator<WorkPath> CREATOR = new Creator<WorkPath>() {
        @Override
        public WorkPath createFromParcel(Parcel in) {
            return new WorkPath(in);
        }

        @Override
        public WorkPath[] newArray(int size) {
            return new WorkPath[size];
        }
    };

    public String getFull_url() {
        return full_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(full_url);
    }
}
