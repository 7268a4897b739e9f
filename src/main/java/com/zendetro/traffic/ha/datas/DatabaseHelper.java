/*
 * Opens one SQLite file through OrmLite and keeps a single helper per application context, created
 * on demand by getInstance. onCreate builds the CollectLineDomain2 table, onUpgrade drops and
 * rebuilds it, and getCollectLineRealTimeDao hands out one cached Dao for that table. Callers go
 * through getInstance, since the constructor is private, so every screen shares one helper and one
 * Dao.
 */
package com.zendetro.traffic.ha.datas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/** 本地数据库（收藏线路） */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "traffic_ha.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which discards every stored
	 * row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper instance;

	private final Context appContext;
	private Dao<CollectLineDomain2, Integer> collectLineRealTimeDao;

	private DatabaseHelper(Context appContext) {
		super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = appContext;
	}

	/** 每个应用一个实例 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A new helper replaces the old one only when the stored application context differs from
		// the one passed in, and any Activity context is reduced to its application context first.
		if (instance == null || instance.appContext != app) {
			instance = new DatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CollectLineDomain2.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true argument makes dropTable ignore errors such as a missing table; onCreate
			// then rebuilds it empty, so an upgrade keeps no saved rows.
			TableUtils.dropTable(connectionSource, CollectLineDomain2.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized Dao<CollectLineDomain2, Integer> getCollectLineRealTimeDao() throws SQLException {
		if (collectLineRealTimeDao == null) {
			// Built on the first request and reused; the method is synchronized, so two threads
			// cannot both build it.
			collectLineRealTimeDao = getDao(CollectLineDomain2.class);
		}
		return collectLineRealTimeDao;
	}
}
