/*
 * Holds one location: an area name, address, city and a longitude/latitude pair, with getters and
 * setters. As a Parcelable it writes the three strings first and then the two doubles, and the
 * protected constructor reads them back in that order.
 */
package com.gallaren.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PositionItem implements Parcelable {
    String aoiName;
    String address;
    String city;
    /**
     * The capitalised names are used as they stand; the setters assign them without this because
     * the parameters are lower case.
     */
    double Longitude;//经度
    double Latitude;//纬度

    public PositionItem(){}



    /**
     * Order matters: aoiName, address, city, then Longitude before Latitude. Swapping the two
     * double reads would silently exchange the coordinates, because both are plain doubles.
     */
    protected PositionItem(Parcel in) {
        aoiName = in.readString();
        address = in.readString();
        city = in.readString();
        Longitude = in.readDouble();
        Latitude = in.readDouble();
    }

    public static final Creator<PositionItem> CREATOR = new Creator<PositionItem>() {
        @Override
        public PositionItem createFromParcel(Parcel in) {
            return new PositionItem(in);
        }

        @Override
        public PositionItem[] newArray(int size) {
            return new PositionItem[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return Longitude;
    }

    /**
     * The parameter is lower case and the field is upper case, so the plain assignment reaches the
     * field and nothing is shadowed.
     */
    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public void setCity(String city){this.city = city;}

    public String getCity(){return city;}

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Must keep the same sequence as the Parcel constructor above.
      dest.writeString(aoiName);
      dest.writeString(address);
      dest.writeString(city);
      dest.writeDouble(Longitude);
      dest.writeDouble(Latitude);
    }
}
