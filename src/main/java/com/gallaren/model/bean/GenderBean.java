/*
 * Groups one FemaleVideoBean and one MaleVideoBean and parcels them as two nested Parcelables,
 * female first and then male.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GenderBean implements Parcelable {
    public FemaleVideoBean female;
    public MaleVideoBean male;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each object's class name followed by its own fields, and a null
        // member is written as null and read back as null.
        dest.writeParcelable(this.female, flags);
        dest.writeParcelable(this.male, flags);
    }

    public GenderBean() {
    }

    protected GenderBean(Parcel in) {
        // Each read passes the nested class's loader so the Parcel can find its CREATOR, and the
        // reads must stay in female-then-male order.
        this.female = in.readParcelable(FemaleVideoBean.class.getClassLoader());
        this.male = in.readParcelable(MaleVideoBean.class.getClassLoader());
    }

    public static final Creator<GenderBean> CREATOR = new Creator<GenderBean>() {
        @Override
        public GenderBean createFromParcel(Parcel source) {
            return new GenderBean(source);
        }

        @Override
        public GenderBean[] newArray(int size) {
            return new GenderBean[size];
        }
    };

}
