/*
 * Holds one server order (its id, status, charge URL and BigDecimal total, discount and subtotal)
 * and lets it travel between Android components as a Parcelable. The getters and setters are plain
 * field access. The Parcel constructor rebuilds an instance by reading the fields back in exactly
 * the order writeToParcel writes them, and CREATOR is the entry point the framework calls to do
 * so.
 */
package com.gallaren.common.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OrderInfo implements Parcelable{
    /**
     * The three amounts start at zero so a fresh instance has usable values; the Parcel
     * constructor replaces them with whatever readSerializable returns.
     */
    BigDecimal total = new BigDecimal(0);
    BigDecimal discount = new BigDecimal(0);
    BigDecimal sub_total = new BigDecimal(0);
    int id;

    String pingpp_create_charge_url;
    String status;

    public OrderInfo() {
    }

    static final String ORDER_STATUS_COMPLETED = "completed";

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharge_url() {
        return pingpp_create_charge_url;
    }

    public void setCharge_url(String charge_url) {
        this.pingpp_create_charge_url = charge_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getSub_total() {
        return sub_total;
    }

    public void setSub_total(BigDecimal sub_total) {
        this.sub_total = sub_total;
    }

    /**
     * This is an exact, case-sensitive match against "completed", and status must already be set
     * because equals is called on it.
     */
    boolean isCompletedOrder() {
        return status.equals(ORDER_STATUS_COMPLETED);
    }

    /**
     * Reads total, id, charge URL, status, discount, then subtotal, matching writeToParcel;
     * reordering one side without the other would put values into the wrong fields.
     */
    protected OrderInfo(Parcel in) {
        total = (BigDecimal) in.readSerializable();
        id = in.readInt();
        pingpp_create_charge_url = in.readString();
        status = in.readString();
        discount = (BigDecimal) in.readSerializable();
        sub_total = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(total);
        dest.writeInt(id);
        dest.writeString(pingpp_create_charge_url);
        dest.writeString(status);
        dest.writeSerializable(discount);
        dest.writeSerializable(sub_total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
