/*
 * One video segment of a lesson: titles, a repeat count, jingle and score lists, the video, gender
 * and angle data, plus an isSelected flag that is parceled like the rest. Lists use typed-list
 * writes with their element CREATORs, and single nested beans use writeParcelable with a class
 * loader on read. Both methods keep one field order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Class Introduction: 课程详情页
 */

public class BasicVideoPartBean implements Parcelable{
    public long id;
    public String short_title;
    public String title;
    public int repeat;//重复次数
    public List<JingLeBean> jingle;
    public LessonVideoBean video;
    public List<LessonScoreBean> scores;
    public boolean isSelected;

    public GenderBean gender;
    public PureAngle pure_angle;

    public BasicVideoPartBean() {
    }

    /**
     * Builds a part that holds only a short title; every other field stays null, zero or false.
     */
    public BasicVideoPartBean(String short_title) {
        this.short_title = short_title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(short_title);
        dest.writeString(title);
        dest.writeInt(repeat);
        dest.writeTypedList(jingle);
        dest.writeParcelable(video, flags);
        dest.writeTypedList(scores);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(gender, flags);
        dest.writeParcelable(pure_angle, flags);
    }

    /**
     * Reads in writeToParcel order; a nested bean or list written as null comes back null here.
     */
    protected BasicVideoPartBean(Parcel in) {
        id = in.readLong();
        short_title = in.readString();
        title = in.readString();
        repeat = in.readInt();
        jingle = in.createTypedArrayList(JingLeBean.CREATOR);
        video = in.readParcelable(LessonVideoBean.class.getClassLoader());
        scores = in.createTypedArrayList(LessonScoreBean.CREATOR);
        isSelected = in.readByte() != 0;
        gender = in.readParcelable(GenderBean.class.getClassLoader());
        pure_angle = in.readParcelable(PureAngle.class.getClassLoader());
    }

    public static final Creator<BasicVideoPartBean> CREATOR = new Creator<BasicVideoPartBean>() {
        @Override
        public BasicVideoPartBean createFromParcel(Parcel in) {
            return new BasicVideoPartBean(in);
        }

        @Override
        public BasicVideoPartBean[] newArray(int size) {
            return new BasicVideoPartBean[size];
        }
    };
}
