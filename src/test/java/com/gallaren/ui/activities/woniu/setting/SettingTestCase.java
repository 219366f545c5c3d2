package com.gallaren.ui.activities.woniu.setting;

import com.gallaren.AppTestCase;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** What the settings screens' tests share: the login and the server's users and codes. */
public abstract class SettingTestCase extends AppTestCase {

    static void logIn(int userId) {
        logIn(userId, "token-u" + userId);
    }

    static JsonObject user(int id) {
        return StubServer.data().find("users", "Id", id);
    }

    /** the code the server sent to the number or address */
    static String codeSentTo(String to) {
        JsonObject sent = StubServer.data().find("verifycodes", "To", to);
        return sent == null ? null : sent.get("Code").getAsString();
    }
}
