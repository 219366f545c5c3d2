/*
 * Robolectric tests for the instrument recorder with song 101 unpacked. open builds the screen for
 * an instrument. startRecording taps start, runs pending work and asserts that recording began, so
 * the later steps start from a known state. Tests cover the saved track volumes at start, stopping
 * early into the preview screen, re-recording with a confirmation, and cancelling back to
 * practice.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.media.audio.AudioRecordUtil;
import com.gallaren.models.bean.TrStudioSongListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The instrument recorder (InstrumentRecordActivity, the practice screen's record button). */
public class InstrumentRecordActivityTest extends TrainingTestCase {

    InstrumentRecordActivity screen;

    InstrumentRecordActivity open(int instrument) {
        screen = Robolectric.buildActivity(InstrumentRecordActivity.class,
                songIntent(InstrumentRecordActivity.class, song101(), instrument)).setup().get();
        return screen;
    }

    void startRecording() {
        screen.findViewById(R.id.txt_r_start_or_stop).performClick();
        idle();
        // Asserted here so a test fails at the start if recording never began.
        assertTrue(screen.isRecording);
    }

    @Test
    public void recordsWithTheInstrumentsOwnTrackMutedAndStoppingEarlyGoesOnToThePreview() throws Exception {
        unpackSong(101);
        // Saved volumes for tracks 2 and 3 are set before opening, so the screen loads them.
        NBApplication.getInstance().getSpUtil().setVolume(2, 0.8f);
        NBApplication.getInstance().getSpUtil().setVolume(3, 0.6f);
        open(3);
        // Recording with instrument 3 mutes track 3 even though 0.6 was saved, while track 2 keeps
        // its saved 0.8.
        assertEquals(0f, screen.mAudioVolumes.get(3), 0f);
        assertEquals(0.8f, screen.mAudioVolumes.get(2), 0f);

        startRecording();
        // A second tap stops early, and after the confirm dialog the preview opens with MODE 1;
        // the shared recorder is stopped and this screen closes.
        screen.findViewById(R.id.txt_r_start_or_stop).performClick();
        tapInDialog("确定");
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("INSTRUMENT", 0));
        assertEquals(1, preview.getIntExtra("MODE", 0));
        assertFalse(AudioRecordUtil.getInstance().isRecording);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void reRecordingAsksThenStartsOverAndCancelGoesBackToThePractice() throws Exception {
        unpackSong(101);
        open(2);
        startRecording();

        screen.findViewById(R.id.txt_rerecord).performClick();
        tapInDialog("确定");
        // Idles the main looper for one second so the delayed reset after re-recording has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.isRecording);
        assertEquals("开始", ((TextView) screen.findViewById(R.id.txt_r_start_or_stop)).getText().toString());
        assertFalse(AudioRecordUtil.getInstance().isRecording);

        // Cancel closes the recorder and reopens practice with the same instrument and song.
        screen.findViewById(R.id.txt_cancel).performClick();
        idle();
        assertTrue(screen.isFinishing());
        Intent practice = shadowOf(screen).getNextStartedActivity();
        assertEquals(InstrumentPracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(2, practice.getIntExtra("INSTRUMENT", 0));
        assertEquals(101, ((TrStudioSongListItem) practice.getParcelableExtra("SONG")).getId());
    }
}
