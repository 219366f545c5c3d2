/*
 * Serves one CoverFragment per cover image URL to an indicator view pager, and one dot ImageView
 * per page for its indicator. getViewForTab records each dot it hands out in dots, indexed by
 * page, and sets its look against the pager's current item. The dots are kept so that
 * onPageChanged, called by the owner after the page turns, can set the focus or blur image on
 * every known dot. getCount is the image count, so the page count and the dot count stay equal.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.InViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover images of a course, one page each, with a dot per image in the indicator. The dot of
 * the page shown is highlighted; onPageChanged moves the highlight after the pager turned.
 */
public class CoverPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private final List<String> images;
    private final InViewPager viewPager;
    private final Context context;
    /**
     * Indexed by page position; a slot stays null until a dot for that page has been created, and
     * null slots are skipped.
     */
    private final List<ImageView> dots = new ArrayList<ImageView>();

    public CoverPagerAdapter(FragmentManager fragmentManager, List<String> images, InViewPager viewPager,
                             Context context) {
        super(fragmentManager);
        this.images = images;
        this.viewPager = viewPager;
        this.context = context;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled view is reused only when it is an ImageView; any other view is replaced by a
        // new dot.
        ImageView dot = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.cover_dot_padding);
        dot.setPadding(padding, 0, padding, 0);
        // Pads with nulls so that set() can reach the position. For example, with one dot stored
        // and position 3, the list grows to four slots and the dot goes into slot 3.
        while (dots.size() <= position) {
            dots.add(null);
        }
        dots.set(position, dot);
        // A dot made while its page is shown starts out highlighted; the others start blurred.
        showDot(dot, position == viewPager.getCurrentItem());
        return dot;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return CoverFragment.newInstance(images.get(position));
    }

    /**
     * Highlights the dot of the page now shown.
     */
    public void onPageChanged() {
        // For example, with page 2 current, dot 2 gets banner_dian_focus and every other stored
        // dot gets banner_dian_blur.
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < dots.size(); i++) {
            if (dots.get(i) != null) {
                showDot(dots.get(i), i == current);
            }
        }
    }

    private static void showDot(ImageView dot, boolean selected) {
        dot.setImageResource(selected ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
    }

    /**
     * One cover image, filling its page.
     */
    public static class CoverFragment extends Fragment {

        /**
         * The URL is passed through the fragment arguments, which are restored when the fragment
         * is recreated.
         */
        private static final String KEY_IMAGE = "image";

        public static CoverFragment newInstance(String image) {
            CoverFragment fragment = new CoverFragment();
            Bundle args = new Bundle();
            args.putString(KEY_IMAGE, image);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // With no arguments, a null URL is passed to the image loader.
            String image = getArguments() != null ? getArguments().getString(KEY_IMAGE) : null;
            ImageLoader.getInstance().displayImage(image, imageView, ImageOptions.defaultOptions());
            return imageView;
        }
    }
}
