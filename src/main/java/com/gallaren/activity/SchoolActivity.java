/*
 * Hosts one SchoolFragment: initData adds a new instance to fragment_container, tagged with the
 * fragment's class name, and commits the transaction.
 */
package com.gallaren.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.gallaren.R;
import com.gallaren.activity.fragment.SchoolFragment;

public class SchoolActivity extends BaseActivity {

    SchoolFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment = new SchoolFragment();
        // The class-name tag lets other code find this fragment later with findFragmentByTag.
        ft.add(R.id.fragment_container, fragment, SchoolFragment.class.getName());
        ft.commit();
    }
}
