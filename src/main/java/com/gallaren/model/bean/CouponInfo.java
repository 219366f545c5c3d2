/*
 * Carries a coupon from JSON between screens as a Parcelable. The two amounts are BigDecimal so
 * decimal values stay exact. The parcel writes them as Serializable objects, while id, image,
 * expiredAt and associatedCourses use typed writes. The Parcel constructor reads all six in
 * exactly the order writeToParcel writes them.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A coupon of the user. nb is its value in 牛币, discount the amount shown on its detail page,
 * expiredAt a time in seconds, associatedCourses the search tag of the courses it applies to.
 */
public class CouponInfo implements Parcelable {
    int id;
    String image;
    /**
     * BigDecimal keeps a value such as 0.1 exact instead of storing a binary approximation.
     */
    BigDecimal nb;
    BigDecimal discount;
    long expiredAt;
    String associatedCourses;

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public BigDecimal getNb() {
        return nb;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public String getAssociatedCourses() {
        return associatedCourses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.image);
        // writeSerializable accepts null, and readSerializable then returns null, so a missing
        // amount survives the round trip.
        dest.writeSerializable(this.nb);
        dest.writeSerializable(this.discount);
        dest.writeLong(this.expiredAt);
        dest.writeString(this.associatedCourses);
    }

    public CouponInfo() {
    }

    protected CouponInfo(Parcel in) {
        this.id = in.readInt();
        this.image = in.readString();
        // The cast holds because writeToParcel put a BigDecimal or null in this slot.
        this.nb = (BigDecimal) in.readSerializable();
        this.discount = (BigDecimal) in.readSerializable();
        // The read order must stay id, image, nb, discount, expiredAt, associatedCourses; any
        // change on one side shifts every later field.
        this.expiredAt = in.readLong();
        this.associatedCourses = in.readString();
    }

    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
