package com.gallaren.ui.activities.woniu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.ui.ScreenTestSupport;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the user tab's screen tests share: the user logged in as the login screen leaves it, a
 * screen started through the manifest, the last toast, and the server's records.
 */
public abstract class WoniuTestCase extends AppTestCase {

    /** user 1 of users.json (阿蜗, token-u1) logged in */
    static void logInAsAwo() {
        ScreenTestSupport.logIn(1, "token-u1");
    }

    static <T extends Activity> T start(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    static JsonObject user(int id) {
        return StubServer.data().find("users", "Id", id);
    }

    /** the input box of a shown alert (IosAlertDialog) */
    static EditText inputOf(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), EditText.class);
    }

    private static <V extends View> V find(View v, Class<V> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the server's records of a table whose field holds the value */
    static java.util.List<JsonObject> records(String table, String field, String value) {
        java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
        for (JsonObject r : StubServer.data().table(table)) {
            if (r.has(field) && value.equals(r.get(field).getAsString())) {
                found.add(r);
            }
        }
        return found;
    }

    /** the row of the list at the position (headers counted), as the list makes it */
    static View row(android.widget.AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** the texts of the rows of a list, header and footer rows left out */
    static java.util.List<String> rowTexts(android.widget.ListView list, int id) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static java.util.List<Integer> ids(int userId, String field) {
        java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
        for (com.google.gson.JsonElement e : user(userId).getAsJsonArray(field)) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
