/*
 * Builds explicit intents for a few screens and starts them from the caller's context, passing
 * screen-specific values as extras under keys from Keys.IntentKeys.
 */
package com.gallaren.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallaren.ui.activities.woniu.setting.AboutActivity;
import com.gallaren.activity.course.CouponActivity;
import com.gallaren.activity.course.EnrolledCourseListActivity;
import com.gallaren.activity.fragment.CourseListFragment;

public class ActivityLauncher {
    public static void openAboutActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * The context must be an Activity, because the cast throws ClassCastException for any other
     * context; the result comes back to that activity's onActivityResult under requestCode.
     */
    public static void openCouponActivity(Context context, boolean couponSelectMode, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, CouponActivity.class);
        intent.putExtra(Keys.IntentKeys.keyBoolean, couponSelectMode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void openEnrolledCourseList(Context context, String courseId, String courseType) {
        Intent intent = new Intent();
        intent.setClass(context, EnrolledCourseListActivity.class);
        intent.putExtra(Keys.IntentKeys.courseIdKey, courseId);
        // Under the keyBoolean key this stores the fixed CourseListFragment.TYPE_USER value rather
        // than anything from the caller, so the list screen always receives that value here.
        intent.putExtra(Keys.IntentKeys.keyBoolean, CourseListFragment.TYPE_USER);
        intent.putExtra(Keys.IntentKeys.keyType, courseType);
        context.startActivity(intent);
    }

    public static void openCurrentUserCourses(Context context, String courseType) {
        // The session's user type, converted to a string, is what gets passed on as the courseId
        // argument.
        String userId = String.valueOf(UserSession.getInstance().getUserType());
        openEnrolledCourseList(context, userId, courseType);
    }
}
