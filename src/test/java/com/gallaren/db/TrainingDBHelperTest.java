/*
 * Checks the training database helpers. TrainingDBHelper is a per-application singleton whose
 * three DAOs store exercises, song downloads and filter downloads in training.db. A file left at
 * an older schema version is emptied when the helper opens it. CacheFileDBHelper creates
 * cachefile.db with the Exercise and DownloadSong tables, while its getInstance hands out the
 * training helper itself.
 */
package com.gallaren.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallaren.app.NBConfig;
import com.gallaren.models.bean.FilterDownloadSong;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.ui.activities.training.TrainingTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The training screens' local database (training.db) and the cache file database. */
public class TrainingDBHelperTest extends TrainingTestCase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void keepsRecordingsDownloadsAndFilterDownloadsInOneSharedDatabase() {
        TrainingDBHelper db = TrainingDBHelper.getInstance(app());
        // A second getInstance must return the same object, so every caller shares one database
        // connection.
        assertSame(db, TrainingDBHelper.getInstance(app()));

        TrExercise ex = new TrExercise();
        ex.setSongName("南山南");
        db.getExerciseSongRuntimeDao().create(ex);
        TrDownloadSong song = new TrDownloadSong();
        song.setSongId(101);
        song.setStatus(TrDownloadSong.STATUS_DOWNLOADED);
        db.getDownloadRuntimeDao().create(song);
        FilterDownloadSong filter = new FilterDownloadSong();
        // The download id of 7 is the key the filter row is read back by with queryForId, unlike
        // the other two rows, which are read with queryForAll.
        filter.setDownloadId(7L);
        filter.setSongId("301");
        db.getDownloadFilterRuntimeDao().create(filter);

        assertEquals("南山南", db.getExerciseSongRuntimeDao().queryForAll().get(0).getSongName());
        assertEquals(101, db.getDownloadRuntimeDao().queryForAll().get(0).getSongId());
        assertEquals("301", db.getDownloadFilterRuntimeDao().queryForId(7L).getSongId());
    }

    @Test
    public void aDatabaseOfAnOlderVersionIsStartedAfreshOnOpening() {
        // Builds training.db by hand with one exercise row, stamps it one version below
        // NBConfig.DB_VERSION, and closes it so the helper opens the file fresh.
        SQLiteDatabase old = app().openOrCreateDatabase("training.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE Exercise (id INTEGER PRIMARY KEY, songName TEXT)");
        old.execSQL("INSERT INTO Exercise (songName) VALUES ('旧的')");
        old.setVersion(NBConfig.DB_VERSION - 1);
        old.close();

        TrainingDBHelper db = TrainingDBHelper.getInstance(app());
        // The hand-made row is gone and the table still accepts new rows, so opening an older
        // version starts the tables afresh instead of keeping old data.
        assertEquals(0, db.getExerciseSongRuntimeDao().countOf());
        TrExercise ex = new TrExercise();
        ex.setSongName("新的");
        ex.setFormatedTime("2016/05/01 10:00:00");
        db.getExerciseSongRuntimeDao().create(ex);
        assertEquals("新的", db.getExerciseSongRuntimeDao().queryForAll().get(0).getSongName());
        assertEquals(0, db.getDownloadRuntimeDao().countOf());
    }

    @Test
    public void theCacheFileDatabaseHasTheRecordingAndDownloadTablesAndHandsOutTheTrainingOne() {
        CacheFileDBHelper helper = new CacheFileDBHelper(app());
        SQLiteDatabase cache = helper.getWritableDatabase();
        // Queries sqlite_master for the two table names; a count of 2 shows that opening the
        // helper created both.
        Cursor tables = cache.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('Exercise', 'DownloadSong')", null);
        assertEquals(2, tables.getCount());
        tables.close();
        helper.close();
        assertTrue(app().getDatabasePath("cachefile.db").exists());

        // CacheFileDBHelper.getInstance returns the TrainingDBHelper singleton rather than a
        // CacheFileDBHelper, so callers of it work on training.db.
        assertSame(TrainingDBHelper.getInstance(app()), CacheFileDBHelper.getInstance(app()));
    }
}
