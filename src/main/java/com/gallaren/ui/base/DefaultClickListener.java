package com.gallaren.ui.base;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's left item when the screen gives no listener of its own: goes back by closing
 * the screen.
 */
public class DefaultClickListener implements View.OnClickListener {

    private TitleBaseActivity activity;
    private TitleBaseFragment fragment;

    public DefaultClickListener(TitleBaseActivity activity) {
        this.activity = activity;
    }

    public DefaultClickListener(TitleBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity screen = activity != null ? activity : fragment.getActivity();
        if (screen != null) {
            screen.finish();
        }
    }
}
