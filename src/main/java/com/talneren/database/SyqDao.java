/*
 * Thin wrapper that gets the database from DBOpenHelper on every call and forwards to
 * SQLiteDatabase insert, query, raw query, update and delete. Each call reassigns db, and the
 * helper keeps its connection open between calls. Cursors returned by the select methods are left
 * for the caller to close.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SyqDao {
	private Context mContext;
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public SyqDao(Context context) {
		mContext = context;
		helper = new DBOpenHelper(mContext);
	}

	public long insertValue(String tablename, ContentValues values) {

		db = helper.getWritableDatabase();

		// Returns the new row id, or -1 when the insert fails, such as on a not-null violation.
		return db.insert(tablename, null, values);
	}

	public Cursor selectValueRaw(String sql, String[] selectionArgs) {

		db = helper.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	public Cursor selectValueQuery(String table, String[] columns, String selection, String[] selectionArgs,
			String orderBy) {

		db = helper.getReadableDatabase();
		// groupBy and having are always null; null columns selects every column.
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public int updateValue(String table, ContentValues values, String whereClause, String[] whereArgs) {

		db = helper.getWritableDatabase();
		return db.update(table, values, whereClause, whereArgs);

	}

	public int deleteValue(String table, String whereClause, String[] whereArgs) {

		db = helper.getWritableDatabase();
		// Returns the number of rows deleted; a null whereClause removes them all.
		return db.delete(table, whereClause, whereArgs);
	}

}
