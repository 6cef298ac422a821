/*
 * Opens the chat database through one shared helper, creating its two tables from table classes
 * and recreating them on a version change. Each getInstance call adds one to a counter and each
 * close takes one away. The connection is closed and the shared helper dropped only when the
 * counter reaches zero, so every getInstance needs exactly one matching close.
 */
package com.calvivio.dangqun.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvivio.dangqun.table.ChatTable;
import com.calvivio.dangqun.table.ExpertCaregoryTable;

/**
 * 数据库操作类
 *
 */
public class ChatDataBase extends BaseSqlHelper {
	//数据库名称
	private static final String DATABASE_NAME = "consult.db";
	//数据库版本
	private static final int DATABASAE_VERSION = 1;
	//表名
	public static String ChatTableName="tb_chat", ExpertTableName="expertlist";
	//单例模式
	private static ChatDataBase chatDataBase=null;
	/**
	 * Number of getInstance calls not yet matched by a close.
	 */
	private static int objectCount=0;
	
	private ChatDataBase(Context context) {
		super(context,DATABASE_NAME,null,DATABASAE_VERSION);
	}
	
	/**
	 * 获取数据库对象
	 * @param context
	 * @return
	 */
	public static synchronized ChatDataBase getInstance(Context context){
		objectCount++;
		if(chatDataBase==null){
			synchronized (ChatDataBase.class) {
				if (chatDataBase == null) {
					ChatDataBase temp = new ChatDataBase(context);
					chatDataBase = temp;
				}
			}
		}
		return chatDataBase;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db); 
		/** 与实体相关的表 */ 
		// 建立表
		ChatTable ct = new ChatTable();
		ct.onCreate(db);
		
		ExpertCaregoryTable ect = new ExpertCaregoryTable();
		ect.onCreate(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		// 版本升级时删除旧表后重建
		String sql = "drop table " + ChatTableName;
		db.execSQL(sql);
		String sql1 = "drop table " + ExpertTableName;
		db.execSQL(sql1);
		onCreate(db);
	}
	
	@Override
	public synchronized void close() {
		synchronized (ChatDataBase.class) {
			objectCount--;
			// With two open users, the first close only lowers the count to 1, and the second one
			// actually closes.
			if(objectCount==0){
				super.close();
				chatDataBase=null;
			}
		}
	}
}
