package com.gallaren.ui.activities.show;

import android.content.Intent;
import android.view.View;

/**
 * The search button of the show tab searches the works of the tab shown (practice or original).
 */
class SearchClickListener implements View.OnClickListener {

    private final TabShowActivit fragment;

    SearchClickListener(TabShowActivit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), ShowSearchActivity.class);
            intent.putExtra("search", fragment.tab);
            fragment.startActivity(intent);
        }
    }
}
