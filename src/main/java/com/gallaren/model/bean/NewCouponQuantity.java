/*
 * Holds a single integer total with a getter and setter.
 */
package com.gallaren.model.bean;

public class NewCouponQuantity {
    int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
