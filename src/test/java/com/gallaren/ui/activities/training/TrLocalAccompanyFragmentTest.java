/*
 * Checks the local accompaniment page. A finished download of song 101, with a lyric file in its
 * resource folder, shows in the list, and the row's voice action opens the vocal recorder. A
 * confirmed long press removes the download row and its files, which leaves the empty view shown
 * and the song count hidden.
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

import com.gallaren.R;
import com.gallaren.models.bean.TrDownloadSong;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The "本地伴奏" page of training.TabTrainingFragment (TrLocalAccompanyFragment). */
public class TrLocalAccompanyFragmentTest extends TrainingTestCase {

    @Test
    public void aLocalSongOpensItsPracticeAndALongPressDeletesItWithItsFiles() throws Exception {
        TrDownloadSong song = downloaded(101, "南山南");
        File res = new File(song.getResPath(), "Lyric.lrc");
        // downloaded() only records the folder path, so the folder is created here to hold the
        // file.
        res.getParentFile().mkdirs();
        assertTrue(res.createNewFile());
        openTrTab();
        trTab.getView().findViewById(R.id.lyp_rb_local_accompany).performClick();
        idle();
        View page = shownTrPage(TrLocalAccompanyFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.accompany_list_song).findViewById(android.R.id.list);

        row(list, 0).findViewById(R.id.practise_list_txt_voice).performClick();
        Intent voice = shadowOf(trHost.get()).getNextStartedActivity();
        assertEquals(VocalRecordActivity.class.getName(), voice.getComponent().getClassName());

        // The long-click listener is called directly with position 0 instead of through a timed
        // press gesture.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, db().getDownloadRuntimeDao().countOf());
        // The delete removes the files under the song's resource folder as well as the database
        // row.
        assertFalse(res.exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.accompany_list_empty).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.accompany_txt_song_num).getVisibility());
    }
}
