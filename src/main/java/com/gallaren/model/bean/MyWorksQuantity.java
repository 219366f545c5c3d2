/*
 * Carries one count, total, read through a getter; it stays 0 until assigned from outside.
 */
package com.gallaren.model.bean;

/**
 * 我的作品数量
 */
public class MyWorksQuantity {
    int total;

    public int getTotal() {
        return total;
    }
}
