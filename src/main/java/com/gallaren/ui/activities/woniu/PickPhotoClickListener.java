package com.gallaren.ui.activities.woniu;

import android.view.View;

/**
 * "Choose from the album": the picked picture is cropped into the photo file.
 */
class PickPhotoClickListener implements View.OnClickListener {

    private final ProfileActivity activity;

    PickPhotoClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TakePhotoClickListener.preparePhotoFile(activity);
        activity.startActivityForResult(activity.createPickIntent(), activity.requestCropCode);
    }
}
