package com.valvavia.kf5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the KF5 screen tests share: starting a screen, its loading dialog, and the texts and buttons
 * of the message dialogs it shows.
 */
final class Kf5Screen {

    private Kf5Screen() {
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** the loading dialogs shown so far with the message, showing or not */
    static List<ProgressDialog> loadingDialogs(String message) {
        List<ProgressDialog> found = new ArrayList<ProgressDialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && message.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) {
                found.add((ProgressDialog) d);
            }
        }
        return found;
    }

    /** the showing dialog holding the text, or null */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** the view under root that shows the text, or null */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** taps the view of the dialog that shows the text, and lets the dialog act on it */
    static void clickIn(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' in the dialog");
        }
        v.performClick();
        // the dialog hands the click on through its handler
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** the screen the activity started last, or null */
    static String startedScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
