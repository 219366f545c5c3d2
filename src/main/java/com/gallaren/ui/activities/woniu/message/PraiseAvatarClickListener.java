/*
 * Click handler for a portrait in PraiseActivity's list. It reads the praiser's user id at the
 * stored position and passes it to OpenUser.open, which ignores 0 and the signed-in user.
 */
package com.gallaren.ui.activities.woniu.message;

import android.view.View;

/**
 * A praiser's portrait: opens the praiser's page.
 */
class PraiseAvatarClickListener implements View.OnClickListener {

    private final PraiseActivity.PraiseAdapter adapter;
    private final int position;

    PraiseAvatarClickListener(PraiseActivity.PraiseAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OpenUser.open(adapter.context, adapter.getPraise(position).getUserId());
    }
}
