package com.gallaren.ui.activities.show;

import android.widget.RadioGroup;

import com.gallaren.R;

/**
 * Checking a tab of the show tab turns its page: practice is page 0, original page 1.
 */
class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final TabShowActivit fragment;

    TabCheckedChangeListener(TabShowActivit fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.show_radio_practice) {
            fragment.tab = "practice";
            fragment.pager.setCurrentItem(0);
        } else if (checkedId == R.id.show_radio_original) {
            fragment.tab = "original";
            fragment.pager.setCurrentItem(1);
        }
    }
}
