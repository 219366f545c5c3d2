/*
 * Holds an achievement's level, title and rest count together with its user, and lets the three
 * scalar fields cross Android Parcels. writeToParcel writes level, title and rest in that order,
 * and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Achievement implements Parcelable {
    int level;
    String title;
    int rest;
    /**
     * Left out of writeToParcel and the Parcel constructor, so an instance rebuilt through CREATOR
     * has this field null.
     */
    AchievementUser achieve_user;

    protected Achievement(Parcel in) {
        level = in.readInt();
        title = in.readString();
        rest = in.readInt();
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public int getRest() {
        return rest;
    }

    public AchievementUser getAchieve_user() {
        return achieve_user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(title);
        dest.writeInt(rest);
    }

    // 实例化静态内部对象CREATOR实现接口Parcelable.Creator
    public static final Parcelable.Creator<Achievement> CREATOR = new Parcelable.Creator<Achievement>() {
        // 将Parcel对象反序列化为Achievement
        @Override
        public Achievement createFromParcel(Parcel source) {
            return new Achievement(source);
        }

        @Override
        public Achievement[] newArray(int size) {
            // 创建指定长度的Achievement数组
            return new Achievement[size];
        }
    };
}
