/*
 * Contract that each table class implements: onCreate builds its table and onUpgrade adapts it
 * when the database version changes.
 */
package com.calvivio.dangqun.table;

import android.database.sqlite.SQLiteDatabase;

public interface Table {
	// Table类，表，创建及升级时调用
	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);
}
