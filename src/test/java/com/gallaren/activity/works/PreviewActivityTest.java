/*
 * Checks the preview screen for a finished take. The test builds the intent the recorder would
 * send: a practice song fetched from the stub API, a RecordInfo, and three real empty files on the
 * record path. It verifies the title, the hint and the next-step button, then leaves through the
 * quit dialog. Finally it confirms that the activity finishes, that the video and voice files are
 * deleted, and that the backing track file stays on disk.
 */
package com.gallaren.activity.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.activity.course.CourseWorksTestCase;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.StorageUtils;
import com.gallaren.model.bean.PracticeMusic;
import com.gallaren.model.bean.RecordInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** The preview of a finished take, before it is mixed and published. */
public class PreviewActivityTest extends CourseWorksTestCase {

    @Test
    public void showsTheTakeAndLeavingItDropsTheRecordingButKeepsTheBackingTrack() throws Exception {
        // The first practice song comes from the stub API, so the title asserted below matches the
        // server data rather than a hand-built bean.
        PracticeMusic song = bean(apiGet("api/music/practice-songs", null).getAsJsonObject()
                .getAsJsonArray("practice_songs").get(0), PracticeMusic.class);
        RecordInfo info = new RecordInfo();
        info.setRecordSource(0);
        info.setRecordMode(1);
        // the files the recorder hands over: video, voice, backing track
        ArrayList<String> files = new ArrayList<>();
        // The files must really exist, because deletion is later proved by checking existence. The
        // order matters too, since indexes 0, 1 and 2 are read back as video, voice and backing
        // track.
        for (String name : new String[]{"record_video.mp4", "record_audio.wav", "backing_track_male.mp3"}) {
            File f = new File(StorageUtils.getRecordPath(), name);
            // mkdirs runs first because createNewFile cannot create a file in a record directory
            // that is absent.
            f.getParentFile().mkdirs();
            f.createNewFile();
            files.add(f.getPath());
        }
        final PreviewActivity a = start(PreviewActivity.class, new Intent().putExtra(Keys.IntentKeys.keyPracticeMusic, song)
                .putStringArrayListExtra(Keys.IntentKeys.songResource, files).putExtra(Keys.IntentKeys.object1, info));
        assertEquals("南山南", ((TextView) a.findViewById(R.id.song_name)).getText().toString());
        assertEquals("录制结束,等待上传", ((TextView) a.findViewById(R.id.recording_hint)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.next_step).getVisibility());

        a.findViewById(R.id.quit_button).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出吗？", d.getContentView().getText().toString());
        d.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(a.isFinishing());
        // Deletion is polled for rather than asserted at once, so the test does not depend on it
        // finishing within the dialog click.
        waitFor(() -> !new File(files.get(1)).exists() && !new File(files.get(0)).exists());
        // Index 2 is the backing track, which leaving the preview must not remove.
        assertTrue(new File(files.get(2)).exists());
    }
}
