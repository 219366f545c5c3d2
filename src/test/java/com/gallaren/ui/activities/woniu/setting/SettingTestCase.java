package com.gallaren.ui.activities.woniu.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

/** What the settings screens' tests share: login, starting a screen, its texts, alerts, the data. */
public abstract class SettingTestCase extends AppTestCase {

    static void logIn(int userId) {
        ScreenTestSupport.logIn(userId, "token-u" + userId);
    }

    static <T extends Activity> T start(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static JsonObject user(int id) {
        return StubServer.data().find("users", "Id", id);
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

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** the code the server sent to the number or address */
    static String codeSentTo(String to) {
        JsonObject sent = StubServer.data().find("verifycodes", "To", to);
        return sent == null ? null : sent.get("Code").getAsString();
    }

    /** taps the button of the shown alert with the text (a title may show the same word) */
    static void clickButton(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' button");
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static EditText inputOf(Dialog dialog) {
        return inputIn(dialog.getWindow().getDecorView());
    }

    private static EditText inputIn(View v) {
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = inputIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
