/*
 * Pages through a fixed list of ImageViews, adding the view for a position to the container when
 * the pager asks for it and removing it when the page is dropped; a null list gives zero pages.
 */
package com.gallaren.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {

        return images == null ? 0 : images.size();

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // Each page object is the view itself, so comparing identity is enough.
        return arg0 == arg1;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ImageView view = images.get(position);
        container.addView(view);

        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(images.get(position));

    }

}
