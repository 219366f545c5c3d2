/*
 * Lesson record with its archive link and hash, key info, video parts and access flags, passed
 * between Android components as a Parcelable. writeToParcel puts every field into the parcel, and
 * the Parcel constructor reads them back in the identical order. The video parts travel through
 * writeTypedList and come back through BasicVideoPartBean.CREATOR, which in turn carries each
 * part's nested beans.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Class Introduction: 课程基础类
 */

public class BasicLessonBean implements Parcelable {
    public long id;
    public String title;
    public String type;
    public boolean hasPreview;//是否能预览
    public long duration;
    public String description;

    public String zip;
    public String zip_hash;

    public long key_id;//本节课key的id
    public String key_title;
    public String key_description;

    public List<BasicVideoPartBean> video_parts;

    public boolean isFree;
    public boolean paidAccess;
    public boolean completed;
    public String status;

    /**
     * No-arg constructor for building an instance field by field; all flags start false and all
     * references start null.
     */
    public BasicLessonBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeByte(hasPreview ? (byte) 1 : (byte) 0);
        dest.writeLong(duration);
        dest.writeString(description);
        dest.writeString(zip);
        dest.writeString(zip_hash);
        dest.writeLong(key_id);
        dest.writeString(key_title);
        dest.writeString(key_description);
        // Writes a count and then each part without class names, so the reader must name the
        // element creator rather than a class loader.
        dest.writeTypedList(video_parts);
        dest.writeByte(isFree ? (byte) 1 : (byte) 0);
        dest.writeByte(paidAccess ? (byte) 1 : (byte) 0);
        dest.writeByte(completed ? (byte) 1 : (byte) 0);
        dest.writeString(status);
    }

    /**
     * Must mirror writeToParcel field for field; swapping a pair such as isFree and paidAccess
     * would silently trade their values, since both are single bytes.
     */
    protected BasicLessonBean(Parcel in) {
        id = in.readLong();
        title = in.readString();
        type = in.readString();
        hasPreview = in.readByte() != 0;
        duration = in.readLong();
        description = in.readString();
        zip = in.readString();
        zip_hash = in.readString();
        key_id = in.readLong();
        key_title = in.readString();
        key_description = in.readString();
        video_parts = in.createTypedArrayList(BasicVideoPartBean.CREATOR);
        isFree = in.readByte() != 0;
        paidAccess = in.readByte() != 0;
        completed = in.readByte() != 0;
        status = in.readString();
    }

    public static final Creator<BasicLessonBean> CREATOR = new Creator<BasicLessonBean>() {
        @Override
        public BasicLessonBean createFromParcel(Parcel in) {
            return new BasicLessonBean(in);
        }

        @Override
        public BasicLessonBean[] newArray(int size) {
            return new BasicLessonBean[size];
        }
    };
}
