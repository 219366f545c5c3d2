package com.gallaren.ui.activities.woniu.message;

import android.app.Dialog;
import android.widget.ListView;

import com.gallaren.AppTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * What the message screens' tests share: the user logged in, the menu a long press on a row
 * opens, and the server's messages.
 */
public abstract class MessageTestCase extends AppTestCase {

    static void logIn(int userId) {
        logIn(userId, "token-u" + userId);
    }

    /** a long press on the row (headers counted), and the menu it opens */
    static Dialog longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    static JsonObject record(String table, int id) {
        return StubServer.data().find(table, "Id", id);
    }

    static List<Integer> ids(JsonObject record, String field) {
        List<Integer> ids = new ArrayList<Integer>();
        if (record.has(field)) {
            for (JsonElement e : record.getAsJsonArray(field)) {
                ids.add(e.getAsInt());
            }
        }
        return ids;
    }
}
