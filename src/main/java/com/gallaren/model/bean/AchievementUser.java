/*
 * Read-only record of a user's id, name, city, image and level as strings; nothing in this class
 * assigns them, and only getters read them.
 */
package com.gallaren.model.bean;

public class AchievementUser {
    String user_id;
    String username;
    String usercity;
    String image;
    String userlevel;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getUsercity() {
        return usercity;
    }

    public String getImage() {
        return image;
    }

    public String getUserlevel() {
        return userlevel;
    }
}
