/*
 * Holds a course theme and carries it between components as a Parcel. The id, title, image and
 * item count are flat values, while the category is a nested Interest parcelable written with
 * writeParcelable and read back in the same position.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course theme: a titled group of itemQty courses of one category.
 */
public class Theme implements Parcelable {
    int id;
    String title;
    String image;
    int itemQty;
    Interest category;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getItemQty() {
        return itemQty;
    }

    public Interest getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeInt(this.itemQty);
        // The nested Interest is written with its class name, so the reading side needs a class
        // loader that can find Interest; a null category is written as null and read back as null.
        dest.writeParcelable(this.category, flags);
    }

    public Theme() {
    }

    protected Theme(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.image = in.readString();
        this.itemQty = in.readInt();
        // Passes Interest's own class loader so the nested object can be rebuilt from its class
        // name.
        this.category = in.readParcelable(Interest.class.getClassLoader());
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
