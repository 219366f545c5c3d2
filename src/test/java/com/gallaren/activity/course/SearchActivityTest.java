/*
 * Tests course search and its results. typeAndSearch types into the edit text nested in the search
 * view and fires the IME search action, as the keyboard's search key would. It takes any Activity
 * because both search screens use the same view ids. A hot keyword tap or a search starts
 * SearchResultActivity with the keyword; an empty query is refused with a toast; a new search on
 * the results screen replaces the list in place.
 */
package com.gallaren.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Keys;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Course search: the promoted keywords, a search and its course results. */
public class SearchActivityTest extends CourseWorksTestCase {

    private static void typeAndSearch(android.app.Activity a, String keyword) {
        EditText edit = (EditText) a.findViewById(R.id.search_view).findViewById(R.id.search_edittext);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void thePromotedKeywordsShowAndATapSearchesForOne() throws Exception {
        final SearchActivity a = start(SearchActivity.class, new Intent());
        // Hot keywords load after start, so findText returns null until the tips are filled.
        waitFor(() -> findText(a.findViewById(R.id.hot_search_tips), "弹唱") != null);

        findText(a.findViewById(R.id.hot_search_tips), "钢琴").performClick();

        Intent next = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("钢琴", next.getStringExtra(Keys.IntentKeys.keyString));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        SearchActivity a = start(SearchActivity.class, new Intent());
        typeAndSearch(a, "");
        assertEquals(a.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());
        // The refused search starts no results screen.
        assertNull(nextStarted());
    }

    @Test
    public void theResultsListTheMatchingCoursesAndANewSearchReplacesThem() throws Exception {
        SearchActivity s = start(SearchActivity.class, new Intent());
        typeAndSearch(s, "吉他");
        // The results screen is started with the intent the search queued.
        final SearchResultActivity a = start(SearchResultActivity.class, nextStarted());
        // Rows live in the ListView wrapped by the pull-to-refresh widget.
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.result_listview)).getRefreshableView();
        waitFor(() -> allText(list).contains("吉他弹唱进阶"));

        typeAndSearch(a, "钢琴");

        waitFor(() -> allText(list).contains("钢琴基础"));
        // The earlier results are gone, not appended to.
        assertTrue(!allText(list).contains("吉他弹唱进阶"));
    }
}
