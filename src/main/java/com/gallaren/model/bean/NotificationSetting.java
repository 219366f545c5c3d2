package com.gallaren.model.bean;

/**
 * The user's notification settings, one value per notification kind.
 */
public class NotificationSetting {
    String[] value;

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] value) {
        this.value = value;
    }
}
