/*
 * Checks AboutActivity's version check against the app record in StubServer. When VersionNumber is
 * raised to 2, the hint reads 发现新版本 and a tap offers a download. Confirming it queues the download
 * through DownloadHelper and stops the row taking clicks. With the record left alone, the hint
 * reads 已是最新版本 and the row is disabled.
 */
package com.gallaren.ui.activities.woniu;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.gallaren.R;
import com.gallaren.logic.download.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** The older about screen: a newer version on the server is offered and downloaded. */
public class AboutActivityTest extends WoniuTestCase {

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // Raising VersionNumber to 2 in version record 1 is what makes the check report a newer
        // version; the other test leaves the record as it is.
        StubServer.data().object("app").getAsJsonObject("versions").getAsJsonObject("1").addProperty("VersionNumber", 2);
        final AboutActivity about = start(AboutActivity.class);
        waitFor(() -> "发现新版本".equals(about.versionHintView.getText().toString()));

        about.versionInspectLayout.performClick();
        clickIn(dialogWith("发现新版本，是否下载更新？"), "下载");

        DownloadHelper helper = new DownloadHelper(RuntimeEnvironment.getApplication().getContentResolver(),
                RuntimeEnvironment.getApplication().getPackageName());
        // The queued download is read back through a DownloadHelper on the application's content
        // resolver, and its first row's uri must be the apk address.
        Cursor c = helper.query(new DownloadHelper.DownloadQuery());
        c.moveToFirst();
        assertEquals("http://203.0.113.10:6687/res/apk/gallaren-1.apk", c.getString(c.getColumnIndexOrThrow("uri")));
        c.close();
        // Once the download is queued, the version row stops taking clicks.
        assertEquals(false, about.versionInspectLayout.isClickable());
    }

    @Test
    public void theSameVersionNeedsNoUpdate() throws Exception {
        final AboutActivity about = start(AboutActivity.class);
        waitFor(() -> "已是最新版本".equals(about.versionHintView.getText().toString()));
        assertEquals(false, about.versionInspectLayout.isEnabled());
    }
}
