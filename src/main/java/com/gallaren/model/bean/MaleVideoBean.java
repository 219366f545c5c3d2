/*
 * Holds four strings, angle0 to angle3, and parcels them in index order so the Parcel constructor
 * can read them back by position. CREATOR rebuilds single instances and sizes arrays.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MaleVideoBean implements Parcelable {

    public String angle0;
    public String angle1;
    public String angle2;
    public String angle3;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor: angle0 is written first and angle3
     * last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.angle0);
        dest.writeString(this.angle1);
        dest.writeString(this.angle2);
        dest.writeString(this.angle3);
    }

    /**
     * Leaves all four angles null until they are assigned.
     */
    public MaleVideoBean() {
    }

    protected MaleVideoBean(Parcel in) {
        this.angle0 = in.readString();
        this.angle1 = in.readString();
        this.angle2 = in.readString();
        this.angle3 = in.readString();
    }

    public static final Parcelable.Creator<MaleVideoBean> CREATOR = new Parcelable.Creator<MaleVideoBean>() {
        @Override
        public MaleVideoBean createFromParcel(Parcel source) {
            return new MaleVideoBean(source);
        }

        @Override
        public MaleVideoBean[] newArray(int size) {
            return new MaleVideoBean[size];
        }
    };
}
