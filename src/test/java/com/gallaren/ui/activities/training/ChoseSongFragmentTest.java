/*
 * Robolectric tests for the song list on the training tab of the main screen. openSongList builds
 * MainActivity, gets page 0 of the training tab and waits for its list view. The adapter is only
 * set once the server's songs arrive. Tests check the rows and the total text, expand a row and
 * open its practice screens, refresh after adding a song in StubServer, page past the end, and
 * open the screen with the server stopped.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The training tab's song list ("选歌", ChoseSongFragment in the main screen's training tab). */
public class ChoseSongFragmentTest extends TrainingTestCase {

    /**
     * Kept so tests can read the activities it started through shadowOf(main).
     */
    MainActivity main;

    /** opens the training tab of the main screen and waits for its song list */
    ChoseSongFragment openSongList() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChoseSongFragment list = trainingPage(main, 0, ChoseSongFragment.class);
        // Only the list view is awaited here; the adapter comes later, after the load, so tests
        // that read rows wait for it separately.
        waitFor(() -> list.listView != null);
        return list;
    }

    @Test
    public void listsTheServersSongsAndARowsActionsOpenItsPractice() throws Exception {
        ChoseSongFragment list = openSongList();
        waitFor(() -> list.adapter != null);

        assertEquals(6, list.listView.getAdapter().getCount());
        assertEquals("共6首", list.totalNumText.getText().toString());
        View row = row(list.listView, 0);
        assertEquals("南山南", ((TextView) row.findViewById(R.id.practise_list_txt_name)).getText().toString());

        // a tap opens the row's actions
        list.listView.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row(list.listView, 0).findViewById(R.id.ptr_expandable).getVisibility());

        // The piano action opens the instrument screen with INSTRUMENT 2 for row 0's song 101; the
        // voice action on row 1 opens the vocal screen with 1 for song 102.
        row(list.listView, 0).findViewById(R.id.practise_list_txt_piano).performClick();
        Intent piano = shadowOf(main).getNextStartedActivity();
        assertEquals(InstrumentPracticeActivity.class.getName(), piano.getComponent().getClassName());
        assertEquals(2, piano.getIntExtra("INSTRUMENT", 0));
        assertEquals(101, ((TrStudioSongListItem) piano.getParcelableExtra("SONG")).getId());

        row(list.listView, 1).findViewById(R.id.practise_list_txt_voice).performClick();
        Intent voice = shadowOf(main).getNextStartedActivity();
        assertEquals(VocalRecordActivity.class.getName(), voice.getComponent().getClassName());
        assertEquals(1, voice.getIntExtra("INSTRUMENT", 0));
        assertEquals(102, ((TrStudioSongListItem) voice.getParcelableExtra("SONG")).getId());
    }

    @Test
    public void pullingDownReloadsTheListAndPullingUpPastTheLastPageSaysSo() throws Exception {
        ChoseSongFragment list = openSongList();
        waitFor(() -> list.adapter != null);
        // Deep-copied so that setting Id 107 and a new name does not change the first song record
        // that is already stored.
        com.google.gson.JsonObject song = stubserver.StubServer.data().table("songs").get(0).deepCopy();
        song.addProperty("Id", 107);
        song.addProperty("SongName", "新歌");
        stubserver.StubServer.data().add("songs", song);

        // Pulling down reloads page one, which now holds 7 songs, and the total text follows.
        pull(list.songListView, true);
        waitFor(() -> list.listView.getAdapter().getCount() == 7);
        assertEquals("共7首", list.totalNumText.getText().toString());

        // all 7 songs fit the first page of 100
        pull(list.songListView, false);
        // Pulling up past the last page only shows the toast; pageIndex stays at 1.
        assertEquals("没有更多歌曲了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.pageIndex);
    }

    @Test
    public void aServerThatCannotBeReachedLeavesTheListEmptyWithAMessage() throws Exception {
        // The server is stopped before the screen opens, so the first load fails: no adapter is
        // set and the total text stays hidden.
        stubserver.StubServer.stop();
        ChoseSongFragment list = openSongList();
        waitFor(() -> "网络不给力，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list.adapter);
        assertEquals(View.GONE, list.totalNumText.getVisibility());
    }
}
