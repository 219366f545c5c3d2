/*
 * Sets the star teaching button's picture from the entry-pictures answer, after ending loading and
 * refresh on both success and error; only the first data item is read.
 */
package com.gallaren.ui.fregments;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.TeachHomePic;
import com.gallaren.models.bean.TeachHomePicData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The courses tab's entry pictures: the star teaching button shows the server's picture.
 */
public class HomePicListener implements HttpResponseCallback {

    private final TabCourseFragment fragment;

    public HomePicListener(TabCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissLoading();
        fragment.stopRefresh();
        TeachHomePic info = JSON.parseObject(jsonData, TeachHomePic.class);
        // isEmpty is checked before get(0), so an empty data list returns instead of throwing.
        if (info == null || !info.isStatus() || info.getData() == null || info.getData().isEmpty()) {
            return;
        }
        TeachHomePicData pics = info.getData().get(0);
        // A null or empty picture URL keeps the button's current image.
        if (!TextUtils.isEmpty(pics.getStarPic())) {
            ImageLoader.getInstance().displayImage(pics.getStarPic(), fragment.starTeachingButton, NBApplication.options);
        }
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissLoading();
        fragment.stopRefresh();
    }
}
