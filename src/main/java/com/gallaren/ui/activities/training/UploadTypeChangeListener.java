package com.gallaren.ui.activities.training;

import android.widget.RadioGroup;

import com.gallaren.R;

/**
 * The publish screen's type choice, practice or original, is kept as the exercise's type.
 */
public class UploadTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    private final PublishActivity activity;

    public UploadTypeChangeListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (activity.exercise != null) {
            activity.exercise.setType(checkedId == R.id.upload_rb_original ? "原创" : "练习");
        }
    }
}
