/*
 * Holds a period string, a paid string and an int expireDays, exposed through getters and
 * parcelled in that order. The public constants name string values for period and paid, but
 * nothing here checks that a stored value is one of them.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LearningAccess implements Parcelable{
    public static final String PERIOD_NOT_START = "not_start";
    public static final String PERIOD_ONGOING = "ongoing";
    public static final String PERIOD_GRADUATED = "graduated";
    public static final String PERIOD_EXPIRED = "expired";
    String period;
    public static final String STATUS_PAID = "paid";
    public static final String STATUS_UNPAID = "unpaid";
    /**
     * paid is a String, so compare it with STATUS_PAID or STATUS_UNPAID using equals, not ==.
     */
    String paid;
    int expireDays;

    /**
     * This protected Parcel constructor is the only constructor and there are no setters, so
     * outside this package and its subclasses an instance comes from CREATOR with values fixed
     * when read.
     */
    protected LearningAccess(Parcel in) {
        period = in.readString();
        paid = in.readString();
        expireDays = in.readInt();
    }

    public String getPeriod() {
        return period;
    }

    public String getPaid() {
        return paid;
    }

    public int getExpireDays() {
        return expireDays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(period);
        dest.writeString(paid);
        dest.writeInt(expireDays);
    }

    public static final Creator<LearningAccess> CREATOR = new Creator<LearningAccess>() {
        @Override
        public LearningAccess createFromParcel(Parcel in) {
            return new LearningAccess(in);
        }

        @Override
        public LearningAccess[] newArray(int size) {
            return new LearningAccess[size];
        }
    };
}
