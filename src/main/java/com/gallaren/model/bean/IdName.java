/*
 * Pairs an int id with its name and passes the pair between components as a Parcelable. The id is
 * written as an int first and the name as a string second, and the Parcel constructor reads them
 * back in that same order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id with its display name (a career, a favourite).
 */
public class IdName implements Parcelable {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads the int first and then the
        // string.
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    public IdName() {
    }

    protected IdName(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR field when it reads an IdName back from a parcel.
     */
    public static final Creator<IdName> CREATOR = new Creator<IdName>() {
        @Override
        public IdName createFromParcel(Parcel source) {
            return new IdName(source);
        }

        @Override
        public IdName[] newArray(int size) {
            return new IdName[size];
        }
    };
}
