/*
 * Carries started, paid, enrolled and progress as a Parcelable, so these values can travel nested
 * inside MasterCourseDetailBean.enrollment. writeToParcel and the Parcel constructor use one
 * shared order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonStartTypeBean implements Parcelable {
    public String started;
    public String paid;
    public boolean enrolled;
    public int progress;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(started);
        dest.writeString(paid);
        dest.writeInt(progress);
        dest.writeInt(enrolled ? 1 : 0);
    }

    public LessonStartTypeBean() {
    }

    protected LessonStartTypeBean(Parcel in) {
        started = in.readString();
        paid = in.readString();
        progress = in.readInt();
        enrolled =in.readInt() == 1;
    }

    public static final Creator<LessonStartTypeBean> CREATOR = new Creator<LessonStartTypeBean>() {
        @Override
        public LessonStartTypeBean createFromParcel(Parcel in) {
            return new LessonStartTypeBean(in);
        }

        @Override
        public LessonStartTypeBean[] newArray(int size) {
            return new LessonStartTypeBean[size];
        }
    };
}
