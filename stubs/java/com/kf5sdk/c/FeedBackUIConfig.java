/*
 * Stand-in for the KF5 customer-service SDK's look of the new-ticket screen (not served by any
 * registry): its title, its submit button (with its enabled and disabled colours) and its top bar.
 */
package com.kf5sdk.c;

public class FeedBackUIConfig {

    private int submitDisabledColor;
    private int submitEnabledColor;
    private float titleSize;
    private float submitTextSize;
    private int titleColor;
    private int submitTextColor;
    private String titleText;
    private String submitText;
    private int topBackgroundColor;

    public int getSubmitDisabledColor() {
        return submitDisabledColor;
    }

    public int getSubmitEnabledColor() {
        return submitEnabledColor;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public float getSubmitTextSize() {
        return submitTextSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getSubmitTextColor() {
        return submitTextColor;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getSubmitText() {
        return submitText;
    }

    public int getTopBackgroundColor() {
        return topBackgroundColor;
    }
}
