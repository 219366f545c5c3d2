/*
 * Title-bar activity that hosts one fragment in R.id.fragment_container of a fixed layout.
 * initData first calls prepareData and then adds the fragment from createFragment, so subclasses
 * can read intent extras before the fragment is built.
 */
package com.gallaren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gallaren.R;

public abstract class SingleFragmentActivity extends TitleBarActivity {

    protected abstract Fragment createFragment();

    protected abstract void prepareData(Bundle savedInstanceState);

    @Override
    protected int getLayoutId() {

        return R.layout.activity_base_fragment;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        prepareData(savedInstanceState);
        addFragment();

    }

    private void addFragment() {

        Fragment fragment = createFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        // commit is asynchronous, so the fragment is attached after this method returns.
        fragmentTransaction.commit();

    }

}
