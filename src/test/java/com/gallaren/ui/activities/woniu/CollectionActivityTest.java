/*
 * Checks CollectionActivity against the data in StubServer. A logged-in user's own collection
 * lists a kept work and a kept teaching video and opens each in its own screen. The swipe menu's
 * 删除 button removes entries on the server until the empty tip shows. Another user's collection
 * appears under that user's nickname with no delete button. keepAVideo prepares the data before
 * each test, open() starts the screen and waits for it to load, and menuButton finds a swipe-menu
 * button by its label.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import stubserver.StubServer;

/** The collection: works and teaching videos kept, opened, and taken out with the swipe menu. */
public class CollectionActivityTest extends WoniuTestCase {

    /** user 1 keeps work 301 (works.json) and, here, teaching video 201 */
    @Before
    public void keepAVideo() {
        // The array is built fresh and added to course 201, replacing any Favourites there, so
        // each test starts with only id 1 in it.
        JsonArray favourites = new JsonArray();
        favourites.add(1);
        StubServer.data().find("courses", "Id", 201).add("Favourites", favourites);
    }

    private static CollectionActivity open(int userId, String nickname) throws Exception {
        final CollectionActivity collection = start(CollectionActivity.class,
                new Intent().putExtra("UserId", userId).putExtra("UserNickName", nickname));
        // Loading is asynchronous; waiting for either a row or the empty tip lets open() serve
        // both full and empty collections.
        waitFor(() -> !collection.collections.isEmpty() || collection.tipView.isShown());
        return collection;
    }

    /** the button of the row's swipe menu showing the text */
    private static View menuButton(View v, String text) {
        // The label is matched on a TextView, but its parent is returned, and that parent is the
        // view the tests click.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (View) v.getParent();
        }
        // The search is depth first over child views; the first match wins, and null means no view
        // in the row carries that label.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = menuButton(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theKeptWorksAndVideosAreListedAndOpen() throws Exception {
        logInAsAwo();
        CollectionActivity collection = open(1, null);
        ListView list = collection.listView.getRefreshableView();
        // The rows come in this order, so clickRow position 1 is the work and position 2 is the
        // video.
        assertEquals(Arrays.asList("南山南", "南山南 吉他弹唱"), rowTexts(list, R.id.tv_item_collection_keyword));

        clickRow(list, 1);
        Intent work = nextStarted(collection);
        assertEquals(WorkPlayActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(301, work.getIntExtra("VideoId", 0));
        // A work opens WorkPlayActivity with VideoType 1, while a teaching video opens
        // TeachDetailsActivity instead.
        assertEquals(1, work.getIntExtra("VideoType", 0));

        clickRow(list, 2);
        Intent video = nextStarted(collection);
        assertEquals(TeachDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(201, video.getIntExtra("VideoId", 0));
    }

    @Test
    public void theSwipeMenuTakesWorksAndVideosOut() throws Exception {
        logInAsAwo();
        final CollectionActivity collection = open(1, null);
        ListView list = collection.listView.getRefreshableView();

        // Row 2, the video, is removed first so the work stays at row 1 for the second removal.
        // Course 201's Favourites on the server must then lack user 1.
        menuButton(row(list, 2), "删除").performClick();
        waitFor(() -> collection.collections.size() == 1);
        assertFalse(ids201().contains(1));

        menuButton(row(list, 1), "删除").performClick();
        waitFor(() -> collection.collections.isEmpty());
        assertTrue(collection.tipView.isShown());
        // With both entries gone, the empty tip shows and work 301's Collections array on the
        // server is empty.
        assertEquals(0, StubServer.data().find("works", "Id", 301).getAsJsonArray("Collections").size());
    }

    @Test
    public void anotherUsersCollectionCannotBeChanged() throws Exception {
        // No login happens here and user 4's list is shown, so the title is built from the
        // nickname passed in.
        CollectionActivity collection = open(4, "贝斯阿琳");
        assertEquals("贝斯阿琳的收藏", ((TextView) collection.findViewById(R.id.tv_collection_title)).getText().toString());
        ListView list = collection.listView.getRefreshableView();
        assertEquals(Arrays.asList("我的城（原创）"), rowTexts(list, R.id.tv_item_collection_keyword));
        // A null from menuButton proves no view in the row carries the 删除 label.
        assertNull(menuButton(row(list, 1), "删除"));
    }

    /**
     * Reads the user ids currently in course 201's Favourites on the server, so a removal can be
     * checked by id.
     */
    private static java.util.List<Integer> ids201() {
        java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
        for (com.google.gson.JsonElement e : StubServer.data().find("courses", "Id", 201).getAsJsonArray("Favourites")) {
            ids.add(e.getAsInt());
        }
        return ids;
    }
}
