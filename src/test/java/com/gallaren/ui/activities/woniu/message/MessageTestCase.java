package com.gallaren.ui.activities.woniu.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.ui.ScreenTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * What the message screens' tests share: the user logged in, a screen started through the
 * manifest, the rows of its list, the menu a long press opens, and the server's messages.
 */
public abstract class MessageTestCase extends AppTestCase {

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

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** the texts of one view of each row, headers and footers left out */
    static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** a long press on the row (headers counted), and the menu it opens */
    static Dialog longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    /** the input box of a shown alert */
    static EditText inputOf(Dialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    private static EditText find(View v) {
        if (v instanceof EditText && v.getVisibility() == View.VISIBLE) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JsonObject record(String table, int id) {
        return StubServer.data().find(table, "Id", id);
    }

    /** the server's records of a table whose field holds the value */
    static List<JsonObject> records(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject r : StubServer.data().table(table)) {
            if (r.has(field) && value.equals(r.get(field).getAsString())) {
                found.add(r);
            }
        }
        return found;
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

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
