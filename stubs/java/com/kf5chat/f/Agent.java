/*
 * Stand-in for the KF5 customer-service SDK's chat agent (not served by any registry).
 */
package com.kf5chat.f;

public class Agent {

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
