package com.gallaren.ui.fregments;

import android.content.Intent;
import android.view.View;

import com.gallaren.common.util.UserSession;
import com.gallaren.ui.activities.woniu.FocusActivity;
import com.gallaren.ui.dialog.LoginDialogHelper;

/**
 * The count in the user tab's strip: opens the logged-in users this user follows, else asks to log in.
 */
public class FocusClickListener implements View.OnClickListener {

    private final TabUserFragment fragment;

    public FocusClickListener(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.isLoggedIn()) {
            fragment.startActivity(new Intent(fragment.getActivity(), FocusActivity.class)
                    .putExtra("UserId", UserSession.getUserId()));
        } else {
            LoginDialogHelper.show(fragment.getActivity());
        }
    }
}
