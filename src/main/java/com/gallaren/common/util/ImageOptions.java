package com.gallaren.common.util;

import android.graphics.Bitmap;

import com.gallaren.R;

/**
 * All option sets share the same settings and differ only in their placeholder resource. RGB_565
 * stores 2 bytes per pixel with no alpha channel, so transparency is lost.
 */
public class ImageOptions {

    /**
     * One shared instance, built once when the class loads.
     */
    public static com.c.a.b.c_2 DEFAULT_OPTIONS = new com.c.a.b.c_2.a_2()
            .a(R.mipmap.default_img_rectangle_small)
            .b(R.mipmap.default_img_rectangle_small)
            .c(R.mipmap.default_img_rectangle_small)
            .b(true)
            .c(true).a(com.c.a.b.a.d_2.EXACTLY_STRETCHED)
            .a(Bitmap.Config.RGB_565)
            .a(true)
            .a(new com.c.a.b.c.b_2(1000))
            .a();

    public static com.c.a.b.c_2 getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }

    /**
     * Built anew on each call, with default_works_image as the placeholder.
     */
    public static com.c.a.b.c_2 getWorksOptions() {
        return new com.c.a.b.c_2.a_2()
                .a(R.mipmap.default_works_image)
                .b(R.mipmap.default_works_image)
                .c(R.mipmap.default_works_image)
                .b(true)
                .c(true).a(com.c.a.b.a.d_2.EXACTLY_STRETCHED)
                .a(Bitmap.Config.RGB_565)
                .a(true)
                .a(new com.c.a.b.c.b_2(1000))
                .a();
    }

    /**
     * Built anew on each call, with default_img_aquare as the placeholder.
     */
    public static com.c.a.b.c_2 getSquareOptions() {
        return new com.c.a.b.c_2.a_2()
                .a(R.mipmap.default_img_aquare)
                .b(R.mipmap.default_img_aquare)
                .c(R.mipmap.default_img_aquare)
                .b(true)
                .c(true).a(com.c.a.b.a.d_2.EXACTLY_STRETCHED)
                .a(Bitmap.Config.RGB_565)
                .a(true)
                .a(new com.c.a.b.c.b_2(1000))
                .a();
    }

    /**
     * Same settings with no placeholder resource at all.
     */
    public static com.c.a.b.c_2 getNoPlaceholderOptions() {
        return new com.c.a.b.c_2.a_2()
                .b(true)
                .c(true).a(com.c.a.b.a.d_2.EXACTLY_STRETCHED)
                .a(Bitmap.Config.RGB_565)
                .a(true)
                .a(new com.c.a.b.c.b_2(1000))
                .a();
    }
}
