package com.gallaren.ui.activities.training;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gallaren.AppTestCase;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.utils.FileUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * What the training screens' tests share: the server's songs as the lists hand them on, downloads
 * and recordings kept as the practice screens keep them, the training tab's pages, gestures.
 */
public abstract class TrainingTestCase extends AppTestCase {

    /** the server's song 101 (stubs/server/data/songs.json), as the song lists hand it on */
    static TrStudioSongListItem song101() {
        return new TrStudioSongListItem(101, "http://203.0.113.10:6687/res/images/song-101.png", "南山南", "马頔",
                "05:24", 2, "http://203.0.113.10:6687/res/songs/101/resource.zip", 1, 201, 202, 0, 0, 0);
    }

    /** the intent a song row's action puts together: the song and the instrument (1 voice .. 5 drum) */
    static Intent songIntent(Class<?> screen, TrStudioSongListItem song, int instrument) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle bundle = new Bundle();
        bundle.putInt("INSTRUMENT", instrument);
        bundle.putParcelable("SONG", song);
        intent.putExtras(bundle);
        return intent;
    }

    static TrainingDBHelper db() {
        return TrainingDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** a finished download of the song, as the practice screens record it (download id = song id) */
    static TrDownloadSong downloaded(int songId, String name) {
        TrDownloadSong song = new TrDownloadSong();
        song.setSongId(songId);
        song.setDownloadId(songId);
        song.setSongName(name);
        song.setStatus(2);
        song.setResPath(FileUtils.getResPath() + File.separator + songId + File.separator);
        song.setZipPath(FileUtils.getDownloadPath() + File.separator + songId + "resource.zip");
        db().getDownloadRuntimeDao().create(song);
        return song;
    }

    /** a recording kept by the publish screen */
    static TrExercise exercise(String name, String time, int status) {
        TrExercise ex = new TrExercise();
        ex.setSongId(101);
        ex.setSongName(name);
        ex.setFormatedTime(time);
        ex.setDuration("00:30");
        ex.setType("练习");
        ex.setStatus(status);
        ex.setAudioSavePath(FileUtils.getRecordAudioPath() + File.separator + name + ".aac");
        db().getExerciseSongRuntimeDao().create(ex);
        return ex;
    }

    /** logs user 1 of users.json in, the way the login screen keeps it */
    static void logIn() {
        logIn(1, "token-u1");
    }

    /** lays a list out so its rows exist as child views */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
    }

    /**
     * Drags a finger down (from the start) or up (from the end) across a pull-to-refresh view far
     * enough to start a refresh.
     */
    static void pull(View view, boolean down) {
        layOut(view);
        long t = android.os.SystemClock.uptimeMillis();
        float y = down ? 100 : 1500;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int i = 1; i <= 10; i++) {
            float to = down ? y + i * 60 : y - i * 60;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 300, to, 0));
        }
        float end = down ? y + 600 : y - 600;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 300, end, 0));
    }

    /**
     * Opens the main screen's training tab, taps the title of its page (0 选歌, 1 本地伴奏, 2 我的练习)
     * and waits for that page's fragment to have its view.
     */
    static <T extends android.support.v4.app.Fragment> T trainingPage(com.gallaren.ui.activities.MainActivity main,
                                                                      int page, final Class<T> type) throws Exception {
        main.selectTab(1);
        idle();
        android.view.ViewGroup titles = (android.view.ViewGroup) main.findViewById(com.gallaren.R.id.indicator_training_title);
        titles.getChildAt(page).performClick();
        final android.support.v4.app.Fragment tab = main.getSupportFragmentManager()
                .findFragmentById(com.gallaren.R.id.fragment_training);
        final java.util.List<T> found = new java.util.ArrayList<T>();
        waitFor(() -> {
            for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) {
                    found.add(type.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** the song's resources fetched from the server and unpacked where the practice screens keep them */
    static File unpackSong(int songId) throws Exception {
        RuntimeEnvironment.getApplication();
        File dir = new File(FileUtils.getResPath(), String.valueOf(songId));
        dir.mkdirs();
        java.net.URL url = new java.net.URL(stubserver.StubServer.baseUrl() + "/res/songs/" + songId + "/resource.zip");
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(url.openStream());
        try {
            for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                java.nio.file.Files.copy(zip, new File(dir, e.getName()).toPath());
            }
        } finally {
            zip.close();
        }
        return dir;
    }

    /** puts the device on Wi-Fi, the network the app's downloads are allowed on by default */
    static void onWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** starts the app's download service the way the system would on the intent the app sent */
    static void runDownloads() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        org.junit.Assert.assertEquals(com.gallaren.logic.download.DownloadService.class.getName(),
                start.getComponent().getClassName());
        org.robolectric.Robolectric.buildService(com.gallaren.logic.download.DownloadService.class, start).create()
                .startCommand(0, 1);
    }

    /** taps the button with this text in the dialog on top (the app's IosAlertDialog has no ids) */
    static void tapInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        clickIn(dialog, text);
        idle();
    }

    org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> trHost;
    TabTrainingFragment trTab;

    /** shows training.TabTrainingFragment, which no screen hosts, in a bare fragment activity */
    void openTrTab() {
        trHost = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
        trTab = new TabTrainingFragment();
        trHost.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, trTab).commitNow();
        idle();
    }

    /** the page of training.TabTrainingFragment that is shown */
    <T> T shownTrPage(Class<T> type) {
        for (android.support.v4.app.Fragment f : trTab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** a finger put down on the seek bar at the fraction of its track and lifted there */
    static void drag(android.widget.SeekBar bar, float fraction) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 40);
        float x = bar.getPaddingLeft() + fraction * (600 - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 20, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 20, 0));
    }

    /** the row view of the list's item at position, laid out */
    static View row(ListView list, int position) {
        layOut(list);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }
}
