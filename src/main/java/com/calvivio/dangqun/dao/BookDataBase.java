/*
 * Stores books, two kinds of message posts and visit-log entries in a local SQLite database,
 * reading and writing each row as a Map<String, Object> keyed by column name. Every data method
 * takes the shared static writeLock, so calls from different threads run one at a time across all
 * instances. Most of them open the database themselves and close it again before returning.
 * onCreate builds four tables, and onUpgrade_group adds group_bbs and t_bookmark when something
 * calls it. Inserts first look for an existing row by guid or _Id and return 0 instead of
 * inserting, and exceptions in inserts and updates are caught and reported as 0.
 */
package com.calvivio.dangqun.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookDataBase extends BaseSqlHelper{
private static final String DATABASE_NAME = "teamgroupcontact_databese";
private static final int VERSION = 1;
/**
 * Cached instance, filled only by getInstance, which opens the database named DATABASE_NAME at
 * VERSION rather than team.db.
 */
private static BookDataBase _Groups_Database;
private Context mCt ;
/**
 * Zero-length array used only as a monitor; being static, it serialises the data methods of every
 * BookDataBase instance, not just one.
 */
private static final byte[] writeLock = new byte[0];
/**
 * The file name and version below are used only by the single-argument constructor; getInstance
 * uses DATABASE_NAME and VERSION instead.
 */
private static final String AUDIODATABASE_NAME = "team.db";
private static final int DATABASE_VERSION = 2;
public BookDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
		int version) {
	super(context, name, factory, version);
}
/**
 * Static synchronized, so two threads cannot both see null and create two instances; once cached,
 * the context passed on later calls is ignored, and mCt stays null on this instance.
 */
public static synchronized BookDataBase getInstance(Context context) {
	if (_Groups_Database == null) {
		_Groups_Database = new BookDataBase(context, DATABASE_NAME,
				null, VERSION);
	}
	return _Groups_Database;
}
/**
 * Opens team.db at version 2 and keeps the context in mCt; each call builds a new instance rather
 * than reusing the cached one.
 */
public BookDataBase(Context context) {
	// 创建Sqlite数据库
	super(context, AUDIODATABASE_NAME, null, DATABASE_VERSION);
	mCt = context;
}

/**
 * Called with the database that is being created; builds t_bbs, group_bbs, t_bookinfo and
 * t_visitlog, but not t_bookmark, which only onUpgrade_group creates.
 */
@Override
public void onCreate(SQLiteDatabase db) {
	//健立图书表
	String t_bookinfo = "CREATE TABLE [t_bookinfo] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,"+
		"name text, author text, brief text, "+
		"smalllogo varchar(250) not null,"+
		"bookurl varchar(250) not null,"+
		"guid varchar(128), "+
		"readtime long, "+
		"isdownload tinyint,"+
		"booktype varchar(20));";
	//健立快讯表
	String t_bbs = "CREATE TABLE [t_bbs] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,"+
	"title text, content text, imei varchar(50), readtime long);";
	//健立小组表
	String group_bbs = "CREATE TABLE [group_bbs] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,"+
	"title text, content text, imei varchar(50), readtime long);";
	//访问log表
	String t_visitlog = "CREATE TABLE [t_visitlog] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,"+
			"name text, guid varchar(128), mark text,visittime long);";
	// The tables have no foreign keys between them, so the order of these four statements does not
	// matter.
	db.execSQL(t_bbs);
	db.execSQL(group_bbs);
	db.execSQL(t_bookinfo);
	db.execSQL(t_visitlog);
}
/**
 * Ignores both version numbers and only makes sure t_bbs exists; IF NOT EXISTS makes running it on
 * a database that already has the table harmless.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	String t_bbs = "CREATE TABLE IF NOT EXISTS [t_bbs] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,"+
	"title text, content text, imei varchar(50), readtime long);";
	db.execSQL(t_bbs);
}
/**
 * Not an override, so it runs only when called directly. group_bbs uses IF NOT EXISTS but
 * t_bookmark does not, so a second call on the same database throws from execSQL once t_bookmark
 * exists.
 */
public void onUpgrade_group(SQLiteDatabase db, int oldVersion, int newVersion) {
	String group_bbs = "CREATE TABLE IF NOT EXISTS [group_bbs] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,"+
	"title text, content text, imei varchar(50), readtime long);";
	db.execSQL(group_bbs);
	//创建书签表
	String t_bookmark = "CREATE TABLE [t_bookmark] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,"+
	"name text, bookfilename text, progress text);";
	db.execSQL(t_bookmark);
}

public long getLastInsertId(String tablename) {
	synchronized (writeLock) {
		long index = 0;
		SQLiteDatabase sdb = getReadableDatabase();
		
		// sqlite_sequence keeps the highest AUTOINCREMENT value ever handed out per table, so
		// inserting ids 1, 2 and 3 and then deleting 3 still returns 3; a table with no inserts
		// yet has no row here and the result stays 0.
		Cursor cursor = sdb.query("sqlite_sequence", new String[] { "seq" }, "name = ?", new String[] { tablename }, null, null, null, null);
		if (cursor.moveToFirst()) {
			index = cursor.getLong(cursor.getColumnIndex("seq"));
		}
		
		cursor.close();
		return index;
	}
}
/**
 * 时时插入操作记录
 * @param name
 * @param guid
 * @param mark
 * @return
 */
public long addVisitlogInfo(String name,String guid,String mark){
	synchronized (writeLock) {
		try{
			SQLiteDatabase db = getWritableDatabase();
			// When the lock check reports the database locked, returns 0 without writing;
			// AUTOINCREMENT ids start at 1, so 0 never names a real row, while db.insert itself
			// returns -1 on failure.
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return 0;
			}
			ContentValues cv=new ContentValues();
			cv.put("name", name);
			cv.put("guid", guid);
			cv.put("mark", mark);
			// Stored as epoch milliseconds; getVisitlogList and deleteBookInfo(long) compare their
			// argument against this column, so callers must pass milliseconds too.
			cv.put("visittime", System.currentTimeMillis());
			long insert = db.insert("t_visitlog", null, cv);
			db.close();
			return insert;
		}catch (Exception e) {
			return 0;
		}
	}
}
/**
 * 获取指定时间之后的数据
 * @param time
 * @return
 */
public List<Map<String, Object>> getVisitlogList(long time) {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// Inclusive bound with newest first: for time 1000, rows stamped 1500 and 1000 come back
		// in that order and a row stamped 999 is left out.
		String where = "visittime >= ?";
		String[] whereValue = { String.valueOf(time) };
		Cursor cursor = db.query("t_visitlog", null, where, whereValue, null, null, "visittime desc");
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		// On an empty cursor moveToFirst leaves it after the last row, so the loop body never runs
		// and an empty list is returned.
		cursor.moveToFirst();
		Map<String, Object> map = null;
		while (!cursor.isAfterLast()) {
			map = new HashMap<String, Object>();
			map.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
			map.put("mark", cursor.getString(cursor.getColumnIndex("mark")));
			// Read back as a String even though it was written as a long.
			map.put("visittime", cursor.getString(cursor.getColumnIndex("visittime")));
			result.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
/**
 * 删除指定时间之前的数据
 * @param time
 * @return
 */
public long deleteBookInfo(long time) {
	synchronized (writeLock) {
		SQLiteDatabase db = getWritableDatabase();
		// Strict less-than, the complement of getVisitlogList's >=, so a row stamped exactly at
		// time is kept. This method deletes from t_visitlog, not t_bookinfo.
		String where = "visittime < ?";
		String[] whereValue = { String.valueOf(time) };
		long row = db.delete("t_visitlog", where, whereValue);
		db.close();
		return row;
	}
}
//存储图书，此GUID的图书已存在则不插入
public long addBookInfo(Map<String, Object> map){
	// Returns the new _Id, 0 when a book with the same guid already exists, when the lock check
	// trips or when any exception occurs, and -1 if db.insert fails.
	synchronized (writeLock) {
		int error = 0;
		try{
			SQLiteDatabase db = getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return 0;
			}
			//先查询此GUID的图书是否存在
			String where="guid = ?";
			// A missing guid key makes toString throw a NullPointerException, which the catch
			// below turns into a return of 0.
			String[] whereValue = { map.get("guid").toString() };
			Cursor cursor = db.query("t_bookinfo", null, where, whereValue, null, null, null);
			if (cursor != null) {
				if(cursor.getCount()>0){
					cursor.close();
					return 0;
				}
				cursor.close();
			}
			//不存在 则插入
			ContentValues cv=new ContentValues();
			// All nine keys must be present and non-null, or the exception aborts before any
			// insert. Values go in as text; numeric text in readtime and isdownload is stored as a
			// number under SQLite column affinity.
			cv.put("name", map.get("name").toString());
			error++;
			cv.put("author", map.get("author").toString());
			error++;
			cv.put("brief", map.get("brief").toString());
			error++;
			cv.put("smalllogo", map.get("smalllogo").toString());
			error++;
			cv.put("bookurl", map.get("bookurl").toString());
			error++;
			cv.put("guid", map.get("guid").toString());
			error++;
			cv.put("readtime", map.get("readtime").toString());
			error++;
			cv.put("isdownload", map.get("isdownload").toString());
			error++;
			cv.put("booktype", map.get("booktype").toString());
			error++;
			
			long insert = db.insert("t_bookinfo", null, cv);
			db.close();
			// Writes the new id back into the caller's map, so the same map can then be passed to
			// updateBookInfo with its _Id; it holds -1 if the insert failed.
			map.put("_Id", insert);
			return insert;
		}catch (Exception e) {
			return 0;
		}
	}
}
/**
 * _Id is the primary key, so the loop runs at most once; with no match the returned map is empty
 * rather than null, which callers can check with isEmpty.
 */
public Map<String, Object> getBookInfo(int bookid) {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, Object> result = new HashMap<String, Object>();
		String where = "_Id = ?";
		String[] whereValue = { String.valueOf(bookid) };
		Cursor cursor = db.query("t_bookinfo", null, where, whereValue, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			result.put("name", cursor.getString(cursor.getColumnIndex("name")));
			result.put("author", cursor.getString(cursor.getColumnIndex("author")));
			result.put("brief", cursor.getString(cursor.getColumnIndex("brief")));
			result.put("smalllogo", cursor.getString(cursor.getColumnIndex("smalllogo")));
			result.put("bookurl", cursor.getString(cursor.getColumnIndex("bookurl")));
			result.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
			// Here readtime comes back as a Long and isdownload as an Integer, unlike the message
			// getters, which read readtime as a String.
			result.put("readtime", cursor.getLong(cursor.getColumnIndex("readtime")));
			result.put("isdownload", cursor.getInt(cursor.getColumnIndex("isdownload")));
			result.put("booktype", cursor.getString(cursor.getColumnIndex("booktype")));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
/**
 * guid has no UNIQUE constraint, but addBookInfo skips duplicates; if several rows did share a
 * guid, each pass overwrites the map and the last row's values win.
 */
public Map<String, Object> getBookInfo(String bookguid) {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, Object> result = new HashMap<String, Object>();
		String where = "guid = ?";
		String[] whereValue = { bookguid };
		Cursor cursor = db.query("t_bookinfo", null, where, whereValue, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			result.put("name", cursor.getString(cursor.getColumnIndex("name")));
			result.put("author", cursor.getString(cursor.getColumnIndex("author")));
			result.put("brief", cursor.getString(cursor.getColumnIndex("brief")));
			result.put("smalllogo", cursor.getString(cursor.getColumnIndex("smalllogo")));
			result.put("bookurl", cursor.getString(cursor.getColumnIndex("bookurl")));
			result.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
			result.put("readtime", cursor.getLong(cursor.getColumnIndex("readtime")));
			result.put("isdownload", cursor.getInt(cursor.getColumnIndex("isdownload")));
			result.put("booktype", cursor.getString(cursor.getColumnIndex("booktype")));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
public List<Map<String, Object>> getBookList() {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// No ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor cursor = db.query("t_bookinfo", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		Map<String, Object> map = null;
		while (!cursor.isAfterLast()) {
			map = new HashMap<String, Object>();
			map.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("author", cursor.getString(cursor.getColumnIndex("author")));
			map.put("brief", cursor.getString(cursor.getColumnIndex("brief")));
			map.put("smalllogo", cursor.getString(cursor.getColumnIndex("smalllogo")));
			map.put("bookurl", cursor.getString(cursor.getColumnIndex("bookurl")));
			map.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
			map.put("readtime", cursor.getLong(cursor.getColumnIndex("readtime")));
			map.put("isdownload", cursor.getInt(cursor.getColumnIndex("isdownload")));
			map.put("booktype", cursor.getString(cursor.getColumnIndex("booktype")));
			// isAdd is not a column; every map starts with it false, and getBookInfo does not set
			// it.
			map.put("isAdd", false);
			result.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
public long updateBookInfo(int bookid, Map<String, Object> map) {
	synchronized (writeLock) {
		int error = 0;
		long l;
		try {
			SQLiteDatabase db = getWritableDatabase();
			String where = "_Id = ?";
			String[] whereValue = { String.valueOf(bookid) };
			ContentValues cv = new ContentValues();
			cv.put("name", map.get("name").toString());
			error++;
			cv.put("author", map.get("author").toString());
			error++;
			cv.put("brief", map.get("brief").toString());
			error++;
			cv.put("smalllogo", map.get("smalllogo").toString());
			error++;
			cv.put("bookurl", map.get("bookurl").toString());
			error++;
			cv.put("guid", map.get("guid").toString());
			error++;
			cv.put("readtime", map.get("readtime").toString());
			error++;
			cv.put("isdownload", map.get("isdownload").toString());
			error++;
			cv.put("booktype", map.get("booktype").toString());
			error++;
			// Returns the number of rows changed: 1 when bookid exists, 0 when it does not or when
			// a required key is missing. guid is overwritten too, so the duplicate check in
			// addBookInfo is not applied here.
			l = db.update("t_bookinfo", cv, where, whereValue);
			cv.clear();
			db.close();
		} catch (Exception e) {
			l = 0;
		}
		return l;
	}
}
/**
 * Overloads deleteBookInfo(long) by parameter type: an int argument deletes one book by _Id, while
 * a long such as 5L deletes visit-log rows older than time 5.
 */
public int deleteBookInfo(int id) {
	synchronized (writeLock) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "_Id = ?";
		String[] whereValue = { String.valueOf(id) };
		int row = db.delete("t_bookinfo", where, whereValue);
		db.close();
		return row;
	}
}
//存储消息到表t_bbs
public long addBBsInfo(Map<String, Object> map){
	// Same flow as addBookInfo, but duplicates are detected by the map's _Id rather than by guid.
	synchronized (writeLock) {
		int error = 0;
		try{
			SQLiteDatabase db = getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return 0;
			}
			//先查询此_Id的消息是否存在
			String where="_Id = ?";
			// The given _Id is only used for the existence check. The insert below leaves _Id out,
			// so AUTOINCREMENT picks the id: with map _Id 7, no row 7 and a sequence at 3, the new
			// row gets 4 and the map's _Id becomes 4.
			String[] whereValue = { map.get("_Id").toString() };
			Cursor cursor = db.query("t_bbs", null, where, whereValue, null, null, null);
			if (cursor != null) {
				if(cursor.getCount()>0){
					cursor.close();
					return 0;
				}
				cursor.close();
			}
			//不存在 则插入
			ContentValues cv=new ContentValues();
			cv.put("title", map.get("title").toString());
			error++;
			cv.put("content", map.get("content").toString());
			error++;
			cv.put("imei", map.get("imei").toString());
			error++;
			cv.put("readtime", map.get("readtime").toString());
			error++;
			long insert = db.insert("t_bbs", null, cv);
			db.close();
			map.put("_Id", insert);
			return insert;
		}catch (Exception e) {
			// Only this insert prints the stack trace; the other catches return 0 silently.
			e.printStackTrace();
			return 0;
		}
	}
}
/**
 * Same as addBBsInfo but for group_bbs, which exists only if onCreate or onUpgrade_group has
 * created it.
 */
public long addGroupBBsInfo(Map<String, Object> map){
	synchronized (writeLock) {
		int error = 0;
		try{
			SQLiteDatabase db = getWritableDatabase();
			if(db.isDbLockedByOtherThreads()||db.isDbLockedByCurrentThread()){
				return 0;
			}
			//先查询此_Id的消息是否存在
			String where="_Id = ?";
			String[] whereValue = { map.get("_Id").toString() };
			Cursor cursor = db.query("group_bbs", null, where, whereValue, null, null, null);
			if (cursor != null) {
				if(cursor.getCount()>0){
					cursor.close();
					return 0;
				}
				cursor.close();
			}
			//不存在 则插入
			ContentValues cv=new ContentValues();
			cv.put("title", map.get("title").toString());
			error++;
			cv.put("content", map.get("content").toString());
			error++;
			cv.put("imei", map.get("imei").toString());
			error++;
			cv.put("readtime", map.get("readtime").toString());
			error++;
			long insert = db.insert("group_bbs", null, cv);
			db.close();
			map.put("_Id", insert);
			return insert;
		}catch (Exception e) {
			return 0;
		}
	}
}
/**
 * Returns an empty map when no row matches; readtime is returned as a String.
 */
public Map<String, Object> getBbsInfo(int bbsid) {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, Object> result = new HashMap<String, Object>();
		String where = "_Id = ?";
		String[] whereValue = { String.valueOf(bbsid) };
		Cursor cursor = db.query("t_bbs", null, where, whereValue, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			result.put("title", cursor.getString(cursor.getColumnIndex("title")));
			result.put("content", cursor.getString(cursor.getColumnIndex("content")));
			result.put("imei", cursor.getString(cursor.getColumnIndex("imei")));
			result.put("readtime", cursor.getString(cursor.getColumnIndex("readtime")));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
/**
 * Returns every t_bbs row without filtering or ordering; an empty table gives an empty list.
 */
public List<Map<String, Object>> getBbsList() {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query("t_bbs", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		Map<String, Object> map = null;
		while (!cursor.isAfterLast()) {
			map = new HashMap<String, Object>();
			map.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("content", cursor.getString(cursor.getColumnIndex("content")));
			map.put("imei", cursor.getString(cursor.getColumnIndex("imei")));
			map.put("readtime", cursor.getString(cursor.getColumnIndex("readtime")));
			result.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
/**
 * Mirror of getBbsInfo for group_bbs, keyed by the same five columns.
 */
public Map<String, Object> get_GroupBbsInfo(int bbsid) {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		Map<String, Object> result = new HashMap<String, Object>();
		String where = "_Id = ?";
		String[] whereValue = { String.valueOf(bbsid) };
		Cursor cursor = db.query("group_bbs", null, where, whereValue, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			result.put("title", cursor.getString(cursor.getColumnIndex("title")));
			result.put("content", cursor.getString(cursor.getColumnIndex("content")));
			result.put("imei", cursor.getString(cursor.getColumnIndex("imei")));
			result.put("readtime", cursor.getString(cursor.getColumnIndex("readtime")));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
/**
 * Mirror of getBbsList for group_bbs.
 */
public List<Map<String, Object>> get_GroupBbsList() {
	synchronized (writeLock) {
		SQLiteDatabase db = getReadableDatabase();
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query("group_bbs", null, null, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		cursor.moveToFirst();
		Map<String, Object> map = null;
		while (!cursor.isAfterLast()) {
			map = new HashMap<String, Object>();
			map.put("_Id", cursor.getInt(cursor.getColumnIndex("_Id")));
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("content", cursor.getString(cursor.getColumnIndex("content")));
			map.put("imei", cursor.getString(cursor.getColumnIndex("imei")));
			map.put("readtime", cursor.getString(cursor.getColumnIndex("readtime")));
			result.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
}
/**
 * All four keys must be present, or the catch returns 0; otherwise the result is the count of rows
 * changed, 0 or 1 since _Id is the primary key.
 */
public long updateGroupBbsInfo(int bbsid, Map<String, Object> map) {
	synchronized (writeLock) {
		int error = 0;
		long l;
		try {
			SQLiteDatabase db = getWritableDatabase();
			String where = "_Id = ?";
			String[] whereValue = { String.valueOf(bbsid) };
			ContentValues cv = new ContentValues();
			cv.put("title", map.get("title").toString());
			error++;
			cv.put("content", map.get("content").toString());
			error++;
			cv.put("imei", map.get("imei").toString());
			error++;
			cv.put("readtime", map.get("readtime").toString());
			error++;
			
			l = db.update("group_bbs", cv, where, whereValue);
			cv.clear();
			db.close();
		} catch (Exception e) {
			l = 0;
		}
		return l;
	}
}
/**
 * Same as updateGroupBbsInfo but against t_bbs.
 */
public long updateBbsInfo(int bbsid, Map<String, Object> map) {
	synchronized (writeLock) {
		int error = 0;
		long l;
		try {
			SQLiteDatabase db = getWritableDatabase();
			String where = "_Id = ?";
			String[] whereValue = { String.valueOf(bbsid) };
			ContentValues cv = new ContentValues();
			cv.put("title", map.get("title").toString());
			error++;
			cv.put("content", map.get("content").toString());
			error++;
			cv.put("imei", map.get("imei").toString());
			error++;
			cv.put("readtime", map.get("readtime").toString());
			error++;
			
			l = db.update("t_bbs", cv, where, whereValue);
			cv.clear();
			db.close();
		} catch (Exception e) {
			l = 0;
		}
		return l;
	}
}
/**
 * The int count from db.delete is widened to long; 0 means no row had that _Id.
 */
public long deletebbsInfo(int id) {
	synchronized (writeLock) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "_Id = ?";
		String[] whereValue = { String.valueOf(id) };
		long row = db.delete("t_bbs", where, whereValue);
		db.close();
		return row;
	}
}
/**
 * Deletes from group_bbs by _Id and returns how many rows went, 0 or 1.
 */
public long deletegroupbbsInfo(int id) {
	synchronized (writeLock) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "_Id = ?";
		String[] whereValue = { String.valueOf(id) };
		long row = db.delete("group_bbs", where, whereValue);
		db.close();
		return row;
	}
}
}
