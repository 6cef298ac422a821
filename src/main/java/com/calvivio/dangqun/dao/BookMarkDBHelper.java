/*
 * Stores reading bookmarks for books in a local SQLite table, one row per name holding a book file
 * name and a progress string. A lazily created shared helper opens the database, and every read or
 * write runs while holding one shared lock. insertMark calls isMarkExist to pick between updating
 * an existing row and inserting a new one.
 */
package com.calvivio.dangqun.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each data method takes writeLock and then opens the database itself, so callers never pass a
 * database handle in.
 */
public class BookMarkDBHelper extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and kept for the life of the process; later calls
	 * reuse it.
	 */
	private static BookMarkDBHelper DBHelper;
	private static final String DATABASE_NAME = "bookmark.db";
	private static final int VERSION = 2;
	/**
	 * Shared monitor that serializes all three data methods across threads.
	 */
	private static final byte[] writeLock = new byte[0];

	public BookMarkDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * 获得BookMarkDBHelper类型的对象
	 * 
	 * @return 一个BookMarkDBHelper类型的对象
	 */
	public synchronized static BookMarkDBHelper getInstance(Context context) {
		if (DBHelper == null) {
			DBHelper = new BookMarkDBHelper(context, DATABASE_NAME, null, VERSION);
		}
		return DBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//书签表
		String t_bookmark = "CREATE TABLE [t_bookmark] (_Id INTEGER PRIMARY KEY AUTOINCREMENT,name text, bookfilename text, progress text);";
		db.execSQL(t_bookmark);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
	/**
	 * 获得书签
	 */
	public List<Map<String, Object>> getBookMarkList() {
		// The database is closed at the end of the call, so the next call's getReadableDatabase
		// opens it again.
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			String sql = "select * from t_bookmark";
			Cursor cursor = db.rawQuery(sql, null);
			// An empty table ends the loop at once and returns an empty list.
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("_Id ", cursor.getInt(cursor.getColumnIndex("_Id")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("bookfilename",  cursor.getString(cursor.getColumnIndex("bookfilename")));
				map.put("progress",   cursor.getString(cursor.getColumnIndex("progress")));
				result.add(map);
			}
			cursor.close();
			db.close();
			return result;
		}
	}
	
	
	/**
	 *判断某个书签在不在 
	 * @param name
	 * @return
	 */
	public Boolean isMarkExist(String name){
		synchronized (writeLock) {
		
			SQLiteDatabase db = getReadableDatabase();
			List<String> result = new ArrayList<String>();
			String sql="select * from t_bookmark where name=?";
			Cursor cursor = db.rawQuery(sql, new String[]{name});
			// moveToFirst is true when at least one row has this exact name.
			boolean exists = cursor.moveToFirst();
			cursor.close();
			if(exists){
				return true;
			}else{
				return false;
			}
		
		}
	}
	
	/**
	 * 插入一个书签进行保存
	 */
	public void insertMark(String name,String bookfilename,String progress){
		// Java monitors are reentrant, so the nested isMarkExist call can take writeLock again
		// without blocking.
		synchronized (writeLock) {
			SQLiteDatabase db = getReadableDatabase();
			// Upsert keyed by name: insertMark("A","a.txt","10") then insertMark("A","b.txt","20")
			// leaves one row with bookfilename a.txt and progress 20, because only progress is
			// updated.
			if (isMarkExist(name)) {
				String where = "name = ?";
				String[] whereValue = { String.valueOf(name) };
				ContentValues cv = new ContentValues();
				cv.put("progress", progress);
				long rows = db.update("t_bookmark", cv, where, whereValue);
				cv.clear();
				db.close();
			} else {
				ContentValues values = new ContentValues();
				values.put("name", name);
				values.put("bookfilename", bookfilename);
				values.put("progress", progress);
				db.insert("t_bookmark", null, values);
			}
			db.close();
		}
	}
}
