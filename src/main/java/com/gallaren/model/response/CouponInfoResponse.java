/*
 * Holds the user's coupons in one list; getCoupons returns that same list object.
 */
package com.gallaren.model.response;

import com.gallaren.model.bean.CouponInfo;

import java.util.ArrayList;

/**
 * The user's coupons.
 */
public class CouponInfoResponse {
    ArrayList<CouponInfo> coupons;

    public ArrayList<CouponInfo> getCoupons() {
        return coupons;
    }
}
