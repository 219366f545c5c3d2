/*
 * Robolectric tests for the downloaded-songs page, tab 1 of the training tab. open builds
 * MainActivity, keeps its controller so it can be paused and resumed later, and returns the inner
 * ListView. Download records are written to the database before opening. The tests check that only
 * finished records are listed, that a row action opens practice, and that a long-press delete
 * removes the record, its files and the row. They also check that the page reloads from the
 * database when the screen resumes.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The training tab's downloaded songs ("本地伴奏", LocalAccompanyFragment). */
public class LocalAccompanyFragmentTest extends TrainingTestCase {

    /**
     * Kept so a test can pause and resume the same screen.
     */
    ActivityController<MainActivity> screen;
    MainActivity main;
    View page;

    ListView open() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        page = trainingPage(main, 1, LocalAccompanyFragment.class).getView();
        // The rows live in the standard android.R.id.list inside the page's accompany_list_song
        // container.
        return (ListView) page.findViewById(R.id.accompany_list_song).findViewById(android.R.id.list);
    }

    static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.practise_list_txt_name)).getText().toString();
    }

    @Test
    public void listsTheFinishedDownloadsNewestFirstAndOpensTheirPractice() throws Exception {
        downloaded(102, "成都");
        TrDownloadSong running = downloaded(103, "海阔天空");
        // Song 103 is put back to status 1, an unfinished download, so it is left out and only two
        // rows show.
        running.setStatus(1);
        db().getDownloadRuntimeDao().update(running);
        downloaded(101, "南山南");

        ListView list = open();
        assertEquals(2, list.getAdapter().getCount());
        // 102 is expected above 101, even though 101 was inserted last.
        assertEquals("成都", name(list, 0));
        assertEquals("南山南", name(list, 1));
        assertEquals("已下载（2首）", ((TextView) page.findViewById(R.id.txt_total_num)).getText().toString());

        // The guitar action on row 1 opens practice for song 101 with INSTRUMENT 3.
        row(list, 1).findViewById(R.id.practise_list_txt_guitar).performClick();
        Intent practice = shadowOf(main).getNextStartedActivity();
        assertEquals(InstrumentPracticeActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals(3, practice.getIntExtra("INSTRUMENT", 0));
        assertEquals(101, ((TrStudioSongListItem) practice.getParcelableExtra("SONG")).getId());
    }

    @Test
    public void aLongPressDeletesTheDownloadWithItsFilesAndTheListFollowsTheDatabase() throws Exception {
        TrDownloadSong song = downloaded(101, "南山南");
        // A real file is created in the song's resource folder so the delete can be seen to remove
        // it.
        File res = new File(song.getResPath(), "Lyric.lrc");
        res.getParentFile().mkdirs();
        assertTrue(res.createNewFile());

        ListView list = open();
        // The long-click listener is called directly, and its confirm dialog is accepted with the
        // positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, db().getDownloadRuntimeDao().countOf());
        assertFalse(res.exists());
        // After the delete the list is empty, the empty view is shown and the total text is
        // hidden.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.accompany_list_empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txt_total_num).getVisibility());

        // a song downloaded meanwhile shows when the tab comes back
        downloaded(102, "成都");
        // Pause then resume makes the page read the database again, so the song added after the
        // delete appears.
        screen.pause().resume();
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("成都", name(list, 0));
        assertEquals("已下载（1首）", ((TextView) page.findViewById(R.id.txt_total_num)).getText().toString());
    }
}
