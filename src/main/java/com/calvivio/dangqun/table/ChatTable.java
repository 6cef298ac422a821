/*
 * Defines the column names of the local tb_chat table for chat messages and builds that table
 * through the Table callbacks. Other code uses the public constants as column names when it
 * queries or inserts rows, and onCreate joins them into one CREATE statement.
 */
package com.calvivio.dangqun.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * 问答聊天 表名tb_chat
 * 
 * 
 */
public class ChatTable implements Table {
	/** 表名 */
	public static final String TableName = "tb_chat";
	/** 问答Id */
	public static final String QUESTIONID = "questionid";
	/** 专家ID */
	public static final String EXPERTID = "expertid";
	/** 党员Id */
	public static final String CYTUSERID = "cytuserid";
	/** 提问者头像 */
	public static final String RIMEI = "rimei";
	/** 回复者头像 */
	public static final String SIMEI = "simei";
	/** 回复内容 */
	public static final String CONTENT = "content";
	/** 是否是专家提问 */
	public static final String ISEXPERT = "isexpert";
	/** 插入日期 */
	public static final String INSERTDATE = "time";
	/** 消息id */
	public static final String MSGID = "msgid";
	/** 文件类型 */
	public static final String Types = "filetype";
	/** 问答id */
	public static final String ID = "_id";
	/** 是否解决 */
	public static final String Status = "isOver";
	/** isview */
	public static final String Ltime = "Ltime";
	/** 本地是否成功 */
	public static final String isSending = "isSending";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onCreate run on a database that already has the table without error.
		// Under SQLite's type rules, the ntEXT columns get text affinity and time (declared long)
		// gets numeric affinity. _id is assigned by AUTOINCREMENT and keeps increasing even after
		// rows are deleted.
		String CREATE_CHAT_TABLE = "CREATE TABLE IF NOT EXISTS " + TableName
				+ " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ QUESTIONID + " ntEXT, "
				+ EXPERTID + " ntEXT, "
				+ CYTUSERID + " ntEXT, "
				+ CONTENT + " ntEXT, "
				+ ISEXPERT + " ntEXT, "
				+ RIMEI + " ntEXT, "
				+ SIMEI + " ntEXT, "
				+ Types + " INTEGER, "
				+ MSGID + " INTEGER, "
				+ Status + " INTEGER, "
				+ Ltime + " INTEGER, "

				+ isSending + " INTEGER, "

				+ INSERTDATE + " long "
				+ ")";
		db.execSQL(CREATE_CHAT_TABLE);

	}

	/**
	 * Left empty, so a change of database version leaves this table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
