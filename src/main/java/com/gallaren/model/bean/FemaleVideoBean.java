/*
 * Holds four public String fields, one per angle, and parcels them in the order angle0 to angle3.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 女生视频
 */
public class FemaleVideoBean implements Parcelable {
    public String angle0; //角度 前
    public String angle1; //角度 左
    public String angle2; //角度 后
    public String angle3; //角度 右

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.angle0);
        dest.writeString(this.angle1);
        dest.writeString(this.angle2);
        dest.writeString(this.angle3);
    }

    /**
     * Leaves all four fields null; writeString and readString carry null through unchanged.
     */
    public FemaleVideoBean() {
    }

    /**
     * The reads must keep writeToParcel's angle0 to angle3 order, because the strings are matched
     * by position only, and a swap would silently exchange two angles.
     */
    protected FemaleVideoBean(Parcel in) {
        this.angle0 = in.readString();
        this.angle1 = in.readString();
        this.angle2 = in.readString();
        this.angle3 = in.readString();
    }

    public static final Creator<FemaleVideoBean> CREATOR = new Creator<FemaleVideoBean>() {
        @Override
        public FemaleVideoBean createFromParcel(Parcel source) {
            return new FemaleVideoBean(source);
        }

        @Override
        public FemaleVideoBean[] newArray(int size) {
            return new FemaleVideoBean[size];
        }
    };
}
