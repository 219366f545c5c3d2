/*
 * Holds one wallet history entry: a numeric type with its text, a time wrapper, an integer amount,
 * an order id and an os code with its text. Every field has a getter and a setter, and the nested
 * CTIME only wraps a date string.
 */
package com.gallaren.model.bean;

/**
 * @description:明细
 */

public class WalletDetail {

    /**
     ctime: 时间
     change: 金额
     order_id: 订单id
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    int type;
    public String getTxt_type() {
        return txt_type;
    }

    public void setTxt_type(String txt_type) {
        this.txt_type = txt_type;
    }

    String txt_type;
    public CTIME getCtime() {
        return ctime;
    }

    public void setCtime(CTIME ctime) {
        this.ctime = ctime;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public double getOrder_id() {
        return order_id;
    }

    public void setOrder_id(double order_id) {
        this.order_id = order_id;
    }

    public int getOs() {
        return os;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public String getTxt_os() {
        return txt_os;
    }

    public void setTxt_os(String txt_os) {
        this.txt_os = txt_os;
    }

    CTIME ctime;
    int change;
    double order_id;
    int os;
    String txt_os;
    /**
     * CTIME is an inner, non-static class, so creating one with new needs an enclosing
     * WalletDetail instance; its date stays a plain string and is never parsed here.
     */
    public class CTIME{
        String date;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
