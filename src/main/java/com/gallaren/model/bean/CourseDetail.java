/*
 * Holds one course's fields with plain getters and setters and makes the object Parcelable.
 * writeToParcel writes all 21 fields in declaration order, and the Parcel constructor reads them
 * back in that same order. CREATOR calls that constructor, so the write and read lists form one
 * positional layout that must change together. Booleans travel as ints, and the Interest, Teacher
 * and ShareInfo members travel as nested Parcelables. Nothing is validated or derived: each value
 * is whatever a setter or the Parcel supplied.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CourseDetail implements Parcelable {
    /**
     * Prices and the review rate are Strings, so no number parsing or formatting happens in this
     * class.
     */
    String oldPrice;
    ArrayList<String> image;
    boolean isPrerequisite;
    int validUntil;
    int wishlistNumber;
    int id;
    int reviewNumber;
    int duration;
    int interestLevel;
    String title;
    String price;
    String reviewRate;
    Interest interest;
    String description;
    boolean isRecommended;
    Teacher teacher;
    ShareInfo sharing;
    String video;
    String thumb_image;
    boolean isEnrolled;
    boolean pendingOrder;

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public ArrayList<String> getImage() {
        return image;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list also change what
     * getImage and writeToParcel see.
     */
    public void setImage(ArrayList<String> image) {
        this.image = image;
    }



    public int getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(int validUntil) {
        this.validUntil = validUntil;
    }

    public int getWishlistNumber() {
        return wishlistNumber;
    }

    public void setWishlistNumber(int wishlistNumber) {
        this.wishlistNumber = wishlistNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }

    public void setReviewNumber(int reviewNumber) {
        this.reviewNumber = reviewNumber;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getInterestLevel() {
        return interestLevel;
    }

    public void setInterestLevel(int interestLevel) {
        this.interestLevel = interestLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReviewRate() {
        return reviewRate;
    }

    public void setReviewRate(String reviewRate) {
        this.reviewRate = reviewRate;
    }

    public Interest getInterest() {
        return interest;
    }

    public void setInterest(Interest interest) {
        this.interest = interest;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(boolean isRecommended) {
        this.isRecommended = isRecommended;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public ShareInfo getSharing() {
        return sharing;
    }

    public void setSharing(ShareInfo sharing) {
        this.sharing = sharing;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public boolean isEnrolled() {
        return isEnrolled;
    }

    public void setIsEnrolled(boolean isEnrolled) {
        this.isEnrolled = isEnrolled;
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents, such as file descriptors, in the parcelled data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout. Adding, dropping or moving one write without
        // the same change in the Parcel constructor shifts every later value. For example, an
        // extra int written before validUntil would be read into validUntil, and validUntil's own
        // value would land in wishlistNumber.
        dest.writeString(this.oldPrice);
        // writeStringList handles null and createStringArrayList gives null back for it, so an
        // unset image list stays null while an empty list comes back empty.
        dest.writeStringList(this.image);
        dest.writeInt(this.isPrerequisite ? 1 : 0);
        dest.writeInt(this.validUntil);
        dest.writeInt(this.wishlistNumber);
        dest.writeInt(this.id);
        dest.writeInt(this.reviewNumber);
        dest.writeInt(this.duration);
        dest.writeInt(this.interestLevel);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.reviewRate);
        // writeParcelable writes the object's class name and then lets the object write itself; a
        // null member is written as a null marker and read back as null.
        dest.writeParcelable(this.interest, flags);
        dest.writeString(this.description);
        dest.writeInt(this.isRecommended ? 1 : 0);
        dest.writeParcelable(this.teacher, flags);
        dest.writeParcelable(this.sharing, flags);
        dest.writeString(this.video);
        dest.writeString(this.thumb_image);
        dest.writeInt(this.isEnrolled ? 1 : 0);
        dest.writeInt(this.pendingOrder ? 1 : 0);
    }

    /**
     * Leaves every field at its Java default: null for the Strings, the list and the nested
     * objects, 0 for the ints and false for the booleans.
     */
    public CourseDetail() {
    }

    protected CourseDetail(Parcel in) {
        this.oldPrice = in.readString();
        this.image = in.createStringArrayList();
        // Only the 1 written for true restores true; any other int reads as false.
        this.isPrerequisite = in.readInt() == 1;
        this.validUntil = in.readInt();
        this.wishlistNumber = in.readInt();
        this.id = in.readInt();
        this.reviewNumber = in.readInt();
        this.duration = in.readInt();
        this.interestLevel = in.readInt();
        this.title = in.readString();
        this.price = in.readString();
        this.reviewRate = in.readString();
        // Passing the nested class's loader lets readParcelable find that class and its CREATOR.
        this.interest = in.readParcelable(Interest.class.getClassLoader());
        this.description = in.readString();
        this.isRecommended = in.readInt() == 1;
        this.teacher = in.readParcelable(Teacher.class.getClassLoader());
        this.sharing = in.readParcelable(ShareInfo.class.getClassLoader());
        this.video = in.readString();
        this.thumb_image = in.readString();
        this.isEnrolled = in.readInt() == 1;
        this.pendingOrder = in.readInt() == 1;
    }

    /**
     * pendingOrder is declared, written and read last, so placing its accessors here has no effect
     * on the parcel layout.
     */
    public boolean isPendingOrder() {
        return pendingOrder;
    }

    public void setPendingOrder(boolean pendingOrder) {
        this.pendingOrder = pendingOrder;
    }

    public boolean isPrerequisite() {
        return isPrerequisite;
    }

    public void setPrerequisite(boolean prerequisite) {
        isPrerequisite = prerequisite;
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR to rebuild instances;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<CourseDetail> CREATOR = new Creator<CourseDetail>() {
        @Override
        public CourseDetail createFromParcel(Parcel source) {
            return new CourseDetail(source);
        }

        @Override
        public CourseDetail[] newArray(int size) {
            // Returns an array whose elements are all null; callers fill it.
            return new CourseDetail[size];
        }
    };
}
