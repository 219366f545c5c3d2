/*
 * Tests the recorder over a lesson page. open launches it the way the course page does: it fetches
 * lesson 103 and course 1 from the API with the user's token, turns them into beans, and passes
 * them with the signed lesson URL as extras. recordATake starts and then stops a take. keep names
 * the pending take in the dialog and presses the left action to save it on the device or the right
 * action to send it to the server. A kept take clears recordedPath and hides the waveform; a
 * refused one leaves the path set.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.gallaren.R;
import com.gallaren.common.util.Keys;
import com.gallaren.common.widgets.WarningDialog;
import com.gallaren.model.bean.MasterCourseDetailBean;
import com.gallaren.model.bean.MasterLessonBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Recording over a lesson page, saving the take on the device or sending it to the teacher. */
public class RecordingActivityTest extends CourseWorksTestCase {

    /** as the course page opens a recording lesson */
    private static RecordingActivity open(int lessonId, String token) throws Exception {
        // The lesson comes from the v1 endpoint, and course 1 comes from v2 with its lessons
        // included.
        JsonObject lessonData = apiGet("v1/lesson/" + lessonId, token).getAsJsonObject();
        MasterLessonBean lesson = bean(lessonData.get("lesson"), MasterLessonBean.class);
        MasterCourseDetailBean course = bean(apiGet("v2/course/1?with=lessons", token).getAsJsonObject().get("course"),
                MasterCourseDetailBean.class);
        // The URL extra is the lesson's webViewUrl with the token and agent=android appended.
        return start(RecordingActivity.class, new Intent().putExtra(Keys.IntentKeys.course, course)
                .putExtra(Keys.IntentKeys.lesson, lesson)
                .putExtra(Keys.IntentKeys.keyUrl, lesson.webViewUrl + "&token=" + token + "&agent=android"));
    }

    /** records a take and stops it; the take is then waiting to be kept or dropped */
    private static void recordATake(final RecordingActivity a) throws Exception {
        a.findViewById(R.id.recording_begining_button).performClick();
        // The first press starts recording.
        assertTrue(a.isRecording);
        // The second press on the same button stops it.
        a.findViewById(R.id.recording_begining_button).performClick();
        // recordedPath is set once the stopped take has been written, which may happen after the
        // click returns.
        waitFor(() -> a.recordedPath != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.wave_layout).getVisibility());
    }

    /** names the take in the keep dialog and presses one of its actions */
    private static void keep(RecordingActivity a, String title, int action) {
        a.findViewById(R.id.deliver).performClick();
        // The deliver button's dialog must be a WarningDialog, or the cast fails.
        WarningDialog d = (WarningDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.extra_info)).setText(title);
        // action is R.id.left_action or R.id.right_action.
        d.findViewById(action).performClick();
    }

    @Test
    public void aTakeSavedOnTheDeviceIsListedUnderTheLesson() throws Exception {
        String token = login(1).get("token").getAsString();
        final RecordingActivity a = open(103, token);
        // User 1 has paid, so the enrol bar is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.enroll_view).getVisibility());
        // The web view loads the passed URL unchanged.
        assertEquals("https://api.students.example/lesson/103.html?lesson=103&token=a-token-1&agent=android",
                shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());

        recordATake(a);
        keep(a, "第一遍", R.id.left_action);
        // Saving with a title clears the pending path and hides the waveform.
        assertEquals(null, a.recordedPath);
        assertEquals(View.GONE, a.findViewById(R.id.wave_layout).getVisibility());

        a.findViewById(R.id.file_list_button).performClick();
        Intent next = nextStarted();
        assertEquals(LessonRecordListActivity.class.getName(), next.getComponent().getClassName());
        // The list screen is started with the exact intent the file-list button queued.
        final LessonRecordListActivity list = start(LessonRecordListActivity.class, next);
        final ExpandableListView view = (ExpandableListView) list.findViewById(R.id.recordingListView);
        // One group: the take just saved on the device.
        waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(allText(view.getExpandableListAdapter().getGroupView(0, true, null, view)).contains("第一遍"));
    }

    @Test
    public void aTakeSentToTheServerIsStoredThereForTheLesson() throws Exception {
        String token = login(1).get("token").getAsString();
        final RecordingActivity a = open(103, token);
        recordATake(a);

        keep(a, "交作业", R.id.right_action);

        // Upload is asynchronous, so the test waits for a row in the stub server's recordings
        // table.
        waitFor(() -> !StubServer.data().table("a_recordings").isEmpty());
        JsonObject rec = StubServer.data().table("a_recordings").get(0);
        // The stored row is tied to lesson 103 and user 1 and has a file value.
        assertEquals(103, rec.get("lesson_id").getAsInt());
        assertEquals(1, rec.get("user_id").getAsInt());
        assertNotNull(rec.get("file").getAsString());

        // the lesson's list then shows the take sent to the teacher above the ones on the device
        final LessonRecordListActivity list = start(LessonRecordListActivity.class,
                new Intent().putExtra(Keys.IntentKeys.keyId, 103));
        final ExpandableListView view = (ExpandableListView) list.findViewById(R.id.recordingListView);
        waitFor(() -> view.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(allText(view.getExpandableListAdapter().getGroupView(0, true, null, view)).contains("交作业"));
    }

    @Test
    public void aTakeWithoutATitleIsNotKept() throws Exception {
        String token = login(1).get("token").getAsString();
        final RecordingActivity a = open(103, token);
        recordATake(a);

        keep(a, "", R.id.left_action);

        // An empty title is refused with a toast, and recordedPath stays set, so the take is still
        // pending.
        assertEquals(a.getString(R.string.please_input_title), ShadowToast.getTextOfLatestToast());
        assertNotNull(a.recordedPath);
    }

    @Test
    public void aLockedLessonShowsTheEnrolBar() throws Exception {
        // User 2 has not paid course 1, so lesson 103 shows the enrol bar.
        String token = login(2).get("token").getAsString();
        RecordingActivity a = open(103, token);
        assertEquals(View.VISIBLE, a.findViewById(R.id.enroll_view).getVisibility());
    }
}
