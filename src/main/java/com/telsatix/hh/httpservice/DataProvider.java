/*
 * Keeps a single SQLiteOpenHelper for shopapp.db, built on the application context, whose USERS
 * table holds search text in a SEARCHDATA column. openDataBase must run before Insert, Query or
 * Execute, because db stays null until then. Each access method is synchronized on the one
 * instance.
 */
package com.telsatix.hh.httpservice;

import android.content.ContentValues;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telsatix.hh.common.MyApplication;

/**
 * 本地数据库：USERS表保存用户的搜索记录
 */
public class DataProvider extends SQLiteOpenHelper {

	private static final String DB_NAME = "shopapp.db";
	private static final int DB_VERSION = 1;
	private static DataProvider instance;
	private SQLiteDatabase db;

	private DataProvider() {
		super(MyApplication.getInstance(), DB_NAME, null, DB_VERSION);
	}

	public static synchronized DataProvider Instance() {
		if (instance == null) {
			instance = new DataProvider();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table USERS (SEARCHDATA text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void openDataBase() {
		if (db == null || !db.isOpen()) {
			// Reopens only when there is no handle or it was closed, so repeated calls reuse one
			// connection.
			db = getWritableDatabase();
		}
	}

	public synchronized long Insert(String table, String nullColumnHack,
			ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public synchronized SQLiteCursor Query(String sql) {
		return (SQLiteCursor) db.rawQuery(sql, null);
	}

	public synchronized void Execute(String sql) {
		db.execSQL(sql);
	}
}
