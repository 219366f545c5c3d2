/*
 * Checks MainActivity's tab switching, its double-back exit, and its update check against
 * StubServer's version entry. The update path covers offering a newer version, downloading it
 * through DownloadManager, and installing it only when the archive's signature matches the
 * installed app's. Helpers edit the server data (offerVersion), tap the update dialog
 * (acceptTheOfferedVersion), play the device's part of a finished download (completeDownload) and
 * trap System.exit (exitStatusOf). Tests read main.downloadId to find the download the activity
 * queued.
 */
package com.gallaren.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.gallaren.AppTestCase;
import com.gallaren.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.time.Duration;

import stubserver.StubServer;

public class MainActivityTest extends AppTestCase {

    /**
     * TABS[i] and FRAGMENTS[i] belong together by index.
     */
    private static final int[] TABS = {R.id.tabbutton_courses, R.id.tabbutton_training, R.id.tabbutton_show,
            R.id.tabbutton_woniu};
    private static final int[] FRAGMENTS = {R.id.fragment_course, R.id.fragment_training, R.id.fragment_show,
            R.id.fragment_woniu};

    @Test
    public void selectingATabShowsItsFragmentAndHidesTheOthers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The order 1, 2, 3, 0 ends on the first tab, so switching back to the fragment shown at
        // start is checked too.
        for (int tab : new int[]{1, 2, 3, 0}) {
            main.findViewById(TABS[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < FRAGMENTS.length; i++) {
                // After each tap, exactly the fragment at the tapped index is visible and all the
                // others are hidden.
                assertEquals(i != tab, main.getSupportFragmentManager().findFragmentById(FRAGMENTS[i]).isHidden());
            }
        }
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTheDelayExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second press within the delay asks System.exit for status 0, which exitStatusOf traps.
        // The screen is finishing as well.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> pressBack(main)));
        assertTrue(main.isFinishing());
    }

    @Test
    public void afterTheDelayBackWarnsAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Reset so that the toast checked below must come from this later press.
        ShadowToast.reset();
        // null means this press did not ask to exit.
        assertNull(exitStatusOf(() -> pressBack(main)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        MainActivity main = acceptTheOfferedVersion(2);
        ShadowDownloadManager downloads = shadowOf(main.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(main.downloadId);
        assertEquals(StubServer.baseUrl() + "/res/apk/gallaren-2.apk", shadowOf(request).getUri().toString());

        // sameSigner true gives the archive the installed app's signature, which the activity
        // requires before it starts an install.
        File apk = completeDownload(main, request, true);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install Intent views the downloaded file's URI with the package-archive MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadSignedByAnotherIsNotInstalled() throws Exception {
        MainActivity main = acceptTheOfferedVersion(2);
        completeDownload(main, shadowOf(main.getSystemService(DownloadManager.class)).getRequest(main.downloadId), false);
        // No activity was started, so a mismatched signature leads to no install.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theSameVersionAndASecondCheckOnTheSameDayOfferNothing() throws Exception {
        // With the server's version entry unchanged, the start offers no update.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A newer version is now on offer, but a second check on the same day still shows no
        // dialog.
        offerVersion(2);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Gives an answer the stand-in server sends time to arrive and be handled. */
    private static void settle() throws InterruptedException {
        // There is no condition to poll for an answer whose effect is nothing. So the test sleeps
        // to let the answer arrive off the main thread, then runs whatever it posted to the main
        // looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen with a version offered and taps the dialog's download button. */
    private static MainActivity acceptTheOfferedVersion(int number) throws Exception {
        offerVersion(number);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update dialog appears only once the version answer has been handled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void offerVersion(int number) {
        // Edits entry "1" of the "versions" object; its VersionNumber decides whether an update is
        // offered.
        JsonObject version = StubServer.data().object("app").getAsJsonObject("versions").getAsJsonObject("1");
        version.addProperty("VersionNumber", number);
        version.addProperty("VersionAddress", "http://203.0.113.10:6687/res/apk/gallaren-" + number + ".apk");
    }

    /**
     * Does what the device does for a download: fetches it into its destination, reads it as a
     * package of this app (signed as the installed app, or by another) and reports it complete.
     */
    private static File completeDownload(MainActivity main, DownloadManager.Request request, boolean sameSigner)
            throws Exception {
        // Fetches the file from the request's URI into the request's destination, as the system
        // download would.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        Signature installed = new Signature("0a0b0c");
        // The installed package gets one signature, and the archive at the apk path gets that same
        // one or a different one; the activity compares the two.
        packages.getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{installed};
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signatures = new Signature[]{sameSigner ? installed : new Signature("0d0e0f")};
        packages.setPackageArchiveInfo(apk.getPath(), archive);

        // Reports completion with the queued id, the way DownloadManager does, and then runs the
        // activity's handling of it.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, main.downloadId));
        shadowOf(Looper.getMainLooper()).idle();
        return apk;
    }

    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Runs the action with System.exit stopped; returns the status it asked to exit with, or null. */
    @SuppressWarnings("removal")
    private static Integer exitStatusOf(Runnable action) {
        final Integer[] status = {null};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so setting the manager back and any other guarded
        // call still work. checkExit only records the code and throws, which stops the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // Rethrows a SecurityException that did not come from checkExit.
            if (status[0] == null) {
                throw e;
            }
        } finally {
            // Puts the previous manager back even when the action throws.
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
