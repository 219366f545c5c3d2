/*
 * Earnings summary as three strings: signup, mobile and info.
 */
package com.gallaren.model.bean;

public class BalanceBean {
    public String signup;//总盈利金额
    public String mobile;
    public String info;//剩余信息
}
