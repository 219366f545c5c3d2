package com.gallaren.ui.activities.training;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gallaren.AppTestCase;
import com.gallaren.common.util.UserSession;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.utils.FileUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The training screens' tests: each starts with empty training and download databases (their
 * helpers are process-wide singletons, so the ones of an earlier test are let go), and no user.
 */
public abstract class TrainingTestCase extends AppTestCase {

    @Before
    public void freshDatabases() throws Exception {
        forgetDatabases();
    }

    @After
    public void closeDatabases() throws Exception {
        forgetDatabases();
    }

    private static void forgetDatabases() throws Exception {
        if (TrainingDBHelper.m_Instance != null) {
            TrainingDBHelper.m_Instance.close();
            TrainingDBHelper.m_Instance = null;
        }
        OpenHelperManager.setHelper(null);
        OpenHelperManager.setOpenHelperClass(null);
        Field downloads = Class.forName("com.gallaren.logic.download.DownloadHelper$DownloadDatabase")
                .getDeclaredField("instance");
        downloads.setAccessible(true);
        downloads.set(null, null);
    }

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

    /** a finished download of the song, as the practice screens record it */
    static TrDownloadSong downloaded(int songId, String name) {
        TrDownloadSong song = new TrDownloadSong();
        song.setSongId(songId);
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
        UserSession.setUserId(1);
        UserSession.setToken("token-u1");
        UserSession.setLoggedIn(true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** the row view of the list's item at position, laid out */
    static View row(ListView list, int position) {
        layOut(list);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }
}
