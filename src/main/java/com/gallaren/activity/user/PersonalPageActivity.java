package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;

import com.gallaren.activity.care.UserActivity;
import com.gallaren.common.utils.Constants;

/**
 * A user's personal page, opened from a course with the teacher's id under
 * Constants.ExtraKeys.USER_ID. It is the profile screen UserActivity, which reads the id under its
 * own key.
 */
public class PersonalPageActivity extends UserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!intent.hasExtra("user_id_go_care")) {
            intent.putExtra("user_id_go_care", intent.getStringExtra(Constants.ExtraKeys.USER_ID));
        }
        super.onCreate(savedInstanceState);
    }
}
