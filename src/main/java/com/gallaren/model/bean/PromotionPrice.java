/*
 * Pairs a price kept as a String with a long endsAt value; they stay null and zero until set.
 */
package com.gallaren.model.bean;

public class PromotionPrice {
    long endsAt;
    String price;

    public long getEndsAt() {
        return endsAt;
    }

    public void setEndsAt(long endsAt) {
        this.endsAt = endsAt;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
