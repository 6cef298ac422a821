/*
 * Defines the tb_area schema: an autoincrement _id plus area id, name and parent id stored as
 * text, created only if it is absent. Upgrades leave the table unchanged.
 */
package com.calvivio.dangqun.dao;

import android.database.sqlite.SQLiteDatabase;

public class AreaTable implements Table {
	public static final String ID = "_id";
	public static final String AreaID = "areaId";
	public static final String AreaName = "areaName";
	/**
	 * The stored column name is parenId as written, so queries should use this constant.
	 */
	public static final String ParentId = "parenId";
	public final static String TableName = "tb_area";
	
	@Override
	public void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TableName + " (" + 
				ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				AreaID + " nTEXT, " + 
				AreaName + " nTEXT, " +
				ParentId + " nTEXT" +
				")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		
	}
}
