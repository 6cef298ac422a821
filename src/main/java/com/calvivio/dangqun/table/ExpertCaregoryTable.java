/*
 * Names the columns of the expertlist category table and creates it through the Table callbacks,
 * keeping each category's id, parent id, name and level.
 */
package com.calvivio.dangqun.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * 专家分类列表 表名 expertlist
 * 
 * 
 */
public class ExpertCaregoryTable implements Table {
	/** 表名 */
	public static final String TableName = "expertlist";
	/** _id */
	public static final String ID = "_id";
	/** 分类id */
	public static final String CategoryId = "categoryid";
	/** 分类父id */
	public static final String CategoryPId = "categorypid";
	/** 分类名 */
	public static final String CategoryName = "categoryname";
	/** 级别 */
	public static final String LEVEL = "level";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Created only when absent. Both ids are integer columns, so parent lookups compare
		// numbers, while level is stored as text.
		String CREATE_EXPERT_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TableName
				+ " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CategoryId + " INTEGER, "
				+ CategoryPId + " INTEGER, "
				+ CategoryName + " ntEXT, "
				+ LEVEL + " ntEXT "
				+ ")";
		db.execSQL(CREATE_EXPERT_CATEGORY_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
