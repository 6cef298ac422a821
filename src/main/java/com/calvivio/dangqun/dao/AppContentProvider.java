/*
 * Exposes the chat and expert tables of the shared ChatDataBase through a ContentProvider.
 * onCreate must run first: it opens the database, reads the authority and a URI prefix from
 * manifest meta-data, and registers four URI patterns, one table path and one table path with a
 * numeric row id for each table. Each operation matches the incoming URI to one of those codes,
 * picks the table from it and forwards the call to the BaseSqlHelper wrappers. Writes then notify
 * observers of that table's collection URI. The URIs, matcher and database are static, so all
 * instances share them.
 */
package com.calvivio.dangqun.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.olive.tools.android.ManifestMetaData;

public class AppContentProvider
extends ContentProvider
{
	/**
	 * Collection URIs used for change notifications and as the base of inserted-row URIs; they
	 * stay null until onCreate builds them from the meta-data prefix plus a fixed suffix.
	 */
	public static Uri CHAT_URI = null;
	public static Uri CATEGORY_URI = null;
	static UriMatcher sUriMatcher;
	/**
	 * Replaced in onCreate by the chat_provider_author meta-data value; the matcher is registered
	 * under that value, not under this literal.
	 */
	private static String AUTHORITY = "com.calvivio.hbdqt.dao";
	private static ChatDataBase database;
	
	/**
	 * Match codes from sUriMatcher; each _ID code means the URI ends in a numeric row id.
	 */
	private static final int CHAT = 1;
	private static final int CHAT_ID = 2;
	
	private static final int CATEGORY = 3;
	private static final int CATEGORY_ID = 4;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = sUriMatcher.match(uri);
		int ret = -1;
		Uri notifyUrl = null;
		switch (result) {
		case CATEGORY_ID:
			notifyUrl = CATEGORY_URI;
			// For an id URI the second path segment is the row id and the caller's selection is
			// ignored, so a URI ending in /7 deletes only the row whose _id is 7.
			String ExpertId = uri.getPathSegments().get(1);
			ret = database.delete(ChatDataBase.ExpertTableName, "_id=?", new String[]{ExpertId});
			break;
		case CHAT_ID:
		{
			notifyUrl = CHAT_URI;
			String chatId = uri.getPathSegments().get(1);
			ret = database.delete(ChatDataBase.ChatTableName, "_id=?", new String[]{chatId});
			break;
		}
		case CHAT:
			notifyUrl = CHAT_URI;
			ret = database.delete(ChatDataBase.ChatTableName, selection, selectionArgs);
			break;
		case CATEGORY:
			notifyUrl = CATEGORY_URI;
			ret = database.delete(ChatDataBase.ExpertTableName, selection, selectionArgs);
			break;

		}
		// The collection URI is notified even when a single row was targeted, and also when no row
		// matched.
		getContext().getContentResolver().notifyChange(notifyUrl, null);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		int result = sUriMatcher.match(uri);
		Uri notifyUrl = null;
		String tableName = null;
		ContentValues values;
		// The insert works on a copy, and a null argument becomes an empty set of values.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		}
		else {
			values = new ContentValues();
		}
		switch (result) {
		case CATEGORY:
			notifyUrl = CATEGORY_URI;
			tableName = ChatDataBase.ExpertTableName;
			break;
		case CHAT:
			notifyUrl = CHAT_URI;
			tableName = ChatDataBase.ChatTableName;
			break;
		}
		long rowId = database.insert(tableName, values);
		// SQLiteDatabase.insert returns -1 on failure, so a positive id means the row was written.
		// Row id 12 yields the collection URI with /12 appended.
		if (rowId > 0) {
			Uri diaryUri = ContentUris.withAppendedId(notifyUrl, rowId);
			getContext().getContentResolver().notifyChange(notifyUrl, null);
			return diaryUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		database = ChatDataBase.getInstance(getContext());
		AUTHORITY = ManifestMetaData.getString(this.getContext(), "chat_provider_author");
		// Both collection URIs share the meta-data prefix and differ only in the appended suffix.
		CHAT_URI = Uri.parse(ManifestMetaData.getString(this.getContext(), "chat_provider_uri_head") + "tb_chat");
		CATEGORY_URI = Uri.parse(ManifestMetaData.getString(this.getContext(), "chat_provider_uri_head") + "expertlist");
		// NO_MATCH is the root code, so a URI that was never registered matches as -1.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, ChatDataBase.ChatTableName, CHAT);
		sUriMatcher.addURI(AUTHORITY, ChatDataBase.ChatTableName + "/#", CHAT_ID);
		sUriMatcher.addURI(AUTHORITY, ChatDataBase.ExpertTableName, CATEGORY);
		sUriMatcher.addURI(AUTHORITY, ChatDataBase.ExpertTableName + "/#", CATEGORY_ID);
		
		// Creation succeeds only when the database singleton was obtained.
		return database != null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int result = sUriMatcher.match(uri);
		String tableName = null;
		// An id URI replaces the caller's selection and arguments with an _id filter on the second
		// path segment.
		if (result == CATEGORY_ID || result == CHAT_ID) {
			selection = "_id=?";
			selectionArgs = new String[]{uri.getPathSegments().get(1)};
		}
		switch (result) {
		case CATEGORY_ID:
		case CATEGORY:
			tableName = ChatDataBase.ExpertTableName;
			break;
		case CHAT_ID:
		case CHAT:
			tableName = ChatDataBase.ChatTableName;
			break;
		}
		Cursor cursor = database.query(tableName, projection, selection, selectionArgs, sortOrder);
		// The cursor is registered for the exact URI that was queried.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int result = sUriMatcher.match(uri);
		int ret;
		Uri notifyUrl = null;
		String tableName = null;
		switch (result) {
		case CATEGORY_ID:
		case CATEGORY:
			notifyUrl = CATEGORY_URI;
			tableName = ChatDataBase.ExpertTableName;
			break;
		case CHAT_ID:
		case CHAT:
			notifyUrl = CHAT_URI;
			tableName = ChatDataBase.ChatTableName;
			break;
		}
		// Any URI with two or more path segments is treated as an id URI, and the caller's
		// selection is dropped.
		if (uri.getPathSegments().size() >= 2) {
			String rowId = uri.getPathSegments().get(1);
			ret = database.update(tableName, values, "_id=?", new String[]{rowId});
		} else {
			ret = database.update(tableName, values, selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(notifyUrl, null);
		return ret;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int retVal = 0;
		int result = sUriMatcher.match(uri);
		Uri notifyUrl = null;
		String tableName = null;
		BaseSqlHelper db = null;
		switch (result) {
		case CATEGORY:
			notifyUrl = CATEGORY_URI;
			tableName = ChatDataBase.ExpertTableName;
			db = database;
			break;
		case CHAT:
			notifyUrl = CHAT_URI;
			tableName = ChatDataBase.ChatTableName;
			db = database;
			break;
		}
	    // Inserts go straight to the writable database, without the waitLock wrappers, so that
	    // they all share one transaction. The result is the number of values supplied.
	    SQLiteDatabase tmpdb = db.getWritableDatabase();
	    tmpdb.beginTransaction();
	    try {
	        retVal = values.length;
	        for (int i = 0; i < retVal; i++) {
	        	tmpdb.insert(tableName, null, values[i]);
	        }

	        tmpdb.setTransactionSuccessful();
	    } finally {
        	// endTransaction commits only if setTransactionSuccessful was reached; an exception in
        	// the loop rolls back every row.
        	tmpdb.endTransaction();
	    }
	    getContext().getContentResolver().notifyChange(notifyUrl, null);
	    return retVal;
	}
}
