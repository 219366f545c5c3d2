/*
 * Robolectric tests for the recordings page, tab 2 of the training tab. Exercise records are
 * written to the database first, and then open builds MainActivity and keeps the page fragment and
 * its list. Each row's review, upload and share labels depend on the record status and on whether
 * a user is logged in. Tests also cover playing and seeking through the page's MediaPlayer and
 * deleting a recording along with its audio file.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The training tab's recordings ("我的练习", MyExercisesFragment). */
public class MyExercisesFragmentTest extends TrainingTestCase {

    MainActivity main;
    MyExercisesFragment page;
    ListView list;

    /**
     * Must run after the exercises are written, since the page reads them when it is created.
     */
    void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = trainingPage(main, 2, MyExercisesFragment.class);
        list = (ListView) page.getView().findViewById(R.id.ex_list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRecordingsNewestFirstAndALocalOneIsUploadedFromThePublishScreen() throws Exception {
        logIn();
        // The later timestamp is expected to show first.
        exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        exercise("成都", "2016/05/02 10:00:00", TrExercise.STATUS_PUBLISHING);
        open();

        assertEquals("已录制歌曲（2首）", ((TextView) page.getView().findViewById(R.id.txt_total_num)).getText().toString());
        View newest = row(list, 0);
        assertEquals("成都", text(newest, R.id.ex_item_txt_name));
        // A publishing recording shows the review label and hides upload.
        assertEquals("审核中", text(newest, R.id.ex_item_txt_review));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ex_item_txt_review).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.ex_item_txt_upload).getVisibility());

        View local = row(list, 1);
        assertEquals("南山南", text(local, R.id.ex_item_txt_name));
        // When logged in, a local recording offers upload, which opens the publish screen with the
        // exercise passed as the EXERCISE extra.
        assertEquals(View.VISIBLE, local.findViewById(R.id.ex_item_txt_upload).getVisibility());
        local.findViewById(R.id.ex_item_txt_upload).performClick();
        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("南山南", ((TrExercise) publish.getParcelableExtra("EXERCISE")).getSongName());
    }

    @Test
    public void loggedOutALocalRecordingIsSharedInsteadOfUploaded() throws Exception {
        exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        open();

        View local = row(list, 0);
        // When logged out, the local row hides upload and shows share, which opens a popup.
        assertEquals(View.GONE, local.findViewById(R.id.ex_item_txt_upload).getVisibility());
        assertEquals(View.VISIBLE, local.findViewById(R.id.ex_item_txt_share).getVisibility());
        local.findViewById(R.id.ex_item_txt_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void tappingARecordingPlaysItAndTappingItAgainPausesIt() throws Exception {
        TrExercise ex = exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        // Registers a 30000 ms duration for the recording's path so ShadowMediaPlayer can prepare
        // it; the bar's max of 30 shows the bar counts seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(ex.getAudioSavePath())), new ShadowMediaPlayer.MediaInfo(30000, 0));
        open();

        list.performItemClick(row(list, 0), 0, 0);
        assertNotNull(page.mediaPlayer);
        assertTrue(page.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, page.audioControlLayout.getVisibility());
        assertEquals(30, page.seekBar.getMax());

        // dragging the bar to its middle moves the playback to the middle
        drag(page.seekBar, 0.5f);
        idle();
        assertEquals(15, page.seekBar.getProgress());
        assertEquals(15000, page.mediaPlayer.getCurrentPosition(), 100);

        // Tapping the playing row again pauses it instead of restarting it.
        list.performItemClick(row(list, 0), 0, 0);
        assertFalse(page.mediaPlayer.isPlaying());
        assertTrue(page.isPaused);
    }

    @Test
    public void aLongPressDeletesTheRecordingAndItsFile() throws Exception {
        TrExercise ex = exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        File audio = new File(ex.getAudioSavePath());
        // The audio file is created on disk so the delete can be seen to remove it.
        audio.getParentFile().mkdirs();
        assertTrue(audio.createNewFile());
        open();

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // After confirming, the record, the file and the row are all gone, and the total text is
        // hidden.
        assertEquals(0, db().getExerciseSongRuntimeDao().countOf());
        assertFalse(audio.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, page.getView().findViewById(R.id.txt_total_num).getVisibility());
    }
}
