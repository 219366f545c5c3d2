/*
 * One listener serves the cancel, cover and publish views, telling them apart by view id, and
 * ignores any other id. Leaving goes through a confirm dialog whose positive button calls
 * releaseAndFinish. The gallery pick returns to the activity with REQUEST_PICK_COVER as its
 * request code.
 */
package com.gallaren.ui.activities.filter;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.gallaren.R;
import com.gallaren.ui.widgets.IosAlertDialog;

/**
 * The publish screen's buttons: cancel asks whether to leave without publishing; the cover picks a
 * picture from the gallery (cropped on its return); publish sends the work.
 */
class PublishClickListener implements View.OnClickListener {

    /**
     * The gallery result comes back with this value, 1008, so the activity's result handling has
     * to check for the same code.
     */
    static final int REQUEST_PICK_COVER = 1008;

    private final FilterPublishActivity activity;

    PublishClickListener(FilterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_cancel) {
            new IosAlertDialog(activity).builder()
                    .setMsg(activity.getResources().getString(R.string.record_preview_quit_question))
                    .setPositiveButton(activity.getResources().getString(R.string.common_confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Leaving happens only through the positive button; the
                                    // negative one just closes the dialog.
                                    activity.releaseAndFinish();
                                }
                            })
                    .setNegativeButton(activity.getResources().getString(R.string.common_cancel), null)
                    .show();
        } else if (id == R.id.record_preview_img_cover) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            activity.startActivityForResult(pick, REQUEST_PICK_COVER);
        } else if (id == R.id.txt_publish) {
            activity.onPublishClick();
        }
    }
}
