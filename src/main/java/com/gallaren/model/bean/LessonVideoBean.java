/*
 * Holds three strings, video, intro and outro, and parcels them in that order. The Parcel
 * constructor reads them back in the same order, and null strings come back as null.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonVideoBean implements Parcelable {


    public String video;
    public String intro;
    public String outro;

    public LessonVideoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.video);
        dest.writeString(this.intro);
        dest.writeString(this.outro);
    }

    /**
     * Reading out of order would put, for example, the intro value into video without any error.
     */
    protected LessonVideoBean(Parcel in) {
        this.video = in.readString();
        this.intro = in.readString();
        this.outro = in.readString();

    }


    public static final Creator<LessonVideoBean> CREATOR = new Creator<LessonVideoBean>() {
        @Override
        public LessonVideoBean createFromParcel(Parcel in) {
            return new LessonVideoBean(in);
        }

        @Override
        public LessonVideoBean[] newArray(int size) {
            return new LessonVideoBean[size];
        }
    };
}
