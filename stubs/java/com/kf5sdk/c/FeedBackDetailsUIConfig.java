/*
 * Stand-in for the KF5 customer-service SDK's look of the ticket screen (not served by any
 * registry): its title, its "details" button and its top bar.
 */
package com.kf5sdk.c;

public class FeedBackDetailsUIConfig {

    private float titleSize;
    private float detailSize;
    private int titleColor;
    private int detailColor;
    private boolean titleVisible = true;
    private String titleText;
    private String detailText;
    private int topBackgroundColor;

    public float getTitleSize() {
        return titleSize;
    }

    public float getDetailSize() {
        return detailSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getDetailColor() {
        return detailColor;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getDetailText() {
        return detailText;
    }

    public int getTopBackgroundColor() {
        return topBackgroundColor;
    }
}
