/*
 * Singleton ORMLite SQLite helper for the local database. It creates the four tables (downloaded
 * courses, lessons, users and audio recordings) the first time the database is created, and caches
 * one checked DAO and one RuntimeExceptionDao per table. The caches are filled lazily by the
 * getters. A version upgrade only logs; the schema is left unchanged.
 */
package com.gallaren.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.AudioRecordingFile;
import com.gallaren.model.bean.DownloadCourse;
import com.gallaren.model.bean.DownloadLesson;
import com.gallaren.model.bean.DownloadUser;

import java.sql.SQLException;

public class DbHelper extends OrmLiteSqliteOpenHelper {
    //database config
    private static final String DATABASE_NAME = "newbandDB";
    /**
     * onUpgrade only logs, so raising this version alone changes no tables.
     */
    private static final int DATABASE_VERSION = 1;
    //dao config
    private Dao<AudioRecordingFile, Integer> audioDao = null;
    private RuntimeExceptionDao<AudioRecordingFile, Integer> audioRuntimeDao = null;
    private Dao<DownloadCourse, Integer> dlCourseDao = null;
    private RuntimeExceptionDao<DownloadCourse, Integer> dlCourseREDao = null;
    private Dao<DownloadLesson, Integer> dlLessonDao = null;
    private RuntimeExceptionDao<DownloadLesson, Integer> dlLessonREDao = null;
    private Dao<DownloadUser, Integer> userLessonDao = null;
    private RuntimeExceptionDao<DownloadUser, Integer> userLessonREDao = null;
    //instance
    public static DbHelper instance = null;
    /**
     * Synchronized so concurrent first calls create a single helper; the context passed on later
     * calls is ignored.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (null == instance) {
            instance = OpenHelperManager.getHelper(context, DbHelper.class);
        }
        return instance;
    }

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Logger.debug("db onCreate");
        // SQLiteOpenHelper calls onCreate only when the database file does not yet exist.
        createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {
        Logger.debug("db onUpgrade");
    }


    /**
     * database helper function
     */
    private void createTables() {
        try {
            // Runs only from onCreate, so these tables are new. A SQLException stops the remaining
            // steps and is only printed.
            TableUtils.createTable(connectionSource, DownloadCourse.class);
            TableUtils.createTable(connectionSource, DownloadLesson.class);
            TableUtils.createTable(connectionSource, DownloadUser.class);
            TableUtils.createTable(connectionSource, AudioRecordingFile.class);
            // Fills the DAO caches up front so later getter calls return the cached objects.
            audioDao = getAudioDao();
            audioRuntimeDao = getAudioRuntimeDao();
            dlCourseDao = getDLCourseDao();
            dlCourseREDao = getDLCourseREDao();
            dlLessonDao = getDLLessonDao();
            dlLessonREDao = getDLLessonREDao();
            userLessonDao = getUserLessonDao();
            userLessonREDao = getUserLessonREDao();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * dao
     */
    private Dao<AudioRecordingFile, Integer> getAudioDao() throws SQLException {
        // Lazily created and cached; getDao can throw SQLException, while the runtime variants
        // below wrap such failures in unchecked exceptions.
        if (audioDao == null) {
            audioDao = getDao(AudioRecordingFile.class);
        }
        return audioDao;
    }

    /**
     * Public runtime-exception DAO used by the audio code for recording rows.
     */
    public RuntimeExceptionDao<AudioRecordingFile, Integer> getAudioRuntimeDao() {
        if (audioRuntimeDao == null) {
            audioRuntimeDao = getRuntimeExceptionDao(AudioRecordingFile.class);
        }
        return audioRuntimeDao;
    }

    private Dao<DownloadCourse, Integer> getDLCourseDao() throws SQLException {
        if (dlCourseDao == null) {
            dlCourseDao = getDao(DownloadCourse.class);
        }
        return dlCourseDao;
    }

    public RuntimeExceptionDao<DownloadCourse, Integer> getDLCourseREDao() {
        if (dlCourseREDao == null) {
            dlCourseREDao = getRuntimeExceptionDao(DownloadCourse.class);
        }
        return dlCourseREDao;
    }

    private Dao<DownloadLesson, Integer> getDLLessonDao() throws SQLException {
        if (dlLessonDao == null) {
            dlLessonDao = getDao(DownloadLesson.class);
        }
        return dlLessonDao;
    }

    public RuntimeExceptionDao<DownloadLesson, Integer> getDLLessonREDao() {
        if (dlLessonREDao == null) {
            dlLessonREDao = getRuntimeExceptionDao(DownloadLesson.class);
        }
        return dlLessonREDao;
    }

    private Dao<DownloadUser, Integer> getUserLessonDao() throws SQLException {
        if (userLessonDao == null) {
            userLessonDao = getDao(DownloadUser.class);
        }
        return userLessonDao;
    }

    public RuntimeExceptionDao<DownloadUser, Integer> getUserLessonREDao() {
        if (userLessonREDao == null) {
            userLessonREDao = getRuntimeExceptionDao((DownloadUser.class));
        }
        return userLessonREDao;
    }
}
