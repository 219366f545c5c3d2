/*
 * Tests the cache screen, TemporaryWoNiuActivity, against downloads queued through DownloadHelper
 * on the test application's content resolver. Each test queues its downloads before open() starts
 * the screen, so the list already holds them when it is first read. statusOf() reads a download's
 * status back to check pause and delete. The title reports the number of downloads.
 */
package com.gallaren.ui.fregments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.gallaren.logic.download.DownloadHelper;
import com.gallaren.ui.activities.woniu.TemporaryWoNiuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The downloads kept on the device (the cache screen): listed, paused, deleted. */
public class WoniuCacheFregmentsTest extends AppTestCase {

    /**
     * Each call builds a new helper from the application's content resolver and package name, so
     * every call works on the same stored downloads.
     */
    private static DownloadHelper helper() {
        DownloadHelper helper = new DownloadHelper(RuntimeEnvironment.getApplication().getContentResolver(),
                RuntimeEnvironment.getApplication().getPackageName());
        helper.setAccessAllDownloads(true);
        return helper;
    }

    /** a teaching video's download, as the course screens queue it */
    private static long queueVideo(String title) {
        // Returns the new download's id, which statusOf and the long-press test use.
        return helper().enqueue(new DownloadHelper.Request(Uri.parse("http://203.0.113.10:6687/res/video/teach-201.mp4"))
                .setTitle(title).setVisibleInDownloadsUi(true));
    }

    private static int statusOf(long id) {
        Cursor c = helper().query(new DownloadHelper.DownloadQuery().setFilterById(id));
        try {
            // Returns -1 when no row has the id, as after a delete; otherwise returns the status
            // column's value.
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("status")) : -1;
        } finally {
            // The cursor is closed even when getColumnIndexOrThrow throws.
            c.close();
        }
    }

    private static TemporaryWoNiuActivity open() {
        return Robolectric.buildActivity(TemporaryWoNiuActivity.class).setup().get();
    }

    @Test
    public void theDownloadsAreListedWithTheirNumber() {
        queueVideo("南山南 吉他弹唱");
        TemporaryWoNiuActivity cache = open();
        // The title puts the download count in parentheses: one queued download gives (1).
        assertEquals("缓存(1)", ((TextView) cache.findViewById(R.id.tv_temporarywoniu_title)).getText().toString());
        ListView list = (ListView) cache.findViewById(R.id.list_temporarywoniu_cache);
        assertTrue(list.isShown());
        assertEquals("南山南 吉他弹唱",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.download_title)).getText().toString());
    }

    @Test
    public void aRunningDownloadIsPausedFromItsDialog() {
        long id = queueVideo("南山南 吉他弹唱");
        TemporaryWoNiuActivity cache = open();
        ListView list = (ListView) cache.findViewById(R.id.list_temporarywoniu_cache);
        clickRow(list, 0);

        // Clicking a running row must open a dialog with this message. Its pause button must leave
        // the download at DownloadManager.STATUS_PAUSED.
        Dialog running = dialogWith("该文件正在下载中");
        assertNotNull(running);
        clickIn(running, "暂停");
        assertEquals(DownloadManager.STATUS_PAUSED, statusOf(id));
    }

    @Test
    public void aLongPressDeletesTheDownload() {
        long id = queueVideo("南山南 吉他弹唱");
        TemporaryWoNiuActivity cache = open();
        ListView list = (ListView) cache.findViewById(R.id.list_temporarywoniu_cache);
        // Calls the long-click listener directly, passing the download id as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, id);
        clickIn(dialogWith("确定删除该下载吗？"), "删除");

        // After the delete no row has the id, the count drops to 0 and the empty prompt shows.
        assertEquals(-1, statusOf(id));
        assertEquals("缓存(0)", ((TextView) cache.findViewById(R.id.tv_temporarywoniu_title)).getText().toString());
        assertTrue(cache.findViewById(R.id.layout_temporarywoniu_prompt_cache).isShown());
    }

    @Test
    public void anEmptyCacheShowsThePrompt() {
        TemporaryWoNiuActivity cache = open();
        // With nothing queued, the prompt and a zero count show at once, with no waiting.
        assertTrue(cache.findViewById(R.id.layout_temporarywoniu_prompt_cache).isShown());
        assertEquals("缓存(0)", ((TextView) cache.findViewById(R.id.tv_temporarywoniu_title)).getText().toString());
    }
}
