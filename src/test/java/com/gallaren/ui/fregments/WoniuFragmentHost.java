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

    /** a started host showing the fragment */
    static WoniuFragmentHost show(Fragment fragment) {
        WoniuFragmentHost host = Robolectric.buildActivity(WoniuFragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        return host;
    }
}
