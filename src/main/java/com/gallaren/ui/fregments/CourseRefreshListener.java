package com.gallaren.ui.fregments;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on the courses tab loads its ads, pictures, teaching entries and topics again.
 */
public class CourseRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    private final TabCourseFragment fragment;

    public CourseRefreshListener(TabCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        fragment.loadAdList();
        fragment.loadHomePics();
        fragment.loadHomeMusic();
        fragment.loadTopicList();
    }
}
