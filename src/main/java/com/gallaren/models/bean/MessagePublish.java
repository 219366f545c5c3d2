/*
 * Wraps a status flag, a message, an ArrayList of MessagePublishData and an unauthorized flag.
 * There is no explicit constructor, so instances start with false flags and null msg and Data and
 * are filled through setters. Unlike the other wrappers here it has no recordCount.
 */
package com.gallaren.models.bean;

import java.util.ArrayList;

public class MessagePublish {

    private boolean status;
    private String msg;
    /**
     * Typed as ArrayList rather than List, so setData accepts only an ArrayList or a subclass.
     */
    private ArrayList<MessagePublishData> Data;
    private boolean unauthorized;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<MessagePublishData> getData() {
        return Data;
    }

    /**
     * Stores the given list reference; later changes to that list show through getData.
     */
    public void setData(ArrayList<MessagePublishData> data) {
        Data = data;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // Prints Data=null when setData was never called; otherwise ArrayList's toString gives [a,
        // b] using each element's toString.
        return "MessagePublish{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
