package com.gallaren.ui.activities.woniu;

import com.gallaren.AppTestCase;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** What the user tab's screen tests share: the user logged in as the login screen leaves it, and the server's users. */
public abstract class WoniuTestCase extends AppTestCase {

    /** user 1 of users.json (阿蜗, token-u1) logged in */
    static void logInAsAwo() {
        logIn(1, "token-u1");
    }

    static JsonObject user(int id) {
        return StubServer.data().find("users", "Id", id);
    }

    static java.util.List<Integer> ids(int userId, String field) {
        java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
        for (com.google.gson.JsonElement e : user(userId).getAsJsonArray(field)) {
            ids.add(e.getAsInt());
        }
        return ids;
    }
}
