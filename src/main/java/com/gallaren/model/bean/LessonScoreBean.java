/*
 * Carries a url and the start, end and sort numbers as a Parcelable. writeToParcel and the Parcel
 * constructor handle the four fields in one shared order. The public no-argument constructor
 * leaves url null and the numbers at 0.0.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonScoreBean implements Parcelable {

    public String url;
    public double start;
    public double end;
    public double sort;

    public LessonScoreBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeDouble(start);
        dest.writeDouble(end);
        dest.writeDouble(sort);
    }

    /**
     * Reads url, then the three doubles, in writeToParcel's order; swapping two doubles would
     * raise no error but would silently exchange their values.
     */
    protected LessonScoreBean(Parcel in) {
        url = in.readString();
        start = in.readDouble();
        end = in.readDouble();
        sort = in.readDouble();
    }

    public static final Creator<LessonScoreBean> CREATOR = new Creator<LessonScoreBean>() {
        @Override
        public LessonScoreBean createFromParcel(Parcel in) {
            return new LessonScoreBean(in);
        }

        @Override
        public LessonScoreBean[] newArray(int size) {
            return new LessonScoreBean[size];
        }
    };
}
