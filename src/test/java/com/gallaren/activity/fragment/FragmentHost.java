package com.gallaren.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.gallaren.R;

import org.robolectric.Robolectric;

/**
 * A plain screen for the version A tab fragments that no screen of the program hosts (home, forum,
 * sing and personnel tabs): the fragment fills the screen, as in a tab host.
 */
public class FragmentHost extends AppCompatActivity {

    public static final int CONTAINER = 0x7f7f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTAINER);
        setContentView(frame);
    }

    /** a started host showing the fragment */
    public static FragmentHost show(Fragment fragment) {
        FragmentHost host = Robolectric.buildActivity(FragmentHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        return host;
    }
}
