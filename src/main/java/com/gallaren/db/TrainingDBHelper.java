/*
 * Manages the training.db SQLite database through ORMLite for three tables: exercises, downloaded
 * songs and filter-downloaded songs. getInstance shares one helper obtained from
 * OpenHelperManager. onCreate and onUpgrade both end in createTables, and onUpgrade first drops
 * all three tables, so any version change discards stored rows. DAOs are cached in fields and
 * created lazily by their getters, so repeated calls return the same instance.
 */
package com.gallaren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.gallaren.app.NBConfig;
import com.gallaren.models.bean.FilterDownloadSong;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.utils.LogUtil;

import java.sql.SQLException;

public class TrainingDBHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "TrainingDBHelper";

	private static final String DATABASE_NAME = "training.db";
	private static final int DATABASE_VERSION = NBConfig.DB_VERSION;

	public static TrainingDBHelper m_Instance = null;

	private Dao<TrExercise, Integer> exerciseDao;
	private RuntimeExceptionDao<TrExercise, Integer> exerciseRuntimeDao;

	private Dao<TrDownloadSong, Integer> downloadDao;
	private RuntimeExceptionDao<TrDownloadSong, Integer> downloadRuntimeDao;

	/**
	 * Unlike the other DAOs, this one is not set up in createTables. It is created only on the
	 * first call to getDownloadFilterRuntimeDao.
	 */
	private RuntimeExceptionDao<FilterDownloadSong, Long> downloadFilterRuntimeDao;

	public TrainingDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public TrainingDBHelper(Context context, String databaseName,
                            SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	/**
	 * The method is synchronized so that concurrent first calls cannot fetch two helpers. The
	 * context from the first call is the one kept.
	 */
	public synchronized static TrainingDBHelper getInstance(Context context) {
		if (m_Instance == null) {
			m_Instance = OpenHelperManager.getHelper(context,
					TrainingDBHelper.class);
		}
		return m_Instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		createTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		LogUtil.v("do upgrade", "升级数据库...");
		LogUtil.i(TAG, "Upgrading DB from version " + oldVersion + " to "
				+ newVersion);

		try {
			// With ignoreErrors set to true, dropping a table that does not exist does not fail.
			// Any SQLException is logged, and createTables still runs afterwards.
			TableUtils.dropTable(connectionSource, TrExercise.class, true);
			TableUtils.dropTable(connectionSource, TrDownloadSong.class, true);
			TableUtils.dropTable(connectionSource, FilterDownloadSong.class, true);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString());
			e.printStackTrace();
		}

		// The tables are recreated empty, so data from the old version is not migrated.
		createTables();
	}

	@Override
	public void close() {
		super.close();
		// Only exerciseRuntimeDao is cleared here, so the next getExerciseSongRuntimeDao call
		// fetches a new one. The other cached DAOs keep their references.
		exerciseRuntimeDao = null;
	}

	/**
	 * 创建表
	 */
	private void createTables() {
		// The three createTable calls and the DAO setup share one try block. If one table fails to
		// be created, the later tables and all the DAO caching are skipped, and the error is only
		// logged.
		try {
			TableUtils.createTable(connectionSource, TrExercise.class);
			TableUtils.createTable(connectionSource, TrDownloadSong.class);
			TableUtils.createTable(connectionSource, FilterDownloadSong.class);

			// 初始化Dao
			exerciseDao = getExerciseSongDao();
			exerciseRuntimeDao = getExerciseSongRuntimeDao();
			downloadDao = getDownloadDao();
			downloadRuntimeDao = getDownloadRuntimeDao();
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString(), e);
		}
	}

	/**
	 * 获取练习Dao
	 *
	 * @throws SQLException
	 */
	private Dao<TrExercise, Integer> getExerciseSongDao() throws SQLException {
		if (exerciseDao == null) {
			exerciseDao = getDao(TrExercise.class);
		}
		return exerciseDao;
	}

	/**
	 * 获取练习Runtime Dao
	 */
	public RuntimeExceptionDao<TrExercise, Integer> getExerciseSongRuntimeDao() {
		// The runtime variant rethrows SQL errors as unchecked RuntimeExceptions, so callers of
		// this public getter need no try/catch, unlike the private getExerciseSongDao.
		if (exerciseRuntimeDao == null) {
			exerciseRuntimeDao = getRuntimeExceptionDao(TrExercise.class);
		}
		return exerciseRuntimeDao;
	}

	/**
	 * 获取下载Dao
	 *
	 * @throws SQLException
	 */
	private Dao<TrDownloadSong, Integer> getDownloadDao() throws SQLException {
		if (downloadDao == null) {
			downloadDao = getDao(TrDownloadSong.class);
		}
		return downloadDao;
	}

	/**
	 * 获取下载Runtime Dao
	 */
	public RuntimeExceptionDao<TrDownloadSong, Integer> getDownloadRuntimeDao() {
		if (downloadRuntimeDao == null) {
			downloadRuntimeDao = getRuntimeExceptionDao(TrDownloadSong.class);
		}
		return downloadRuntimeDao;
	}

	/**
	 * 获取30秒滤镜歌曲下载Runtime Dao
	 */
	public RuntimeExceptionDao<FilterDownloadSong, Long> getDownloadFilterRuntimeDao() {
		// FilterDownloadSong is keyed by Long, while the other two entities use Integer keys.
		if (downloadFilterRuntimeDao == null) {
			downloadFilterRuntimeDao = getRuntimeExceptionDao(FilterDownloadSong.class);
		}
		return downloadFilterRuntimeDao;
	}
}
