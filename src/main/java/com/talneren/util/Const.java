/*
 * Holds the SQL that creates two SQLite tables, one for search-history names and one for titles.
 */
package com.talneren.util;

public class Const {
	// 搜索历史
	public static final String namesql = "create table search(_id integer primary key autoincrement,Name varchar(50))";
	public static final String titlesql = "create table titleinfo(_id integer primary key autoincrement,titlename varchar(50))";
}
