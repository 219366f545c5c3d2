/*
 * Wraps a single SettingUMNotice and holds the same reference passed to the constructor or setter.
 * toString nests that object's own toString, or prints UMNoticeSetting=null when none was set.
 */
package com.gallaren.models.bean;

public class SettingNotificationData {
    private SettingUMNotice UMNoticeSetting;

    public SettingNotificationData() {
    }

    public SettingNotificationData(SettingUMNotice UMNoticeSetting) {
        this.UMNoticeSetting = UMNoticeSetting;
    }

    public SettingUMNotice getUMNoticeSetting() {
        return UMNoticeSetting;
    }

    public void setUMNoticeSetting(SettingUMNotice UMNoticeSetting) {
        this.UMNoticeSetting = UMNoticeSetting;
    }

    @Override
    public String toString() {
        return "SettingNotificationData{" +
                "UMNoticeSetting=" + UMNoticeSetting +
                '}';
    }
}
