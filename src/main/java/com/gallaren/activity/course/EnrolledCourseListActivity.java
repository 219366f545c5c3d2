/*
 * Hosts one CourseListFragment that shows the user's courses filtered by status. prepareData reads
 * the course id and status from the launching intent and sets a matching title; createFragment
 * forwards both, with the TYPE_USER list type, as fragment arguments.
 */
package com.gallaren.activity.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallaren.R;
import com.gallaren.activity.SingleFragmentActivity;
import com.gallaren.activity.fragment.CourseListFragment;
import com.gallaren.common.util.Keys.IntentKeys;

public class EnrolledCourseListActivity extends SingleFragmentActivity {
    CourseListFragment courseFragment = null;
    String courseId;
    String courseStatus;


    @Override
    protected void prepareData(Bundle savedInstanceState) {
        courseId = getIntent().getStringExtra(IntentKeys.courseIdKey);
        courseStatus = getIntent().getStringExtra(IntentKeys.keyType);

        // The status extra must be present; a value matching none of the three filters leaves the
        // title unset.
        if (courseStatus.equals(CourseListFragment.FILTER_ONGOING)) {
            setTitle2(getString(R.string.processing));
        } else if (courseStatus.equals(CourseListFragment.FILTER_NOT_START)) {
            setTitle2(getString(R.string.not_started));
        } else if (courseStatus.equals(CourseListFragment.FILTER_FINISHED)) {
            setTitle2(getString(R.string.finished));
        }

    }

    @Override
    protected Fragment createFragment() {
        // Reads the fields that prepareData fills, so those must be set before the fragment is
        // built.
        courseFragment = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IntentKeys.courseIdKey, courseId);
        bundle.putInt(IntentKeys.courseListType, CourseListFragment.TYPE_USER);
        bundle.putString(IntentKeys.keyType, courseStatus);
        courseFragment.setArguments(bundle);

        return courseFragment;
    }

}
