package com.gallaren.ui.fregments;

import android.content.Intent;
import android.view.View;

import com.gallaren.common.util.UserSession;
import com.gallaren.ui.activities.woniu.CollectionActivity;
import com.gallaren.ui.dialog.LoginDialogHelper;

/**
 * The count in the user tab's strip: opens the logged-in user's collection, else asks to log in.
 */
public class CollectClickListener implements View.OnClickListener {

    private final TabUserFragment fragment;

    public CollectClickListener(TabUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.isLoggedIn()) {
            fragment.startActivity(new Intent(fragment.getActivity(), CollectionActivity.class)
                    .putExtra("UserId", UserSession.getUserId()));
        } else {
            LoginDialogHelper.show(fragment.getActivity());
        }
    }
}
