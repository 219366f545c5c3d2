/*
 * Course detail record that code builds through the public no-arg constructor and that travels
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle
 * every field: the nested Interest, LessonStartTypeBean and LearningAccess go through
 * writeParcelable, and the lesson list goes through writeTypedList and
 * BasicCourseListBean.CREATOR. Both methods must keep exactly the same field order, since a Parcel
 * stores values by position, with no names.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Class Introduction: 课程详情页
 */

public class BasicCourseDetailBean implements Parcelable {
    public long id;

    public String type;//课程类型 基础/清音/普通

    public String title;//课程标题

    public Interest interest;//课程分类

    public int level;//课程难度等级

    public int price;//价格,是否免费

    public int nb_price;//意念币, 是否免费

    public String description;//课程描述

    public List<BasicCourseListBean> lessons;//课程列表

    public String image;//课程封面图

    public String thumbnail;//课程缩略图

    public LessonStartTypeBean enrollment;//课程开放类型

    public boolean prerequisite;//前提条件

    public boolean paidAccess;//是否购买过

    public LearningAccess learning_access;

    public int lesson_qty;//课程的课程数

    public int duration;//课程总时长s

    public String preview_video;//预览视频

    public boolean extraExist = false;

    public int expireDays; //过期时间

    /**
     * Reads fields in the order writeToParcel writes them; a new field must take the same position
     * on both sides, as nb_price sits last in each.
     */
    protected BasicCourseDetailBean(Parcel in) {
        id = in.readLong();
        type = in.readString();
        title = in.readString();
        interest = in.readParcelable(Interest.class.getClassLoader());
        level = in.readInt();
        price = in.readInt();
        description = in.readString();
        // Rebuilds the lesson list with BasicCourseListBean.CREATOR; a list written as null comes
        // back null.
        lessons = in.createTypedArrayList(BasicCourseListBean.CREATOR);
        image = in.readString();
        thumbnail = in.readString();
        enrollment = in.readParcelable(LessonStartTypeBean.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false, so any non-zero byte reads back
        // as true.
        paidAccess = in.readByte() != 0;
        prerequisite = in.readByte() != 0;
        lesson_qty = in.readInt();
        duration = in.readInt();
        extraExist = in.readByte() != 0;
        expireDays = in.readInt();
        preview_video = in.readString();
        learning_access = in.readParcelable(LearningAccess.class.getClassLoader());
        nb_price = in.readInt();
    }

    /**
     * Empty constructor for code that sets fields one by one; extraExist starts false.
     */
    public BasicCourseDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeString(title);
        // writeParcelable also records the class name of each nested bean, which is why the reader
        // passes that class's loader.
        dest.writeParcelable(interest, flags);
        dest.writeInt(level);
        dest.writeInt(price);
        dest.writeString(description);
        dest.writeTypedList(lessons);
        dest.writeString(image);
        dest.writeString(thumbnail);
        dest.writeParcelable(enrollment, flags);
        dest.writeByte(paidAccess == true ? (byte) 1 : (byte) 0);
        dest.writeByte(prerequisite == true ? (byte) 1 : (byte) 0);
        dest.writeInt(lesson_qty);
        dest.writeInt(duration);
        dest.writeByte(extraExist == true ? (byte) 1 : (byte) 0);
        dest.writeInt(expireDays);
        dest.writeString(preview_video);
        dest.writeParcelable(learning_access, flags);
        dest.writeInt(nb_price);
    }

    public static final Creator<BasicCourseDetailBean> CREATOR = new Creator<BasicCourseDetailBean>() {
        @Override
        public BasicCourseDetailBean createFromParcel(Parcel in) {
            return new BasicCourseDetailBean(in);
        }

        @Override
        public BasicCourseDetailBean[] newArray(int size) {
            return new BasicCourseDetailBean[size];
        }
    };
}
