/*
 * Runs VocalRecordActivity under Robolectric for song 101 and instrument 1 and checks recording a
 * take over the song. It covers stopping early into PreviewActivity with the track paths, stopping
 * on its own at the song's length, refusing to start while the recorder is busy, asking before a
 * cancel, and a download that continues while the screen is stopped. The tests share the
 * controller and screen fields that open() fills. They also share AudioRecordUtil's singleton
 * recording flag, so the busy-recorder test lowers it again in a finally block.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gallaren.R;
import com.gallaren.media.audio.AudioRecordUtil;
import com.gallaren.models.bean.TrStudioSongListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;

/** The singing recorder (VocalRecordActivity, a song row's voice action). */
public class VocalRecordActivityTest extends TrainingTestCase {

    /**
     * Kept after setup so lifecycle steps such as pause, stop, restart and resume can be driven
     * later; set by open() or by a test that builds its own intent.
     */
    ActivityController<VocalRecordActivity> controller;
    VocalRecordActivity screen;

    /**
     * setup() takes the activity through create, start and resume before the fields are filled, so
     * the views can be clicked as soon as this returns.
     */
    VocalRecordActivity open() {
        controller = Robolectric.buildActivity(VocalRecordActivity.class,
                songIntent(VocalRecordActivity.class, song101(), 1)).setup();
        screen = controller.get();
        return screen;
    }

    @Test
    public void recordsOverTheSongAndStoppingEarlyGoesOnToThePreviewAfterAsking() throws Exception {
        // The unpacked song folder is kept so the piano track path handed to the preview can be
        // compared with the file inside it.
        File res = unpackSong(101);
        open();
        assertTrue(screen.findViewById(R.id.txt_r_start_or_stop).isEnabled());
        // the song's voice track is muted for the singer
        assertEquals(0f, screen.mAudioVolumes.get(1), 0f);
        assertEquals(1f, screen.mAudioVolumes.get(2), 0f);

        // The first click starts the take; idle() lets posted main-thread work run before the
        // screen's and the recorder's flags are read.
        screen.findViewById(R.id.txt_r_start_or_stop).performClick();
        idle();
        assertTrue(screen.isRecording);
        assertTrue(AudioRecordUtil.getInstance().isRecording);
        // A second click while recording opens a confirmation; only tapping 确定 in it stops the
        // recorder, starts the preview and finishes the screen.
        screen.findViewById(R.id.txt_r_start_or_stop).performClick();
        tapInDialog("确定");
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("INSTRUMENT", 0));
        assertEquals(101, ((TrStudioSongListItem) preview.getParcelableExtra("SONG")).getId());
        @SuppressWarnings("unchecked")
        HashMap<Integer, String> tracks = (HashMap<Integer, String>) preview.getSerializableExtra("AUDIOPATHS");
        // Key 0 holds the new take, which is the WAV path the recorder reports, and key 2 holds
        // the song's piano track. Both sides of the second check go through File.getPath, so they
        // compare in the same form.
        assertEquals(AudioRecordUtil.getInstance().getWavFilePath(), tracks.get(0));
        assertEquals(new File(res, "PianoAudio.mp3").getPath(), new File(tracks.get(2)).getPath());
        assertFalse(AudioRecordUtil.getInstance().isRecording);
        assertTrue(screen.isFinishing());

        // the take is kept as a WAV file: the recorded PCM behind a 44-byte header
        File wav = new File(tracks.get(0));
        // The file may still be being written, so the test waits for the application's write flag
        // and at least a header's worth of bytes before reading.
        waitFor(() -> com.gallaren.app.NBApplication.isWriteOver && wav.length() >= 44);
        // In a RIFF WAVE header, bytes 0 to 3 are the ASCII tag RIFF and bytes 8 to 11 are WAVE,
        // so only the first 12 bytes are needed.
        byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(wav.toPath()), 12);
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(head, 8, 4, "US-ASCII"));
    }

    @Test
    public void aTakeEndsByItselfAtTheEndOfTheSong() throws Exception {
        unpackSong(101);
        TrStudioSongListItem shortSong = song101();
        // A duration of 00:03 lets the take reach the song's end within a few simulated seconds.
        shortSong.setDuration("00:03");
        controller = Robolectric.buildActivity(VocalRecordActivity.class,
                songIntent(VocalRecordActivity.class, shortSong, 1)).setup();
        screen = controller.get();
        screen.findViewById(R.id.txt_r_start_or_stop).performClick();
        idle();

        // The main looper advances one second at a time, at most four times, and each step waits
        // until the elapsed-seconds counter is above zero. The loop stops early once the screen
        // finishes.
        for (int i = 0; i < 4 && !screen.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            waitFor(() -> screen.mRecordSecondsNow > 0);
        }
        waitFor(screen::isFinishing);
        assertEquals(PreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A count of at least 3 seconds shows the take ran to the song's duration and was not cut
        // short.
        assertTrue(screen.mRecordSecondsNow >= 3);
    }

    @Test
    public void aTakeCannotStartWhileTheRecorderIsBusy() throws Exception {
        unpackSong(101);
        open();
        // Raising the singleton's flag by hand makes the recorder look busy, so the start click
        // must show the record_failed text instead of recording.
        AudioRecordUtil.getInstance().isRecording = true;
        try {
            screen.findViewById(R.id.txt_r_start_or_stop).performClick();
            idle();
            assertEquals(screen.getString(R.string.record_failed),
                    ((android.widget.TextView) screen.findViewById(R.id.txt_r_record_time)).getText().toString());
        } finally {
            // The singleton outlives this test, and a flag left raised would make later takes
            // fail.
            AudioRecordUtil.getInstance().isRecording = false;
        }
    }

    @Test
    public void cancelWhileRecordingAsksFirstThenCloses() throws Exception {
        unpackSong(101);
        open();
        screen.findViewById(R.id.txt_r_start_or_stop).performClick();
        idle();

        // The first cancel is declined with 取消 and must leave the take running and the screen
        // open. Only the second cancel, confirmed with 确定, stops recording and closes the screen.
        screen.findViewById(R.id.txt_cancel).performClick();
        tapInDialog("取消");
        assertTrue(screen.isRecording);
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.txt_cancel).performClick();
        tapInDialog("确定");
        assertFalse(screen.isRecording);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDownloadGoesOnWhileTheScreenIsLeftAndItIsReadyOnReturn() throws Exception {
        // Without unpackSong the song is not on disk, so on wifi the record button starts disabled
        // until its files are downloaded.
        onWifi();
        open();
        assertFalse(screen.findViewById(R.id.txt_r_start_or_stop).isEnabled());
        controller.pause().stop();
        idle();

        // The downloads run while the activity is stopped. Restart and resume must then enable the
        // button, and the first download runtime row must read status 2.
        runDownloads();
        controller.restart().resume();
        waitFor(() -> screen.findViewById(R.id.txt_r_start_or_stop).isEnabled());
        assertEquals(2, db().getDownloadRuntimeDao().queryForAll().get(0).getStatus());
    }
}
