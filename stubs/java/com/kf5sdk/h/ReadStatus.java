/*
 * Stand-in for the KF5 customer-service SDK's read mark of a ticket (not served by any registry).
 */
package com.kf5sdk.h;

public class ReadStatus {

    private String id;
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
