/*
 * Carries a teacher's int id and four strings between components as a Parcel. writeToParcel writes
 * the id first with writeInt and the strings after it, and the Parcel constructor used by CREATOR
 * reads them in the same order. setName is the only setter, so the name is the one field, besides
 * the public id, that outside code can change after creation.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The teacher of a course.
 */
public class Teacher implements Parcelable {
    public int id;
    String name;
    String image;
    String about;
    String brand;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public String getAbout() {
        return about;
    }

    public String getBrand() {
        return brand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.about);
        dest.writeString(this.brand);
    }

    public Teacher() {
    }

    protected Teacher(Parcel in) {
        // readInt must come first to match writeInt in writeToParcel; reading a string here
        // instead would misalign every later field.
        this.id = in.readInt();
        this.name = in.readString();
        this.image = in.readString();
        this.about = in.readString();
        this.brand = in.readString();
    }

    public static final Creator<Teacher> CREATOR = new Creator<Teacher>() {
        @Override
        public Teacher createFromParcel(Parcel source) {
            return new Teacher(source);
        }

        @Override
        public Teacher[] newArray(int size) {
            return new Teacher[size];
        }
    };
}
