/*
 * Supplies Universal Image Loader display options that cache in memory and on disk, scale images
 * to the target size up or down, decode as RGB_565 and fade in over 1000 ms. The sets differ only
 * in placeholder image: the default rectangle, the works image, the square image, or none. The
 * default set is built once and shared, while the other builders create a new options object on
 * every call. Several named getters forward to the default or square set so that call sites can
 * ask for their own case.
 */
package com.gallaren.common.util;

import android.graphics.Bitmap;

import com.gallaren.R;

public class ImageOptions {

    /**
     * Built once when the class loads and returned by the default-family getters. The field is
     * public and not final, so assigning it changes what those getters return. RGB_565 uses two
     * bytes per pixel instead of four and has no alpha channel.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions DEFAULT_OPTIONS = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.default_img_rectangle_small)
            .showImageForEmptyUri(R.mipmap.default_img_rectangle_small)
            .showImageOnFail(R.mipmap.default_img_rectangle_small)
            .cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
            .build();

    /**
     * Returns the shared instance, not a new one.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }

    /**
     * The shared default set, under the name the course detail screen calls.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions() {
        return getDefaultOptions();
    }

    /**
     * Lesson covers are rectangles, so they use the default set.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getCoverOptions() {
        return getDefaultOptions();
    }

    /**
     * The portrait shown on the profile editor is square, so it uses the square set.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getDisplayOptions() {
        return getSquareOptions();
    }

    /**
     * User portraits are square, so they use the square set.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getUserImageOptions() {
        return getSquareOptions();
    }

    /**
     * Builds a fresh object on each call; only the placeholder image differs from the default set.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getWorksOptions() {
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_works_image)
                .showImageForEmptyUri(R.mipmap.default_works_image)
                .showImageOnFail(R.mipmap.default_works_image)
                .cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
                .build();
    }

    /**
     * Same settings as the default set but with the square placeholder, which getDisplayOptions
     * and getUserImageOptions forward to.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getSquareOptions() {
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_img_aquare)
                .showImageForEmptyUri(R.mipmap.default_img_aquare)
                .showImageOnFail(R.mipmap.default_img_aquare)
                .cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
                .build();
    }

    /**
     * No placeholder is set for loading, empty URI or failure. resetViewBeforeLoading still clears
     * the view before each load.
     */
    public static com.nostra13.universalimageloader.core.DisplayImageOptions getNoPlaceholderOptions() {
        return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000))
                .build();
    }
}
