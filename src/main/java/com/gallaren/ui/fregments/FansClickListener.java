package com.gallaren.ui.fregments;

import android.content.Intent;
import android.view.View;

import com.gallaren.common.util.UserSession;
import com.gallaren.ui.activities.woniu.FansActivity;
import com.gallaren.ui.dialog.LoginDialogHelper;

/**
 * The count in the user tab's strip: opens the logged-in user's fans, else asks to log in.
 */
public class FansClickListener implements View.OnClickListener {

    private final TabUserFragment fragment;

    public FansClickListener(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.isLoggedIn()) {
            fragment.startActivity(new Intent(fragment.getActivity(), FansActivity.class)
                    .putExtra("UserId", UserSession.getUserId()));
        } else {
            LoginDialogHelper.show(fragment.getActivity());
        }
    }
}
