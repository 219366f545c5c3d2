package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.fragment.EnterFragment;
import com.gallaren.common.util.SettingsManager;

/**
 * The intro pages shown on the first launch. The enter button of the last page leads to the
 * login screen, as every later launch does from the ad screen.
 */
public class EnterActivity extends BaseActivity implements EnterFragment.EnterListener {

    private static final int PAGE_COUNT = 3;

    ViewPager pager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pager = (ViewPager) findViewById(R.id.enter_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                EnterFragment fragment = new EnterFragment();
                // setPage must come before the fragment's view is created.
                fragment.setPage(position);
                fragment.setEnterListener(EnterActivity.this);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }

    @Override
    public void onEnterClick() {
        SettingsManager.getInstance().setNeedLogin(true);
        Intent intent = new Intent();
        intent.setClass(this, ThirdpartLoginActivity.class);
        startActivity(intent);
        finish();
    }
}
