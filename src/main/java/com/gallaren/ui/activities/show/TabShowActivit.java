/*
 * Hosts the show section as a fragment: a RadioGroup of tabs over a ViewPager with two child
 * fragments, practice at page 0 and original at page 1. setupViews looks up the views in
 * mInflaterView, and then initialized builds the pages and attaches listener objects to the tab
 * group, the pager, the search icon and the original icon. That order matters, because initialized
 * uses the views that setupViews assigns.
 */
package com.gallaren.ui.activities.show;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.gallaren.R;
import com.gallaren.ui.base.BaseFragment;

import java.util.ArrayList;

public class TabShowActivit extends BaseFragment {

    RadioGroup tabGroup;
    ViewPager pager;
    ImageView originalImage;
    private ImageView searchImage;
    private ArrayList<Fragment> fragments;
    /**
     * Its starting value matches the first page, practice.
     */
    String tab = "practice";
    @Override
    protected int getFrameLayoutId() {
        return R.layout.activity_tab_show;
    }

    @Override
    protected void setupViews() {

        tabGroup = (RadioGroup) mInflaterView.findViewById(R.id.show_radiogroup);
        pager = (ViewPager) mInflaterView.findViewById(R.id.show_view_page);
        searchImage = (ImageView) mInflaterView.findViewById(R.id.show_img_search);
        originalImage = (ImageView) mInflaterView.findViewById(R.id.show_original_img_sing);

    }

    @Override
    protected void initialized() {

        fragments = new ArrayList<Fragment>();
        final Fragment original = new ShowOriginalFragmengt();
        final Fragment practice = new ShowPracticeFragmengt();
        // Insertion order fixes the page indices: practice is 0 and original is 1.
        fragments.add(practice);
        fragments.add(original);
        // The child manager is used because the pages are nested inside this fragment rather than
        // in the activity.
        FragmentManager manager = getChildFragmentManager();
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(manager, fragments);
        pager.setAdapter(tabPagerAdapter);

        originalImage.setOnClickListener(new OriginalImageClickListener(this));
        searchImage.setOnClickListener(new SearchClickListener(this));
        tabGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
        pager.setOnPageChangeListener(new TabPageChangeListener(this));

    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager has no fragment yet for that
     * position, so each list entry is the single instance for its page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

}
