/*
 * Exercises the recording screen, opened with the same extras the practice list sends. One test
 * grants microphone and camera permission, presses the download button, and waits until the record
 * button replaces it. The other denies the microphone, expects a permission dialog right at start,
 * and confirms that declining it finishes the activity. Permissions are set on the application
 * shadow before the activity starts, because the dialog is already present when open returns.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Singing a practice song: its package downloads, then recording can start; the microphone is required. */
public class RecordActivityTest extends CourseWorksTestCase {

    /** as the practice list opens it */
    private static RecordActivity open() throws Exception {
        // The song is the stub API's first practice song, and record source 0 matches the practice
        // list route. Both extras use the object0 and object1 keys rather than the practice music
        // key the preview uses.
        PracticeMusic song = bean(apiGet("api/music/practice-songs", null).getAsJsonObject()
                .getAsJsonArray("practice_songs").get(0), PracticeMusic.class);
        RecordInfo info = new RecordInfo();
        info.setRecordSource(0);
        return start(RecordActivity.class, new Intent().putExtra(Keys.IntentKeys.object0, song)
                .putExtra(Keys.IntentKeys.object1, info));
    }

    @Test
    public void theSongsPackageDownloadsAndTheRecordButtonAppears() throws Exception {
        // Both permissions are granted up front so that no permission dialog interrupts the
        // download flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        final RecordActivity a = open();
        assertEquals("南山南", ((TextView) a.findViewById(R.id.song_name)).getText().toString());
        // Until the song's package is downloaded, the record button stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.record_button).getVisibility());

        a.findViewById(R.id.music_down_button).performClick();
        // The download completes asynchronously. Polling on the record button's visibility waits
        // for it, and after that the download button must be gone.
        waitFor(() -> a.findViewById(R.id.record_button).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.music_down_button).getVisibility());
    }

    @Test
    public void withoutTheMicrophoneTheScreenAsksForItAndClosesWhenRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        RecordActivity a = open();

        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("麦克风打开失败,请在系统设置中允许星歌访问麦克风", d.getContentView().getText().toString());
        // The negative action is the refusal path, and it closes the screen.
        d.getActionButton(DialogAction.NEGATIVE).performClick();

        assertTrue(a.isFinishing());
    }
}
