/*
 * Checks the version row of the about screen against the version stored in the stub server's app
 * data, and the download started from that row. latestVersion() rewrites the stored version before
 * the screen starts. downloadsOf() then counts how many queued downloads point at the offered
 * address.
 */
package com.gallaren.ui.activities.woniu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.gallaren.R;
import com.gallaren.logic.download.DownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** About: the version check against the server's latest version, and downloading a newer one. */
public class AboutActivityTest extends SettingTestCase {

    /** the downloads queued for the address */
    static int downloadsOf(String url) {
        // Queries the app's download records through DownloadHelper and counts the rows whose uri
        // column equals the address exactly. The result is 0 when nothing matches, and the cursor
        // is closed before returning.
        DownloadHelper helper = new DownloadHelper(RuntimeEnvironment.getApplication().getContentResolver(),
                RuntimeEnvironment.getApplication().getPackageName());
        helper.setAccessAllDownloads(true);
        Cursor c = helper.query(new DownloadHelper.DownloadQuery());
        int n = 0;
        while (c.moveToNext()) {
            if (url.equals(c.getString(c.getColumnIndexOrThrow("uri")))) {
                n++;
            }
        }
        c.close();
        return n;
    }

    /** the server's latest version of the app becomes the given one */
    static void latestVersion(int number, String url) {
        // Both fields sit on the entry keyed "1" under versions. A VersionNumber above the
        // installed 1.0 makes the screen offer VersionAddress.
        StubServer.data().object("app").getAsJsonObject("versions").getAsJsonObject("1").addProperty("VersionNumber", number);
        StubServer.data().object("app").getAsJsonObject("versions").getAsJsonObject("1").addProperty("VersionAddress", url);
    }

    @Test
    public void theInstalledVersionIsTheLatest() throws Exception {
        final AboutActivity about = start(AboutActivity.class, null);
        waitFor(() -> "已是最新版本".equals(text(about, R.id.about_tv_versionhint)));
        assertEquals("1.0", text(about, R.id.about_tv_versioncode));
        assertEquals(View.GONE, about.newBadge.getVisibility());
        assertFalse(about.versionLayout.isEnabled());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        latestVersion(2, "http://203.0.113.10:6687/res/apk/gallaren-2.apk");
        final AboutActivity about = start(AboutActivity.class, null);
        waitFor(() -> "发现新版本".equals(text(about, R.id.about_tv_versionhint)));
        assertEquals(View.VISIBLE, about.newBadge.getVisibility());
        assertTrue(about.versionLayout.isEnabled());

        about.versionLayout.performClick();
        clickIn(dialogWith("发现新版本，是否下载更新？"), "下载");
        // Confirming the dialog queues exactly one download for the address the server gave.
        assertEquals(1, downloadsOf("http://203.0.113.10:6687/res/apk/gallaren-2.apk"));
    }
}
