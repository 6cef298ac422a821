package com.calvivio.dangqun.dao;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * 表对数据的操作的接口
 */
public interface Table extends Serializable {
	/**
	 * 建立表
	 * 
	 * @param db
	 */
	public void createTable(SQLiteDatabase db);

	/**
	 * 更新数据
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
