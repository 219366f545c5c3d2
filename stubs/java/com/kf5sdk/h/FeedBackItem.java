/*
 * Stand-in for the KF5 customer-service SDK's feedback ticket (not served by any registry): a
 * ticket the user sent to the help desk.
 */
package com.kf5sdk.h;

public class FeedBackItem {

    private String id;
    private String title;
    private String status;
    private String updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
