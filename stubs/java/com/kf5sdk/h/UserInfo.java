/*
 * Stand-in for the KF5 customer-service SDK's user settings (not served by any registry): the app
 * id, the user's email and name, and the title given to the tickets the user sends.
 */
package com.kf5sdk.h;

public class UserInfo {

    private String appId;
    private String email;
    private String name;
    private String ticketTitle;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }
}
