package com.gallaren.ui.fregments;

import android.content.Intent;
import android.view.View;

import com.gallaren.logic.view.DownloadActivity;

/**
 * The cache count in the user tab's strip: opens the downloads on this device.
 */
public class CacheClickListener implements View.OnClickListener {

    private final TabUserFragment fragment;

    public CacheClickListener(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), DownloadActivity.class));
    }
}
