/*
 * Types a keyword into SearchActivity and submits it with the title bar's right text. The tests
 * check the server results: two videos for one keyword and opening the one with VideoId 202, the
 * prompt for a keyword with no match, and the toast refusing a blank keyword. Results arrive
 * asynchronously, so the tests wait on the adapter count or on the prompt's visibility.
 */
package com.gallaren.ui.activities.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.gallaren.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestCase {

    private SearchActivity search(String keyword) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.searchEditText.setText(keyword);
        activity.findViewById(com.gallaren.R.id.right_text).performClick();
        return activity;
    }

    @Test
    public void findsTheVideosOfTheKeywordAndOpensOne() throws Exception {
        final SearchActivity activity = search("南山南");
        waitFor(() -> activity.adapter.getCount() == 2);
        // Row index 2 of the list view, which counts any header rows, is the one expected to open
        // video 202.
        clickRow(activity.resultList.getRefreshableView(), 2);
        Intent next = nextStarted(activity);
        assertEquals(TeachDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra("VideoId", 0));
    }

    @Test
    public void aKeywordWithNoVideoSaysNothingWasFound() throws Exception {
        final SearchActivity activity = search("没有这首歌");
        waitFor(() -> activity.promptView.getVisibility() == View.VISIBLE);
        // The prompt appears while the adapter holds no rows.
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        // A keyword of spaces alone counts as empty: a toast shows and no screen is started.
        SearchActivity activity = search("  ");
        assertEquals("请输入搜索条件！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }
}
