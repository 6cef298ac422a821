/*
 * Exposes the column and resource tables of the shared BusinessDataBase through URIs, and a
 * UriMatcher maps each URI to its table. Each query registers its cursor on one notification URI
 * per table. Every insert, bulk insert, update or delete notifies that same URI, so any cursor on
 * a table reloads after any write to it. All calls go to the helper reference taken in onCreate.
 */
package com.calvivio.dangzheng.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content provider over the column and resource tables of BusinessDataBase. The manifest
 * registers it as its subclass DQContentProvider under AUTHORITY, and the meta-data
 * "business_provider_uri_head" must be "content://" + AUTHORITY + "/".
 */
public class DZContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.calvivio.dangqun.business";
	private static final String URI_HEAD = "content://" + AUTHORITY + "/";
	/**
	 * The URIs are fixed here rather than read in onCreate, because callers use them before any
	 * resolver call has created the provider.
	 */
	public static final Uri COLUMN_URI = Uri.parse(URI_HEAD + BusinessDataBase.ColumnTableName);
	public static final Uri RES_URI = Uri.parse(URI_HEAD + BusinessDataBase.ResTableName);
	/** Base of the per-column resource URIs, see createUri. */
	public static final Uri RES_LIST_URI = Uri.parse(URI_HEAD + "reslist");

	private static final int COLUMN = 1;
	private static final int RES = 2;
	private static final int RES_LIST = 3;
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(AUTHORITY, BusinessDataBase.ColumnTableName, COLUMN);
		sUriMatcher.addURI(AUTHORITY, BusinessDataBase.ResTableName, RES);
		// The wildcard matches exactly one path segment after reslist, such as a column id.
		sUriMatcher.addURI(AUTHORITY, "reslist/*", RES_LIST);
	}

	private BusinessDataBase database;

	/**
	 * createUri(RES_LIST_URI, menuId) names the resources of one column. Queries on it take the
	 * caller's selection like RES_URI does.
	 */
	public static Uri createUri(Uri base, String id) {
		// Appends the id as one path segment after reslist, which matches RES_LIST; query does not
		// turn that segment into a filter.
		return Uri.withAppendedPath(base, id);
	}

	@Override
	public boolean onCreate() {
		// One reference is held for the provider's life and never closed, so the callers' close()
		// never shuts the helper used here.
		database = BusinessDataBase.getInstance(getContext());
		return database != null;
	}

	private static String tableName(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case COLUMN:
			return BusinessDataBase.ColumnTableName;
		case RES:
		// Both map to the resource table; only the matched pattern decides the table, never the
		// path id.
		case RES_LIST:
			return BusinessDataBase.ResTableName;
		default:
			// Any other URI, including a bare reslist with no id, throws before the database is
			// touched.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Every resource URI notifies and is notified on RES_URI, so one notifyChange(RES_URI) reloads
	 * every resource list.
	 */
	private static Uri notifyUri(Uri uri) {
		return sUriMatcher.match(uri) == COLUMN ? COLUMN_URI : RES_URI;
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(notifyUri(uri), null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = tableName(uri);
		// Resource rows keep their insertion order, so a list position is also the detail index.
		// sortOrder goes to SQLite as is; callers may append a limit to it.
		if (sortOrder == null && BusinessDataBase.ResTableName.equals(table)) {
			sortOrder = "_id asc";
		}
		Cursor cursor = database.query(table, projection, selection, selectionArgs, sortOrder);
		// Registers on the shared URI from notifyUri, not the queried one; otherwise a reslist
		// cursor would not hear the RES_URI notice that bulkInsert sends.
		cursor.setNotificationUri(getContext().getContentResolver(), notifyUri(uri));
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = database.insert(tableName(uri), values);
		// SQLiteDatabase insert returns -1 on failure, so a positive id means a stored row; the
		// returned URI appends that id to the table's notification URI.
		if (rowId > 0) {
			notifyChange(uri);
			return ContentUris.withAppendedId(notifyUri(uri), rowId);
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String table = tableName(uri);
		SQLiteDatabase db = database.getWritableDatabase();
		// SQLiteDatabase.insert is used inside the transaction: BaseSqlHelper.insert would wait
		// for the lock this thread holds.
		db.beginTransaction();
		try {
			for (ContentValues cv : values) {
				// All rows share one transaction: they are committed together after
				// setTransactionSuccessful, or none are if an exception leaves the loop.
				db.insert(table, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Observers get one notice for the whole batch, sent only after the transaction has ended.
		notifyChange(uri);
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int ret = database.update(tableName(uri), values, selection, selectionArgs);
		// Notifies even when no row changed.
		notifyChange(uri);
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = database.delete(tableName(uri), selection, selectionArgs);
		notifyChange(uri);
		return ret;
	}
}
