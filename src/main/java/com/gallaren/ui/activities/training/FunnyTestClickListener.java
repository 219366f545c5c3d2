package com.gallaren.ui.activities.training;

import android.content.Intent;
import android.view.View;

/**
 * The "趣味测试" button of the song list opens the h5 game page.
 */
public class FunnyTestClickListener implements View.OnClickListener {

    private final TrChoseSongFragment fragment;

    public FunnyTestClickListener(TrChoseSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), WebGameActivity.class));
    }
}
