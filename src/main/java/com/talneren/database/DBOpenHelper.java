/*
 * Creates the SQLite file "268education.db" at schema version 1 the first time it is opened.
 * onCreate runs six create statements: data, manger, allcourse and imagetab are defined here, and
 * two more come from Const. DataSet's duplicate checks rely on the Name column these tables
 * define.
 */
package com.talneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talneren.util.Const;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context,"268education.db" , null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		String pad = "create table data(_id integer primary key autoincrement,id varchar(100),"
				+"currentPage varchar(10),teacherName varchar(50),sellName varchar(100),"
				+"imagepath varchar(50),videourl varchar(50))";
		db.execSQL(pad);
		String music = "create table manger(_id integer primary key autoincrement,"
				+ "mangerId INTEGER,Name varchar(50),mangerLogo varchar(100))";
		db.execSQL(music);
		String title = "create table allcourse(_id integer primary key autoincrement,"
				+ "courseId INTEGER,Name varchar(50),courseLogo varchar(100),courseF varchar(50)"
				+ ",courseTeacher varchar(50))";
		db.execSQL(title);
		db.execSQL(Const.namesql);
		db.execSQL(Const.titlesql);
		// Because image is not null, an insert carrying no image bytes is rejected.
		String table = "create table imagetab(_id integer primary key autoincrement,Name varchar(50),image blob not null)";
		db.execSQL(table);
	}

	
	/**
	 * Empty, so raising the version number leaves existing tables unchanged; a schema edit in
	 * onCreate only reaches fresh installs.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
