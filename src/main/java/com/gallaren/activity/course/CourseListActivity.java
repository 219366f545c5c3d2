/*
 * Hosts one CourseListFragment for a single Theme passed in the intent. prepareData reads the
 * theme, and createFragment puts the theme's id in the fragment's arguments under keyId. Because
 * createFragment reads theme, it relies on prepareData having run first.
 */
package com.gallaren.activity.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallaren.activity.SingleFragmentActivity;
import com.gallaren.activity.fragment.CourseListFragment;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.Theme;

/**
 * 这个Activity容纳了一个CourseListFragment
 */
public class CourseListActivity extends SingleFragmentActivity{
    /**
     * Null when the intent has no keyTheme extra.
     */
    Theme theme;
    CourseListFragment fragment = null;

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        //获取传入的东西Theme
        theme = (Theme) getIntent().getParcelableExtra(Keys.IntentKeys.keyTheme);
    }

    @Override
    protected Fragment createFragment() {
        fragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        // The theme's id is what selects the course list the fragment shows.
        bundle.putInt(Keys.IntentKeys.keyId, theme.getId());
        // a theme's list belongs to no user and has no status filter; the fragment reads both
        bundle.putString(Keys.IntentKeys.courseIdKey, "");
        bundle.putString(Keys.IntentKeys.keyType, "");
        fragment.setArguments(bundle);
        return fragment;
    }
}
