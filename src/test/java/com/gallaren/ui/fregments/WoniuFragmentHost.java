package com.gallaren.ui.fregments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

/**
 * A plain screen for the user tab's list fragments that no screen of the program hosts (the
 * collection and the followed users by grade): the fragment fills the screen, as in a tab.
 */
public class WoniuFragmentHost extends FragmentActivity {

    static final int CONTAINER = 0x7f7f0002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.gallaren.R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTAINER);
        setContentView(frame);
    }

    /** taps the clickable view of the dialog that shows the text (a button, not a title of that text) */
    static void clickButton(android.app.Dialog dialog, String text) {
        android.view.View v = clickable(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' button in the dialog");
        }
        v.performClick();
    }

    private static android.view.View clickable(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && v.isClickable()
                && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = clickable(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** a started host showing the fragment */
    static WoniuFragmentHost show(Fragment fragment) {
        WoniuFragmentHost host = Robolectric.buildActivity(WoniuFragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        return host;
    }
}
