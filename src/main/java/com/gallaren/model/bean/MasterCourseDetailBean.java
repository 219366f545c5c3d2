/*
 * Holds one course's detail: its teacher, interest, enrollment state, sharing info and list of
 * MasterLessonBean lessons. It moves across Android components as a Parcel. writeToParcel writes a
 * fixed sequence of values and the Parcel constructor reads exactly that sequence, so the two must
 * be edited together. Nested objects go through writeParcelable/readParcelable with each class's
 * loader. The lesson list goes through writeTypedList/createTypedArrayList with
 * MasterLessonBean.CREATOR, so a parcel of one course carries every lesson with it.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MasterCourseDetailBean implements Parcelable {

    public int id;
    public String type;
    public String title;
    public String image;
    public String thumbnail;
    public Interest interest;
    public int level;
    public int price;
    public boolean isRecommended;
    public boolean pendingOrder;
    public boolean isEditorChoice;
    public String description;
    public String shortTitle;
    public Teacher teacher;
    /**
     * Round-trips through the typed-list calls; a null list is restored as null.
     */
    public List<MasterLessonBean> lessons;
    public String thumb_image;
    /**
     * Nests a LessonStartTypeBean parcel inside this one.
     */
    public LessonStartTypeBean enrollment;
    public boolean isEnrolled;
    public boolean isPrerequisite;
    public int validUntil;
    public int wishlistNumber;
    public int reviewNumber;
    public int duration;
    public int interestLevel;
    public String reviewRate;
    public ShareInfo sharing;
    public String video;
    public int expireDays;
    public int oldPrice;
    public int nb_price;
    public int lesson_qty;
    public boolean have_buy;
    public boolean is_bookmarked;
    public String preview_video;
    public long promotionEnd;
    public int subscribe;


    /**
     * Leaves every field at its Java default: null, 0 or false.
     */
    public MasterCourseDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.thumbnail);
        dest.writeParcelable(this.interest, flags);
        dest.writeInt(this.level);
        dest.writeInt(this.price);
        dest.writeInt(this.oldPrice);
        // Most booleans take one byte each; any non-zero byte reads back as true.
        dest.writeByte(this.isRecommended ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pendingOrder ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEditorChoice ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.shortTitle);
        dest.writeInt(this.lesson_qty);
        dest.writeParcelable(this.teacher, flags);
        dest.writeTypedList(this.lessons);
        dest.writeString(this.thumb_image);
        dest.writeParcelable(this.enrollment, flags);
        dest.writeByte(this.isEnrolled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPrerequisite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.validUntil);
        dest.writeInt(this.wishlistNumber);
        dest.writeInt(this.reviewNumber);
        dest.writeInt(this.duration);
        dest.writeInt(this.interestLevel);
        dest.writeString(this.reviewRate);
        dest.writeParcelable(this.sharing, flags);
        dest.writeString(this.video);
        dest.writeInt(this.expireDays);
        dest.writeInt(this.nb_price);
        // have_buy uses an int rather than a byte, so it must be read with readInt, as the
        // constructor does.
        dest.writeInt(this.have_buy ? 1 : 0);
    }

    protected MasterCourseDetailBean(Parcel in) {
        this.id = in.readInt();
        this.type = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.thumbnail = in.readString();
        this.interest = in.readParcelable(Interest.class.getClassLoader());
        this.level = in.readInt();
        this.price = in.readInt();
        this.oldPrice = in.readInt();
        this.isRecommended = in.readByte() != 0;
        this.pendingOrder = in.readByte() != 0;
        this.isEditorChoice = in.readByte() != 0;
        this.description = in.readString();
        this.shortTitle = in.readString();
        this.lesson_qty = in.readInt();
        this.teacher = in.readParcelable(Teacher.class.getClassLoader());
        // MasterLessonBean.CREATOR reads each lesson from the same parcel stream. If any lesson's
        // own read order drifts from its writeToParcel, every later value here is misread too.
        this.lessons = in.createTypedArrayList(MasterLessonBean.CREATOR);
        this.thumb_image = in.readString();
        this.enrollment = in.readParcelable(LessonStartTypeBean.class.getClassLoader());
        this.isEnrolled = in.readByte() != 0;
        this.isPrerequisite = in.readByte() != 0;
        this.validUntil = in.readInt();
        this.wishlistNumber = in.readInt();
        this.reviewNumber = in.readInt();
        this.duration = in.readInt();
        this.interestLevel = in.readInt();
        this.reviewRate = in.readString();
        this.sharing = in.readParcelable(ShareInfo.class.getClassLoader());
        this.video = in.readString();
        this.expireDays = in.readInt();
        this.nb_price = in.readInt();
        this.have_buy = in.readInt() == 1;
    }

    public static final Creator<MasterCourseDetailBean> CREATOR = new Creator<MasterCourseDetailBean>() {
        @Override
        public MasterCourseDetailBean createFromParcel(Parcel source) {
            return new MasterCourseDetailBean(source);
        }

        @Override
        public MasterCourseDetailBean[] newArray(int size) {
            return new MasterCourseDetailBean[size];
        }
    };
}
