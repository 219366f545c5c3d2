package com.gallaren.activity.fragment;

import android.support.v4.app.Fragment;

public class FragmentHostAccess {
    public static FragmentHost show(Fragment f) { return FragmentHost.show(f); }
}
