/*
 * Stand-in for the KF5 customer-service SDK's help-centre entry (not served by any registry): a
 * category, forum or article of the help centre, as its lists show it.
 */
package com.kf5sdk.h;

public class HelpCenterItem {

    private String id;
    private String title;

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
}
