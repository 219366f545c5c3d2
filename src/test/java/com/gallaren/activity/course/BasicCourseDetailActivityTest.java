/*
 * Tests BasicCourseDetailActivity for a course opened by id through newIntent. It covers the
 * lesson list and what a tap on a lesson does, depending on whether the lesson is free or paid.
 * The checks look at the next started activity, the latest Robolectric dialog, and the enrollment
 * record for a user and course.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.common.util.Keys;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A basic course: its lessons, the lock on paid lessons and the lesson download. */
public class BasicCourseDetailActivityTest extends CourseWorksTestCase {

    /**
     * Waits until the adapter holds at least one lesson, so every test starts with the list
     * loaded. For a course with no lessons this condition stays false.
     */
    private static BasicCourseDetailActivity open(int courseId) throws Exception {
        final BasicCourseDetailActivity a = start(BasicCourseDetailActivity.class,
                BasicCourseDetailActivity.newIntent(RuntimeEnvironment.getApplication(), String.valueOf(courseId)));
        waitFor(() -> lessons(a).getAdapter() != null && lessons(a).getAdapter().getCount() > 0);
        return a;
    }

    private static ListView lessons(BasicCourseDetailActivity a) {
        return (ListView) a.findViewById(R.id.ls_course_list);
    }

    /** a tap on a lesson row */
    private static void tapLesson(BasicCourseDetailActivity a, int index) {
        // The row is built from the adapter instead of taken from the list's children, so the tap
        // works without layout. The click goes to ll_conentlayout inside the row, not to the row
        // itself.
        View row = lessons(a).getAdapter().getView(index, null, lessons(a));
        row.findViewById(R.id.ll_conentlayout).performClick();
    }

    @Test
    public void showsTheCourseAndItsLessons() throws Exception {
        login(2);
        BasicCourseDetailActivity a = open(4);
        assertEquals("钢琴基础", ((TextView) a.findViewById(R.id.tv_course_title)).getText().toString());
        assertEquals(2, lessons(a).getAdapter().getCount());
        assertTrue(rowText(lessons(a), 1).contains(
                ((com.gallaren.model.bean.BasicCourseListBean) lessons(a).getAdapter().getItem(1)).title));
    }

    @Test
    public void aPaidLessonOfAnUnpaidCourseOpensThePaymentPreviewInsteadOfDownloading() throws Exception {
        login(2);
        BasicCourseDetailActivity a = open(4);
        // Clears any dialogs recorded during loading, so the null latest dialog below proves that
        // the tap opened none.
        ShadowDialog.reset();

        tapLesson(a, 1);

        Intent next = nextStarted();
        assertEquals(PaymentPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // The tap must not enroll user 2 in course 4; it only starts the payment preview.
        assertNull(enrollment(2, 4));
    }

    @Test
    public void aFreeLessonOffersItsDownload() throws Exception {
        login(2);
        BasicCourseDetailActivity a = open(4);

        // Lesson 0 is the opposite of the paid case: its tap shows a MaterialDialog and starts no
        // activity.
        tapLesson(a, 0);

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MaterialDialog && d.isShowing());
        assertNull(nextStarted());
    }
}
