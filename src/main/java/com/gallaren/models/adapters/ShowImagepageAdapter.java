/*
 * Supplies ad images to a recycling pager, one ImageView per page, loaded from each ShowAdList
 * item's file URL. With infinite looping on, the pager sees Integer.MAX_VALUE pages, and each page
 * index wraps back onto the list.
 */
package com.gallaren.models.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.ShowAdList;
import com.gallaren.ui.widgets.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowImagepageAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<ShowAdList> imageIdList;

    /**
     * Captured once in the constructor, so the wrap in getPosition uses the list length at
     * construction time. With looping on it must be non-zero, because position % 0 throws
     * ArithmeticException.
     */
    private int size;
    private boolean isInfiniteLoop;

    public ShowImagepageAdapter(Context context, List<ShowAdList> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.size = getSize(imageIdList);
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : getSize(imageIdList);
    }

    public static <V> int getSize(List<V> adapterData) {
        return adapterData == null ? 0 : adapterData.size();
    }

    /**
     * get the real position in the list
     */
    private int getPosition(int position) {
        // With 3 images and looping on, page 7 maps to 7 % 3 = 1, the second image. With looping
        // off, the page index is used as is.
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
        ImageLoader.getInstance().displayImage(imageIdList.get(getPosition(position)).getFileUrl(), holder.imageView, NBApplication.options);
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so it can be chained after the constructor. It does not redraw the pager.
     */
    public ShowImagepageAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }
}
