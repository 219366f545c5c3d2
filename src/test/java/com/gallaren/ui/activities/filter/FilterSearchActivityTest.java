/*
 * Exercises the filter song search. search() opens the screen, types a keyword and clicks the
 * search button, and each test then waits for either the result list or the not-found toast.
 */
package com.gallaren.ui.activities.filter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.models.bean.FilterSongListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FilterSearchActivityTest extends AppTestCase {

    private FilterSearchActivity search(String keyword) {
        FilterSearchActivity activity = Robolectric.buildActivity(FilterSearchActivity.class).setup().get();
        activity.keywordEdit.setText(keyword);
        activity.findViewById(R.id.show_search_btn_search).performClick();
        return activity;
    }

    @Test
    public void findsTheSongsOfASingerAndOpensTheRecordingOfOne() throws Exception {
        final FilterSearchActivity activity = search("Beyond");
        // The singer matches two songs; clicking row 2 must start the recording screen with that
        // row's song parcel under SONG.
        waitFor(() -> activity.songs.size() == 2);
        clickRow(activity.resultList.getRefreshableView(), 2);
        Intent next = nextStarted(activity);
        assertEquals(FilterVocalRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("海阔天空", ((FilterSongListItem) next.getExtras().getParcelable("SONG")).getSongName());
    }

    @Test
    public void aKeywordWithNoSongSaysNothingWasFound() throws Exception {
        // A keyword that matches no song leaves songs empty and ends in the not-found toast.
        final FilterSearchActivity activity = search("没有 这首");
        waitFor(() -> "没有找到相关歌曲".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.songs.size());
    }
}
