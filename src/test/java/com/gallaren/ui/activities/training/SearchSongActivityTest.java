/*
 * Checks the song search against the stub server's songs. type() only fills the search box; a
 * search runs on a tap of the search icon or on the enter key. Results are read from the
 * activity's adapter field, or from the ListView inside the result container through row(), which
 * lays the list out first. The tests cover a match by song name, a match by singer followed by a
 * miss, and a blank keyword.
 */
package com.gallaren.ui.activities.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.models.bean.TrStudioSongListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The song search screen (SearchSongActivity, opened from the training tab's search icon). */
public class SearchSongActivityTest extends TrainingTestCase {

    SearchSongActivity screen;

    SearchSongActivity open() {
        screen = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
        return screen;
    }

    ListView results() {
        // The result container holds the actual ListView under android.R.id.list.
        return (ListView) screen.findViewById(R.id.tr_search_song_list).findViewById(android.R.id.list);
    }

    void type(String keyword) {
        ((EditText) screen.findViewById(R.id.tr_search_song_txt_content)).setText(keyword);
    }

    @Test
    public void aTypedKeywordListsTheSongsFoundAndTheirActionsOpenThePractice() throws Exception {
        open();
        type("成都");
        screen.findViewById(R.id.tr_search_song_img_search).performClick();
        // Results arrive asynchronously, and a non-null adapter marks the end of the first search.
        waitFor(() -> screen.adapter != null);

        ListView list = results();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("成都", ((TextView) row(list, 0).findViewById(R.id.practise_list_txt_name)).getText().toString());
        row(list, 0).findViewById(R.id.practise_list_txt_drum).performClick();
        Intent practice = shadowOf(screen).getNextStartedActivity();
        assertEquals(InstrumentPracticeActivity.class.getName(), practice.getComponent().getClassName());
        // The row's drum action opens instrument practice with instrument 5 and song 102, the
        // server's 成都.
        assertEquals(5, practice.getIntExtra("INSTRUMENT", 0));
        assertEquals(102, ((TrStudioSongListItem) practice.getParcelableExtra("SONG")).getId());
    }

    @Test
    public void theEnterKeySearchesBySingerAndANewSearchReplacesTheResults() throws Exception {
        open();
        type("Beyond");
        EditText box = (EditText) screen.findViewById(R.id.tr_search_song_txt_content);
        // Both the key-down and the key-up of enter are sent, as a real key press would deliver
        // them.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> screen.adapter != null);
        // Searching by the singer returns two songs, in the order 海阔天空 then 光辉岁月.
        assertEquals(2, screen.adapter.getCount());
        assertEquals("海阔天空", screen.adapter.getItem(0).toString());
        assertEquals("光辉岁月", screen.adapter.getItem(1).toString());

        type("没有这首歌");
        screen.findViewById(R.id.tr_search_song_img_search).performClick();
        // The second search empties the results instead of keeping the two songs found earlier.
        waitFor(() -> screen.adapter.getCount() == 0);
        assertEquals("没有找到相关歌曲", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyKeywordIsNotSearchedAndBackCloses() {
        open();
        type("   ");
        screen.findViewById(R.id.tr_search_song_img_search).performClick();
        assertEquals("请输入搜索条件！", ShadowToast.getTextOfLatestToast());
        // A keyword of spaces counts as empty, so no search runs and the adapter stays null.
        assertNull(screen.adapter);

        screen.findViewById(R.id.tr_search_song_img_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
