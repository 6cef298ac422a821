/*
 * Holds one shared, reference-counted helper for area.db. Each getInstantce call raises the count
 * and each close lowers it; the database closes and the singleton is dropped only when the count
 * reaches zero. onCreate builds the area table, and bulkInsert loads many rows in one transaction.
 */
package com.calvivio.dangqun.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AreaDB extends BaseSqlHelper{
	
	private static AreaDB areaDataBase = null;
	/**
	 * Number of getInstantce calls not yet matched by a close.
	 */
	private static int objectCount = 0;
	private static final String DATABASE_NAME = "area.db";
	private static final int DATABASE_VERSION = 1;
	protected Context context;
	
	public static synchronized AreaDB getInstantce(Context context) {
		objectCount ++;
		if ( areaDataBase == null ) {
			synchronized (AreaDB.class) {
				if ( areaDataBase == null ) {
					AreaDB temp = new AreaDB(context);
					areaDataBase = temp;
				}
			}
		}
		return areaDataBase;
	}

	private AreaDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		new AreaTable().createTable(db);
	}
   
	@Override
	public synchronized void close() {
		synchronized (AreaDB.class) {
			objectCount--;
			if ( objectCount == 0 ) {
				super.close();
				areaDataBase = null;
			}
		}
	}
	public int bulkInsert(String tableName, ContentValues[] values) {
		int retVal = 0;
	    SQLiteDatabase db = getReadableDatabase();
	    // Waits until no thread holds the database lock before the transaction begins. All rows
	    // then commit together or none do.
	    waitLock(db);
	    db.beginTransaction();
	    try {
	        retVal = values.length;
	        for (int i = 0; i < retVal; i++) {
	        	db.insert(tableName, null, values[i]);
	        }

	        db.setTransactionSuccessful();
	    } finally {
        	db.endTransaction();
	    }
	    return retVal;
	}
}
