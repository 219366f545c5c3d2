/*
 * Supplies banner pages to a pager, each an ImageView filled by ImageLoader from the address at
 * the matching list position. getCount reports the list size, or Integer.MAX_VALUE once
 * setInfiniteLoop(true) is called, and getPosition folds a pager position back into the list with
 * a modulo. Views are recycled through a ViewHolder kept in the view's tag.
 */
package com.gallaren.models.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallaren.app.NBApplication;
import com.gallaren.ui.widgets.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pages, one image per address (any address ImageLoader reads, drawable:// included). With
 * the infinite loop on, the pages repeat the images without end.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageUrlList;

    /**
     * Taken once in the constructor, so later changes to the list's length do not reach the modulo
     * in getPosition.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Context context, List<String> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;
        this.size = getSize(imageUrlList);
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : getSize(imageUrlList);
    }

    public static <V> int getSize(List<V> adapterData) {
        return adapterData == null ? 0 : adapterData.size();
    }

    /**
     * get the real position in the list
     */
    private int getPosition(int position) {
        // With looping on, position 7 over 3 images gives 7 % 3 = 1, the second image; size must
        // be above zero for the modulo.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view = holder.imageView;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The image is reloaded on every call, even into a recycled view, so a reused view is
        // pointed at this page's address instead of keeping the one it showed last.
        ImageLoader.getInstance().displayImage(imageUrlList.get(getPosition(position)), holder.imageView, NBApplication.options);
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns the adapter so the call can be chained right after the constructor.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
