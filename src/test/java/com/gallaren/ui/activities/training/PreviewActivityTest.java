/*
 * Checks the preview shown after a take on the singing or instrument recorder. open() creates an
 * empty take.wav in the temp record folder and maps it as track 0 beside the song's vocal and
 * piano files. It then opens the screen with the song, the instrument and mode 1. The tests cover
 * playback failing on that take, saving on to the publish screen, recording again, and the back
 * button's confirm dialog. Each test then checks the started activity or the take file.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.gallaren.R;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/** The recording preview (PreviewActivity, after a take on the singing or instrument recorder). */
public class PreviewActivityTest extends TrainingTestCase {

    PreviewActivity screen;
    File take;
    String resFolder;

    /** opens the preview as the recorders do, with a recorded take of the instrument */
    PreviewActivity open(int instrument) throws Exception {
        resFolder = FileUtils.getResPath() + File.separator + "101" + File.separator;
        take = new File(FileUtils.getRecordAudioTempPath(), "take.wav");
        // createNewFile returns false if the file already exists, so a second open() in one test
        // only works after the first take has been deleted.
        assertTrue(take.createNewFile());
        HashMap<Integer, String> tracks = new HashMap<Integer, String>();
        tracks.put(0, take.getPath());
        tracks.put(1, resFolder + "VocalAudio.mp3");
        tracks.put(2, resFolder + "PianoAudio.mp3");
        Intent intent = songIntent(PreviewActivity.class, song101(), instrument);
        intent.putExtra("RESFOLDERNAME", resFolder);
        intent.putExtra("AUDIOPATHS", tracks);
        intent.putExtra("VIDEOPATH", "");
        intent.putExtra("MODE", 1);
        screen = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        return screen;
    }

    @Test
    public void playingTheTakeAnswersTheAudioEnginesFailure() throws Exception {
        open(1);
        screen.findViewById(R.id.preview_img_play).performClick();
        // The take is an empty file, and the test expects the failure toast with no playing state.
        assertEquals("音频播放失败，请返回重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isPlaying);
    }

    @Test
    public void savingGoesOnToThePublishScreenWithTheTake() throws Exception {
        open(2);
        screen.findViewById(R.id.preview_btn_save).performClick();
        Intent publish = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(take.getPath(), publish.getStringExtra("recordAudioPath"));
        assertEquals(resFolder, publish.getStringExtra("resFolderName"));
        assertEquals(2, publish.getIntExtra("instrument", 0));
        assertEquals(101, ((TrStudioSongListItem) publish.getParcelableExtra("song")).getId());
        assertTrue(screen.isFinishing());
        // Saving passes the take on to the publish screen and does not delete it.
        assertTrue(take.exists());
    }

    @Test
    public void recordingAgainDropsTheTakeAndReopensTheSameRecorder() throws Exception {
        open(1);
        screen.findViewById(R.id.preview_btn_rerecord).performClick();
        // Re-recording removes the take before leaving, which is also what lets the open(4) below
        // create it again.
        assertFalse(take.exists());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(VocalRecordActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(101, ((TrStudioSongListItem) again.getParcelableExtra("SONG")).getId());

        // Instrument 4 leads to the instrument recorder with the instrument number, while
        // instrument 1 led to the vocal recorder with the song.
        open(4);
        screen.findViewById(R.id.preview_btn_rerecord).performClick();
        again = shadowOf(screen).getNextStartedActivity();
        assertEquals(InstrumentRecordActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(4, again.getIntExtra("INSTRUMENT", 0));
    }

    @Test
    public void backAsksBeforeDroppingTheTake() throws Exception {
        open(1);
        screen.findViewById(R.id.preview_txt_back).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle() runs the work posted by the dialog's button before the file and the finishing
        // state are checked.
        idle();
        assertTrue(take.exists());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.preview_txt_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(take.exists());
        assertTrue(screen.isFinishing());
    }
}
