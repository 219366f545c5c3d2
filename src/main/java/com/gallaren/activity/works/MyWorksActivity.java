/*
 * Shows the user's works in two tabs, practice works and competition entries, each a
 * MyWorksFragment set apart only by the list type in its arguments, inside a ViewPager that a
 * TabLayout labels with the titles array.
 */
package com.gallaren.activity.works;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.fragment.FragmentTabsAdapter;
import com.gallaren.activity.fragment.MyWorksFragment;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.TabIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

public class MyWorksActivity extends TitleBarActivity {

    ViewPager viewPager;
    TabLayout tabLayout;

    List<Fragment> fragments;
    /**
     * The position of each title decides the fragment type created in initViewPager: index 0 is
     * practice and index 1 is match.
     */
    private String[] titles = {"练习", "参赛作品"};


    @Override
    protected int getLayoutId() {
        return R.layout.activity_myworks;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        setLeftIcon(R.mipmap.back);
        setTitle2("我的作品");
        viewPager = (ViewPager) findViewById(R.id.myworks_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        initViewPager();
    }
    private void initViewPager(){
        fragments = new ArrayList<Fragment>();



        // The loop runs once per title, so adding a title adds a tab. Every index after 0 gets the
        // match type.
        for(int i=0; i< titles.length; i++){
            MyWorksFragment corrrentFragment = new MyWorksFragment();
            Bundle bundle = new Bundle();
            if(i==0){
                bundle.putInt(Keys.IntentKeys.keyInt, MyWorksFragment.TYPE_PRACTICE);
            } else{
                bundle.putInt(Keys.IntentKeys.keyInt, MyWorksFragment.TYPE_MATCH);
            }
            corrrentFragment.setArguments(bundle);
            fragments.add(corrrentFragment);
        }

        FragmentTabsAdapter adapter = new FragmentTabsAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after TabLayout has built its tabs from the pager, so the padding helper can work
        // on existing tab views.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabIndicatorHelper.setTabPadding(tabLayout, 50, 50);
            }
        });
    }
}
