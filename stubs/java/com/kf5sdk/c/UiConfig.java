/*
 * Stand-in for the KF5 customer-service SDK's look of a list screen (not served by any registry):
 * its title, its "connect us" button and its top bar; intentCode picks what "connect us" opens
 * (1 the ticket list, 2 a new ticket).
 */
package com.kf5sdk.c;

public class UiConfig {

    private boolean titleVisible = true;
    private float titleSize;
    private int titleColor;
    private String titleText;
    private boolean connectUsVisible = true;
    private float connectUsSize;
    private int connectUsColor;
    private String connectUsText;
    private int topBackgroundColor;
    private int intentCode = 1;

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isConnectUsVisible() {
        return connectUsVisible;
    }

    public float getConnectUsSize() {
        return connectUsSize;
    }

    public int getConnectUsColor() {
        return connectUsColor;
    }

    public String getConnectUsText() {
        return connectUsText;
    }

    public int getTopBackgroundColor() {
        return topBackgroundColor;
    }

    public int getIntentCode() {
        return intentCode;
    }
}
