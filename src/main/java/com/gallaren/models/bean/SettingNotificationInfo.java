/*
 * Carries a status flag, a message string, one SettingNotificationData and an unauthorized flag.
 * Unlike the list-based result beans beside it, Data here is a single object, so reaching the
 * notice values takes two steps: getData() and then getUMNoticeSetting(). On an instance built
 * with the no-argument constructor either step can return null, because no default objects are
 * created.
 */
package com.gallaren.models.bean;

public class SettingNotificationInfo {

    private boolean status;
    private String msg;
    private SettingNotificationData Data;
    private boolean unauthorized;

    public SettingNotificationInfo() {
    }

    public SettingNotificationInfo(boolean status, String msg, SettingNotificationData data, boolean unauthorized) {
        this.status = status;
        this.msg = msg;
        Data = data;
        this.unauthorized = unauthorized;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SettingNotificationData getData() {
        return Data;
    }

    public void setData(SettingNotificationData data) {
        Data = data;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // Nests Data's toString, which in turn nests the SettingUMNotice, so the whole chain
        // prints on one line.
        return "SettingNotificationInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", Data=" + Data +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
