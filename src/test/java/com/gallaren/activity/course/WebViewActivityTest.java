/*
 * Tests the lesson web page screen that the course introduction opens. open fetches the lesson and
 * course 1 from the v2 API with the user's token and passes the signed URL, the lesson and the
 * course detail as extras. Lesson 101 is free and loads for user 2. Lesson 102 is locked for user
 * 2, who gets the enrol bar leading to payment, but loads for user 1, who has paid.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.gallaren.R;
import com.gallaren.common.util.IntentKeys;
import com.gallaren.activity.payment.PaymentPreviewActivity;
import com.gallaren.model.bean.CourseDetail;
import com.gallaren.model.bean.Lesson;

import org.junit.Test;

/** A lesson's web page, opened from the course introduction; a locked lesson shows the enrol bar instead. */
public class WebViewActivityTest extends CourseWorksTestCase {

    private static WebViewActivity open(int lessonId, String token) throws Exception {
        Lesson lesson = bean(apiGet("v2/lesson/" + lessonId, token).getAsJsonObject().get("lesson"), Lesson.class);
        CourseDetail course = bean(apiGet("v2/course/1", token).getAsJsonObject().get("course"), CourseDetail.class);
        return start(WebViewActivity.class, new Intent()
                .putExtra(IntentKeys.Extra.URL, lesson.getWebViewUrl() + "&token=" + token + "&agent=android")
                .putExtra(IntentKeys.Extra.LESSON, lesson).putExtra(IntentKeys.Extra.COURSE_DETAIL, course));
    }

    @Test
    public void aFreeLessonShowsItsPage() throws Exception {
        String token = login(2).get("token").getAsString();
        WebViewActivity a = open(101, token);

        assertEquals(View.GONE, a.findViewById(R.id.enroll_view).getVisibility());
        // The web view loads the URL it was given, with the token and agent already appended.
        assertEquals("https://api.students.example/lesson/101.html?lesson=101&token=a-token-2&agent=android",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());

        // Back finishes the screen and reports RESULT_OK to its caller.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void aLockedLessonOfAnUnpaidCourseShowsTheEnrolBarInsteadOfThePage() throws Exception {
        String token = login(2).get("token").getAsString();
        WebViewActivity a = open(102, token);
        assertEquals(View.VISIBLE, a.findViewById(R.id.enroll_view).getVisibility());
        // The button label joins the buy text and price with no spaces, unlike the introduction
        // screen's label.
        assertEquals("立即购买￥99", ((Button) a.findViewById(R.id.enroll_button)).getText().toString());

        a.findViewById(R.id.enroll_button).performClick();

        assertEquals(PaymentPreviewActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening payment stores no enrollment.
        assertNull(enrollment(2, 1));
    }

    @Test
    public void thePaidLessonOfAPayingStudentShowsItsPage() throws Exception {
        String token = login(1).get("token").getAsString();
        WebViewActivity a = open(102, token);
        assertEquals(View.GONE, a.findViewById(R.id.enroll_view).getVisibility());
    }
}
