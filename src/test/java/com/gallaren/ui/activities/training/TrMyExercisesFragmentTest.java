/*
 * Checks playback and deletion on the recordings page. exercise() stores rows whose audio paths
 * have no file behind them. playable() registers a duration for one row's path with
 * ShadowMediaPlayer so that this row can play. open() shows the page and finds its list. The tests
 * cover the player bar's pause and resume, a recording with nothing registered, and deleting the
 * recording that is playing.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.gallaren.R;
import com.gallaren.models.bean.TrExercise;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The "我的乐谱" page of training.TabTrainingFragment (TrMyExercisesFragment). */
public class TrMyExercisesFragmentTest extends TrainingTestCase {

    TrMyExercisesFragment page;
    ListView list;

    void open() {
        openTrTab();
        trTab.getView().findViewById(R.id.lyp_rb_my_songs).performClick();
        idle();
        page = shownTrPage(TrMyExercisesFragment.class);
        list = (ListView) page.getView().findViewById(R.id.ex_list);
    }

    /**
     * The media info is keyed by the recording's save path parsed as a Uri, with ms as its
     * duration.
     */
    static void playable(TrExercise ex, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(ex.getAudioSavePath())), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    @Test
    public void aTapPlaysTheRecordingInThePlayerBarAndTheBarsButtonPausesAndResumes() throws Exception {
        TrExercise ex = exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        playable(ex, 95400);
        open();

        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(page.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, page.audioControlLayout.getVisibility());
        // 95400 ms gives a seek bar maximum of 95, one step per whole second.
        assertEquals(95, page.progressSeekBar.getMax());
        // playingPosition holds the list row being played, here row 0.
        assertEquals(0, page.playingPosition);

        page.playPauseButton.performClick();
        assertFalse(page.mediaPlayer.isPlaying());
        page.playPauseButton.performClick();
        assertTrue(page.mediaPlayer.isPlaying());

        // a tap on the row being played pauses it too
        list.performItemClick(row(list, 0), 0, 0);
        // A tap on the row that is already playing pauses it instead of restarting it.
        assertFalse(page.mediaPlayer.isPlaying());
    }

    @Test
    public void aRecordingThatCannotBePlayedSaysSo() {
        exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        open();
        list.performItemClick(row(list, 0), 0, 0);
        // Nothing is registered for this recording, so the page shows the toast, keeps no player
        // and leaves the bar hidden.
        assertEquals("录音文件无法播放", ShadowToast.getTextOfLatestToast());
        assertNull(page.mediaPlayer);
        assertEquals(View.GONE, page.audioControlLayout.getVisibility());
    }

    @Test
    public void aLongPressDeletesTheRecordingThatIsPlaying() throws Exception {
        TrExercise ex = exercise("南山南", "2016/05/01 10:00:00", TrExercise.STATUS_LOCAL);
        playable(ex, 30000);
        exercise("成都", "2016/04/01 10:00:00", TrExercise.STATUS_LOCAL);
        open();
        // Row 0 is expected to be the later-dated 南山南, the one made playable, so the delete below
        // hits the recording that is playing.
        list.performItemClick(row(list, 0), 0, 0);

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Deleting the playing recording releases the player and hides the bar.
        assertNull(page.mediaPlayer);
        assertEquals(View.GONE, page.audioControlLayout.getVisibility());
        assertEquals(1, db().getExerciseSongRuntimeDao().countOf());
        // The database and the list each drop to one row, and that row is 成都.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("成都", page.exerciseAdapter.getItem(0).getSongName());
    }
}
