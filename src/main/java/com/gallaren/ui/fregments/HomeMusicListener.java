/*
 * Fills two blocks of the courses tab from the teaching-entries answer. Each entry's code decides
 * whether its name, description and picture go into the music style views or the instrument views.
 * Loading and refresh end first, on both success and error. An answer that is null, has a false
 * status or has no data leaves both blocks unchanged.
 */
package com.gallaren.ui.fregments;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.http.HttpResponseCallback;
import com.gallaren.models.bean.CourseTeachingDataInfo;
import com.gallaren.models.bean.CourseTeachingInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The courses tab's teaching entries: the one coded "Music" fills the music style block, the one
 * coded "Instrument" the instrument block (name, description, picture).
 */
public class HomeMusicListener implements HttpResponseCallback {

    private final TabCourseFragment fragment;

    public HomeMusicListener(TabCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void requestSuccess(String jsonData) {
        fragment.dismissLoading();
        fragment.stopRefresh();
        CourseTeachingInfo info = JSON.parseObject(jsonData, CourseTeachingInfo.class);
        if (info == null || !info.isStatus() || info.getData() == null) {
            return;
        }
        // Entries with any other code are ignored; if two entries carry the same code, the later
        // one's values stay on screen.
        for (CourseTeachingDataInfo entry : info.getData()) {
            if ("Music".equals(entry.getCode())) {
                fragment.musicStyleName.setText(entry.getName());
                fragment.musicStyleDescription.setText(entry.getDescription());
                ImageLoader.getInstance().displayImage(entry.getImgUrl(), fragment.musicStyleImage, NBApplication.options);
            } else if ("Instrument".equals(entry.getCode())) {
                fragment.instrumentName.setText(entry.getName());
                fragment.instrumentDescription.setText(entry.getDescription());
                ImageLoader.getInstance().displayImage(entry.getImgUrl(), fragment.instrumentImage, NBApplication.options);
            }
        }
    }

    @Override
    public void requestError(VolleyError error) {
        fragment.dismissLoading();
        fragment.stopRefresh();
    }
}
