package com.gallaren.ui.activities.courses;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on the course home loads its ads, home pictures and home music again.
 */
class ScrollRefreshCallback implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    private final TabCourseActivity fragment;

    ScrollRefreshCallback(TabCourseActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        fragment.loadAdList();
        fragment.loadHomePics();
        fragment.loadHomeMusic();
    }
}
