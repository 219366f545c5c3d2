package com.gallaren.ui.activities.courses;

import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.logic.network.request.RequestCallback;
import com.gallaren.logic.network.request.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The answers to the course home's three requests, told apart by their shape: the ad list (entries
 * with a FileUrl) replaces the pager's pictures and its indicators; the home pictures (StarPic,
 * TeachMusicDifficultyPic, TeachGamePic) go onto the star, difficulty and game buttons; the home
 * music (teaching entries with a Code, Name, Description and ImgUrl) fills the style card with the
 * "Music" entry and the instrument card with the "Instrument" one. Every answer ends a running
 * pull refresh.
 */
class AdListCallback implements RequestCallback {

    private final TabCourseActivity fragment;

    AdListCallback(TabCourseActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(RequestManager.RequestResult result) {
        fragment.refreshScrollView.onRefreshComplete();
        if (!(result.data instanceof JSONArray) || fragment.mActivity == null) {
            return;
        }
        JSONArray items = (JSONArray) result.data;
        if (items.isEmpty() || !(items.get(0) instanceof JSONObject)) {
            return;
        }
        JSONObject first = items.getJSONObject(0);
        if (first.containsKey("FileUrl")) {
            showAds(items);
        } else if (first.containsKey("StarPic")) {
            ImageLoader.getInstance().displayImage(first.getString("StarPic"), fragment.starTeachingButton, NBApplication.options);
            ImageLoader.getInstance().displayImage(first.getString("TeachMusicDifficultyPic"), fragment.difficultyButton, NBApplication.options);
            ImageLoader.getInstance().displayImage(first.getString("TeachGamePic"), fragment.gameButton, NBApplication.options);
        } else if (first.containsKey("Code")) {
            for (int i = 0; i < items.size(); i++) {
                JSONObject entry = items.getJSONObject(i);
                if ("Music".equals(entry.getString("Code"))) {
                    showEntry(entry, fragment.musicStyleName, fragment.musicStyleDescription, fragment.musicStyleImage);
                } else if ("Instrument".equals(entry.getString("Code"))) {
                    showEntry(entry, fragment.instrumentName, fragment.instrumentDescription, fragment.instrumentImage);
                }
            }
        }
    }

    private void showEntry(JSONObject entry, android.widget.TextView name, android.widget.TextView description,
                           android.widget.ImageView image) {
        name.setText(entry.getString("Name"));
        description.setText(entry.getString("Description"));
        ImageLoader.getInstance().displayImage(entry.getString("ImgUrl"), image, NBApplication.options);
    }

    private void showAds(JSONArray ads) {
        fragment.imageUrls.clear();
        for (int i = 0; i < ads.size(); i++) {
            fragment.imageUrls.add(ads.getJSONObject(i).getString("FileUrl"));
        }
        fragment.indicatorViews.clear();
        fragment.indicatorLayout.removeAllViews();
        for (int i = 0; i < fragment.imageUrls.size(); i++) {
            View layoutView = LayoutInflater.from(fragment.mActivity).inflate(R.layout.item_courses_adsign, null);
            View indicatorView = layoutView.findViewById(R.id.ad_item_v);
            indicatorView.setBackgroundResource(i == 0 ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
            fragment.indicatorViews.add(indicatorView);
            fragment.indicatorLayout.addView(layoutView);
        }
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onFail(RequestManager.RequestResult errorResult) {
        fragment.refreshScrollView.onRefreshComplete();
        return true;
    }
}
