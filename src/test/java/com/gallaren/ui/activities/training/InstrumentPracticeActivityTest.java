/*
 * Robolectric tests for the instrument practice screen opened for song 101 or an unknown song.
 * open builds the screen with a song and instrument, and stores it so ready() and the assertions
 * read the latest one. Resources either come from a download through the download manager, which
 * needs Wi-Fi, or are unpacked ahead of time with unpackSong. The play/pause button only becomes
 * enabled once the resources are in place. The other tests cover playback failure, the metronome,
 * the course link, going on to recording, and the tuning panel. Volumes are checked both on the
 * screen and in the saved preferences.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The instrument practice screen (InstrumentPracticeActivity, a song row's piano/guitar/bass/drum action). */
public class InstrumentPracticeActivityTest extends TrainingTestCase {

    /**
     * Reassigned by every open, so a test that opens twice reads the second screen.
     */
    InstrumentPracticeActivity screen;

    InstrumentPracticeActivity open(int instrument) {
        screen = Robolectric.buildActivity(InstrumentPracticeActivity.class,
                songIntent(InstrumentPracticeActivity.class, song101(), instrument)).setup().get();
        return screen;
    }

    boolean ready() {
        // The enabled play/pause button is used as the sign that the song's resources are in
        // place.
        return screen.findViewById(R.id.img_play_pause).isEnabled();
    }

    @Test
    public void downloadsTheSongsResourcesFromTheServerUnpacksThemAndGetsReady() throws Exception {
        onWifi();
        open(2);
        assertFalse(ready());
        TrDownloadSong row = db().getDownloadRuntimeDao().queryForAll().get(0);
        // Right after opening, the record exists with status 1; it becomes 2 only after the
        // download and unpacking finish.
        assertEquals(1, row.getStatus());

        runDownloads();
        waitFor(this::ready);

        row = db().getDownloadRuntimeDao().queryForAll().get(0);
        assertEquals(101, row.getSongId());
        assertEquals(2, row.getStatus());
        // The zip is unpacked into a folder named after the song id under the res path, and the
        // zip is removed afterwards.
        File res = new File(FileUtils.getResPath(), "101");
        for (String name : new String[]{"VocalAudio.mp3", "PianoAudio.mp3", "BeatAudio.mp3", "PianoPic1.png",
                "PianoConfig.ini", "Lyric.lrc"}) {
            assertTrue(name, new File(res, name).isFile());
        }
        assertFalse(new File(FileUtils.getDownloadPath(), "101resource.zip").exists());
        assertEquals("南山南", ((android.widget.TextView) screen.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void withoutANetworkTheScreenClosesAndOnAMobileNetworkTheDownloadWaitsForWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the screen closes itself at once and shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(2);
        assertTrue(screen.isFinishing());
        assertEquals("当前没有可用网络，请检查您的网络设置", ShadowToast.getTextOfLatestToast());

        // On a connected mobile network the download starts but is paused, so the controls stay
        // off and the record keeps status 1.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        open(2);
        runDownloads();
        waitFor(() -> screen.getDownloadManagerPro().getStatusById(screen.downloadId)
                == android.app.DownloadManager.STATUS_PAUSED);
        assertFalse(ready());
        assertEquals(1, db().getDownloadRuntimeDao().queryForAll().get(0).getStatus());
    }

    @Test
    public void aDownloadTheServerCannotAnswerSaysItFailedAndTheControlsStayOff() throws Exception {
        onWifi();
        // Song 999 points to a resource URL the server cannot answer, so its download fails.
        TrStudioSongListItem missing = new TrStudioSongListItem(999, "", "不存在的歌", "无名", "03:00", 1,
                "http://203.0.113.10:6687/res/songs/999/resource.zip", 0, 0, 0, 0, 0, 0);
        screen = Robolectric.buildActivity(InstrumentPracticeActivity.class,
                songIntent(InstrumentPracticeActivity.class, missing, 2)).setup().get();
        runDownloads();
        // Waits for the screen's own failure string, not a literal, so the check follows the
        // string resource.
        waitFor(() -> screen.getString(R.string.app_status_download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ready());
        assertEquals(1, db().getDownloadRuntimeDao().queryForAll().get(0).getStatus());
    }

    @Test
    public void withTheResourcesOnDiskItIsReadyAtOnceAndPlayingAnswersTheEnginesFailure() throws Exception {
        // With the files already unpacked, the screen is ready without any download.
        unpackSong(101);
        open(2);
        assertTrue(ready());
        // files there without a download record get one, marked finished
        assertEquals(2, db().getDownloadRuntimeDao().queryForAll().get(0).getStatus());

        // Playing reaches the audio engine; the engine fails, which shows the toast and leaves
        // isPlaying false.
        screen.findViewById(R.id.img_play_pause).performClick();
        waitFor(() -> "音频播放失败，请返回重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isPlaying);
    }

    @Test
    public void theMetronomeButtonSwitchesTheClickTrackOnAndOff() throws Exception {
        unpackSong(101);
        open(2);
        // Track 7 is the click track; it starts at volume 0.
        assertEquals(0f, screen.mAudioVolumes.get(7), 0f);

        screen.findViewById(R.id.txt_click).performClick();
        assertTrue(screen.isMetronomeOpen);
        // Turning it on sets track 7 to 2 and saves that value in preferences; turning it off sets
        // it back to 0 on the screen.
        assertEquals(2f, screen.mAudioVolumes.get(7), 0f);
        assertEquals(2f, NBApplication.getInstance().getSpUtil().getVolume(7), 0f);

        screen.findViewById(R.id.txt_click).performClick();
        assertFalse(screen.isMetronomeOpen);
        assertEquals(0f, screen.mAudioVolumes.get(7), 0f);
    }

    @Test
    public void theCourseButtonOpensTheInstrumentsLessonOrSaysThereIsNone() throws Exception {
        unpackSong(101);
        open(2);
        screen.findViewById(R.id.txt_course).performClick();
        Intent lesson = shadowOf(screen).getNextStartedActivity();
        assertEquals(TeachDetailsActivity.class.getName(), lesson.getComponent().getClassName());
        // Instrument 2 links to lesson video 202, while instrument 3 has no lesson and only shows
        // a toast.
        assertEquals(202, lesson.getIntExtra("VideoId", 0));

        open(3);
        screen.findViewById(R.id.txt_course).performClick();
        assertEquals("暂无对应课程", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordGoesOnToTheRecordingScreenAndBackCloses() throws Exception {
        unpackSong(101);
        open(4);
        screen.findViewById(R.id.txt_record_mini).performClick();
        // Idle lets the click's work finish before the started intent and the closing are checked.
        idle();
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals(InstrumentRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(4, record.getIntExtra("INSTRUMENT", 0));
        assertEquals(101, ((TrStudioSongListItem) record.getParcelableExtra("SONG")).getId());
        // The practice screen closes when it hands over to the recorder, carrying the same
        // instrument and song.
        assertTrue(screen.isFinishing());

        open(4);
        screen.findViewById(R.id.tv_back).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTuningPanelsBarsSetTheTracksVolumes() throws Exception {
        unpackSong(101);
        open(2);
        screen.findViewById(R.id.txt_tuning).performClick();
        android.widget.PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // The guitar bar sets track 3.
        android.widget.SeekBar guitar = (android.widget.SeekBar) panel.getContentView().findViewById(R.id.tuning_agt_vol_seekbar);

        guitar.setProgress(75);
        // Progress 75 becomes volume 0.75, so the bar's position is read as a percentage, and the
        // value is saved too.
        assertEquals(0.75f, screen.mAudioVolumes.get(3), 0.001f);
        assertEquals(0.75f, NBApplication.getInstance().getSpUtil().getVolume(3), 0.001f);
        // a bar the screen itself puts to 0 leaves the volume as it was
        guitar.setProgress(0);
        assertEquals(0.75f, screen.mAudioVolumes.get(3), 0.001f);
    }
}
