/*
 * Starts the camera for the profile photo: preparePhotoFile, shared with PickPhotoClickListener,
 * sets the activity's photoFile and photoUri, and the camera is told to write there.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * "Take a photo": the camera writes the picture to the photo file, which is then cropped.
 */
class TakePhotoClickListener implements View.OnClickListener {

    private final ProfileActivity activity;

    TakePhotoClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    static void preparePhotoFile(ProfileActivity activity) {
        // The external cache is used when available, the internal one otherwise; the file name is
        // fixed, so each new photo replaces the last.
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        activity.photoFile = new File(dir, "profile_photo.jpeg");
        activity.photoUri = Uri.fromFile(activity.photoFile);
    }

    @Override
    public void onClick(View v) {
        preparePhotoFile(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
        activity.startActivityForResult(intent, activity.requestPickCode);
    }
}
