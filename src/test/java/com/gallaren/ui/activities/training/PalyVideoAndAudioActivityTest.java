/*
 * Exercises the player of a video with a separate audio track under Robolectric. open() first
 * registers fake media data for both paths with the Robolectric shadows, then builds the activity
 * with title, audio and video extras, so the registrations must come before setup() runs the
 * activity's start-up. The test walks the screen from its first-frame thumbnail, through a start
 * and stop of both players, to the back button.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player of a recorded video with its separate audio track (PalyVideoAndAudioActivity). */
public class PalyVideoAndAudioActivityTest extends TrainingTestCase {

    static final String VIDEO = "/sdcard/gallaren/record/video/take.mp4";
    static final String AUDIO = "/sdcard/gallaren/record/audio/take.aac";

    PalyVideoAndAudioActivity open() {
        // The retriever reports 61500 for the video's duration key, and the frame registered below
        // gives it a bitmap to return for this path.
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "61500");
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 14000, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(61500, 0));
        // The video (61500 ms) and the audio (62800 ms) differ in length, so the test can tell
        // which one the screen uses: the shorter, which is the video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(62800, 0));
        Intent intent = new Intent();
        intent.putExtra("title", "南山南");
        intent.putExtra("audio", AUDIO);
        intent.putExtra("video", VIDEO);
        return Robolectric.buildActivity(PalyVideoAndAudioActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheFirstFrameThenPlaysVideoAndAudioTogetherForTheShorterLength() {
        PalyVideoAndAudioActivity screen = open();
        assertEquals("南山南", ((TextView) screen.findViewById(R.id.show_play_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.thumbView.getVisibility());

        screen.videoCtrlView.performClick();
        assertTrue(screen.playing);
        assertTrue(screen.audioPlayer.isPlaying());
        assertTrue(screen.videoPlayer.isPlaying());
        assertEquals(View.GONE, screen.thumbView.getVisibility());
        // 61500 ms counts as 61 whole seconds, which is 1 minute 1 second and shows as "01:01".
        assertEquals(61, screen.durationSec);
        assertEquals("01:01", ((TextView) screen.findViewById(R.id.show_play_during)).getText().toString());

        screen.videoCtrlView.performClick();
        assertFalse(screen.playing);
        // The second tap stops playback and drops both players instead of pausing them.
        assertNull(screen.audioPlayer);
        assertNull(screen.videoPlayer);

        screen.findViewById(R.id.show_play_tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
