/*
 * Extends SQLiteOpenHelper with thin wrappers for raw SQL, queries, insert, update and delete.
 * Each wrapper opens the database and first calls waitLock, which polls every 10 ms until no
 * thread holds the database lock. Subclasses supply their schema by overriding onCreate; the base
 * onCreate and onUpgrade do nothing. Only the doSql overloads and the five-argument query are
 * synchronized on the helper.
 */
package com.calvivio.dangqun.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.olive.tools.android.MyLog;

public class BaseSqlHelper extends SQLiteOpenHelper {
	public BaseSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Sleeps 10 ms between checks. An interrupt is printed and the loop carries on, so the method
	 * returns only once both lock checks are false.
	 */
	public void waitLock(SQLiteDatabase db) {
		while ( db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread() ) {
			MyLog.d("BaseSqlHelper", "insert === db is locked by other or current threads!");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void doSql(String sql) {
		SQLiteDatabase db = this.getWritableDatabase();
		waitLock(db);
		db.execSQL(sql);
	}
	
	public synchronized void doSql(String sql, Object[] values) {
		SQLiteDatabase db = this.getWritableDatabase();
		waitLock(db);
		db.execSQL(sql, values);
	}
	
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public synchronized Cursor query(String table, String[] projection, String selection,
			String[] selectionArgs, String sortOrder ) {
		Cursor cursor = null;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		waitLock(db);
		cursor = db.query(table,
				projection,
				selection,
				selectionArgs,
				null,
				null,
				sortOrder );
		return cursor;
	}
	
	/**
	 * Same as the five-argument query but adds a LIMIT clause string, so "10" returns at most ten
	 * rows.
	 */
	public Cursor query(String table, String[] projection, String selection,
			String[] selectionArgs, String sortOrder, String limit ) {
		Cursor cursor = null;
		SQLiteDatabase db;
		db = this.getReadableDatabase();
		waitLock(db);
		cursor = db.query(table,
				projection,
				selection,
				selectionArgs,
				null,
				null,
				sortOrder,
				limit);
		return cursor;
	}
	
	 /**
	  * Runs the SQL text as given, with no bind arguments.
	  */
	 public Cursor query(String sql) {
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		waitLock(db);
		cursor = db.rawQuery(sql, null);
		return cursor;
	}

	public int delete(String table, String selection, String[] selectionArgs) {
		int returnValue = 0;
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		waitLock(db);
		returnValue = db.delete(table, selection, selectionArgs);
		return returnValue;
	}

	public int update(String table, ContentValues values, String selection, String[] selectionArgs) {
		int returnValue = 0;
		SQLiteDatabase db;
		db = this.getWritableDatabase();
		waitLock(db);
		returnValue = db.update(table, values, selection, selectionArgs);
		return returnValue;
	}

	public long insert(String table, ContentValues initialValues) {
		SQLiteDatabase db = this.getWritableDatabase();
		waitLock(db);
		ContentValues values;
		if (initialValues != null)
			values = new ContentValues(initialValues);
		else
			values = new ContentValues();
		// Returns the new row id, or -1 when SQLite rejects the row.
		long rowId = db.insert(table, null, values);
		return rowId;
	}
}
