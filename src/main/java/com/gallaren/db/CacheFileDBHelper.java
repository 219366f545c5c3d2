/*
 * Serves as an ORMLite SQLite helper for a file named cachefile.db, versioned by
 * NBConfig.DB_VERSION. onCreate creates the exercise and download-song tables, and onUpgrade only
 * logs the version change. getInstance returns the shared TrainingDBHelper obtained from
 * OpenHelperManager and keeps it in a static field.
 */
package com.gallaren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.gallaren.app.NBConfig;
import com.gallaren.models.bean.TrDownloadSong;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.utils.LogUtil;

import java.sql.SQLException;

public class CacheFileDBHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = "CacheFileDBHelper";

	private static final String DATABASE_NAME = "cachefile.db";
	private static final int DATABASE_VERSION = NBConfig.DB_VERSION;

	public static TrainingDBHelper m_Instance = null;

	public CacheFileDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public CacheFileDBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	/**
	 * The method is synchronized so that two threads cannot both see null and fetch separate
	 * helpers. The first caller's context is the one used, and later contexts are ignored.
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
			ConnectionSource source) {
		// Both tables are created inside one try block, so if the first createTable fails, the
		// second table is never created. The error is logged, not rethrown. The inherited
		// connectionSource field is used, not the source parameter.
		try {
			// 创建表
			TableUtils.createTable(connectionSource, TrExercise.class);
			TableUtils.createTable(connectionSource, TrDownloadSong.class);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.toString(), e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// No table is changed here, so after DB_VERSION is raised, existing tables and rows in
		// this file stay as they were.
		LogUtil.v("do upgrade", "升级数据库...");
		LogUtil.i(TAG, "Upgrading DB from version " + oldVersion + " to "
				+ newVersion);
	}

	@Override
	public void close() {
		super.close();
	}
}
