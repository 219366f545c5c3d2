/*
 * Tests WoniuCollectFregment shown alone in WoniuFragmentHost, logged in as user 1. Each test
 * waits until the fragment's adapter holds the one collected work. Rows are read from the
 * refreshable ListView, where the work sits at position 1 although the adapter counts 1, so one
 * row comes first. Clicking the work opens WorkPlayActivity with VideoId 301. A long press
 * followed by a confirmed delete empties that work's Collections array on the server.
 */
package com.gallaren.ui.fregments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;

import org.junit.Test;

import stubserver.StubServer;

/** The user tab's collection list: the kept works, opening one, deleting one by a long press. */
public class WoniuCollectFregmentTest extends AppTestCase {

    @Test
    public void theKeptWorksAreListedAndOpen() throws Exception {
        logIn(1, "token-u1");
        final WoniuCollectFregment fragment = new WoniuCollectFregment();
        WoniuFragmentHost host = WoniuFragmentHost.show(fragment);
        // The collection loads asynchronously, so the test waits for the count.
        waitFor(() -> fragment.adapter.getCount() == 1);
        ListView list = fragment.listView.getRefreshableView();
        // Position 1 in the list is the adapter's first item.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("南山南", ((TextView) row.findViewById(R.id.tv_item_collection_keyword)).getText().toString());
        assertEquals("小牛", ((TextView) row.findViewById(R.id.tv_item_collection_singer)).getText().toString());

        clickRow(list, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WorkPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301, next.getIntExtra("VideoId", 0));
    }

    @Test
    public void aLongPressDeletesTheWorkFromTheCollection() throws Exception {
        logIn(1, "token-u1");
        final WoniuCollectFregment fragment = new WoniuCollectFregment();
        WoniuFragmentHost.show(fragment);
        waitFor(() -> fragment.adapter.getCount() == 1);
        ListView list = fragment.listView.getRefreshableView();
        // Passes position 1 to match the work's row; the row id passed is 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);

        Dialog confirm = dialogWith("你确定删除此收藏吗？");
        assertNotNull(confirm);
        clickIn(confirm, "删除");
        waitFor(() -> fragment.adapter.getCount() == 0);
        // The delete must reach the server, leaving work 301's Collections array empty.
        assertEquals(0, StubServer.data().find("works", "Id", 301).getAsJsonArray("Collections").size());
    }

    @Test
    public void loggedOutTheListIsHiddenBehindThePrompt() {
        // Without a login, the prompt shows and the collection layout is hidden at once, with no
        // wait.
        WoniuCollectFregment fragment = new WoniuCollectFregment();
        WoniuFragmentHost.show(fragment);
        assertTrue(fragment.promptLayout.isShown());
        assertEquals(View.GONE, fragment.mInflaterView.findViewById(R.id.lin_collect_collect).getVisibility());
    }
}
