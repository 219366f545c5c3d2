package com.valvavia.kf5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the KF5 screen tests share: the screens' loading dialog and the screen they hand on to. */
final class Kf5Screen {

    private Kf5Screen() {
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

    /** the screen the activity started last, or null */
    static String startedScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
