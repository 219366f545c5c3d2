/*
 * A parcelable course category made of an id and a shown name. Both fields are written and read in
 * the same order, id first and then the name. Only the name has a setter. Course returns this
 * object itself, not a copy, so setting the name also changes what any course holding it shows.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course category; nameChinese is the name shown.
 */
public class Interest implements Parcelable {
    int id;
    String nameChinese;

    public int getId() {
        return id;
    }

    public String getNameChinese() {
        return nameChinese;
    }

    public void setNameChinese(String nameChinese) {
        this.nameChinese = nameChinese;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes before the string, matching the order in which the Parcel constructor reads
        // them.
        dest.writeInt(this.id);
        dest.writeString(this.nameChinese);
    }

    public Interest() {
    }

    protected Interest(Parcel in) {
        this.id = in.readInt();
        this.nameChinese = in.readString();
    }

    /**
     * Android needs this static CREATOR field to rebuild an Interest from a parcel.
     */
    public static final Creator<Interest> CREATOR = new Creator<Interest>() {
        @Override
        public Interest createFromParcel(Parcel source) {
            return new Interest(source);
        }

        @Override
        public Interest[] newArray(int size) {
            return new Interest[size];
        }
    };
}
