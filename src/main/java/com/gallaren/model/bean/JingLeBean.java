/*
 * Holds an int loop, a double time and a String file as public fields and parcels them in that
 * order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JingLeBean implements Parcelable {
    public int loop;
    public double time;
    public String file;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field uses its matching typed write. The constructor must read int, double and
        // String in this order, because reading the double with readInt would misalign the String
        // that follows.
        dest.writeInt(this.loop);
        dest.writeDouble(this.time);
        dest.writeString(this.file);
    }

    public JingLeBean() {
    }

    protected JingLeBean(Parcel in) {
        this.loop = in.readInt();
        this.time = in.readDouble();
        this.file = in.readString();
    }

    public static final Creator<JingLeBean> CREATOR = new Creator<JingLeBean>() {
        @Override
        public JingLeBean createFromParcel(Parcel source) {
            return new JingLeBean(source);
        }

        @Override
        public JingLeBean[] newArray(int size) {
            return new JingLeBean[size];
        }
    };
}
