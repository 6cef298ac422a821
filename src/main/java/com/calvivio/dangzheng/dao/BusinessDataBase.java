/*
 * Single shared SQLite helper for the column, resource and read-state tables, handed out by
 * reference count. Each getInstance adds one and each close removes one. Only the close that
 * brings the count to zero closes the helper and drops it, and the next getInstance then builds a
 * new one on the application context.
 */
package com.calvivio.dangzheng.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvivio.dangqun.dao.BaseSqlHelper;

/**
 * 业务数据库：栏目表t_columns、资源表t_res与资源阅读状态表t_readstate
 */
public class BusinessDataBase extends BaseSqlHelper {
	//数据库名称
	private static final String DATABASE_NAME = "business.db";
	//数据库版本
	private static final int DATABASE_VERSION = 1;
	//表名
	public static final String ColumnTableName = "t_columns";
	public static final String ResTableName = "t_res";
	private static final String ReadStateTableName = "t_readstate";
	//单例模式
	private static BusinessDataBase businessDataBase = null;
	/**
	 * Counts getInstance calls not yet matched by close. The database is released only when the
	 * count returns to zero.
	 */
	private static int objectCount = 0;

	private BusinessDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 获取数据库对象。每次调用都须配对一次close()
	 */
	public static synchronized BusinessDataBase getInstance(Context context) {
		// Counted before the null check, so the first call also needs its matching close. Example:
		// the provider takes 1, a worker takes 2 and then closes back to 1, and the helper stays
		// open.
		objectCount++;
		if (businessDataBase == null) {
			// The application context is kept instead of the caller's, so an activity passed in is
			// not held by the singleton.
			businessDataBase = new BusinessDataBase(context.getApplicationContext());
		}
		return businessDataBase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
		// 栏目表，由AppRunOnceInit按GetArtMenu的MenuList写入
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ColumnTableName + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, areacode TEXT, columnId INTEGER,"
				+ " columnName TEXT, description TEXT, parentId INTEGER, imgUrl TEXT,"
				+ " isShow INTEGER, timeStamp INTEGER, typeid TEXT, remoteid TEXT, atype INTEGER,"
				+ " isreview INTEGER, isshare INTEGER, iscollect INTEGER, dataurl TEXT, isLun INTEGER)");
		// 资源表，由ResRunnable按GetArticleList写入；type 1为列表，0为轮播图
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ResTableName + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, resId TEXT, menuId INTEGER, type INTEGER,"
				+ " ZType INTEGER, resName TEXT, description TEXT, keys TEXT, remoteid TEXT,"
				+ " contents TEXT, dataurl TEXT, imgUrl TEXT, publishDate TEXT, source TEXT)");
		// 已读的资源
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ReadStateTableName + " ("
				+ "resId TEXT, menuId TEXT, PRIMARY KEY(resId, menuId))");
	}

	/**
	 * 标记资源已读
	 */
	public void addNewsReadState(String resId, String menuId) {
		// The (resId, menuId) primary key together with OR IGNORE makes a repeated mark a no-op.
		doSql("INSERT OR IGNORE INTO " + ReadStateTableName + " (resId, menuId) VALUES (?, ?)",
				new Object[] { resId, menuId });
	}

	@Override
	public synchronized void close() {
		// Locks the class as getInstance does, so a close and a getInstance cannot interleave on
		// the count and the field.
		synchronized (BusinessDataBase.class) {
			objectCount--;
			if (objectCount == 0) {
				super.close();
				// Clearing the field lets the next getInstance build a fresh helper.
				businessDataBase = null;
			}
		}
	}
}
