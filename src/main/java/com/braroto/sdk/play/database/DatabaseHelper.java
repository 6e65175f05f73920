/*
 * Creates the player's version 1 database: a resume table and a report table whose TEXT columns
 * come from TrackerColumns.COLUMNS in array order.
 */
package com.braroto.sdk.play.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braroto.sdk.play.TrackerColumns;

/**
 * The player's database: resume positions (sdkPlayer_table) and play reports (sdkPlayer_table_actionTracker).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "sdkPlayer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE sdkPlayer_table (m_uu TEXT, m_vu TEXT, m_position INTEGER, m_defination TEXT)");
		StringBuilder columns = new StringBuilder();
		for (String column : TrackerColumns.COLUMNS) {
			// A comma goes before each column but the first, giving "act TEXT, err TEXT, ...".
			columns.append(columns.length() == 0 ? "" : ", ").append(column).append(" TEXT");
		}
		db.execSQL("CREATE TABLE sdkPlayer_table_actionTracker (" + columns + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them empty, so stored positions and
		// reports are lost.
		db.execSQL("DROP TABLE IF EXISTS sdkPlayer_table");
		db.execSQL("DROP TABLE IF EXISTS sdkPlayer_table_actionTracker");
		onCreate(db);
	}
}
