/*
 * Defines the database file and its two tables, each with an autoincrement _id key, and hands out
 * one shared helper and one shared writable connection. openDatabase and closeDatabase keep a
 * reference count: the first open creates the connection, and the close that brings the count to
 * zero closes it, so every open needs a matching close. onUpgrade rebuilds both tables from
 * scratch.
 */
package com.raldavel.incomingcall.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "inCallUi.db";
	public static final String TABLE_CACHE_IMAGE = "cache_image_table";
	public static final String KEY_ID = "_id";
	public static final String KEY_IMAGE_NAME = "image_name";
	public static final String KEY_IMAGE_PATH = "image_path";

	public static final String TABLE_INCALL_UI = "incall_ui_table";
	public static final String KEY_NAME = "name";
	public static final String KEY_TYPE = "type";
	public static final String KEY_PATH = "path";
	public static final String KEY_PHONE_NUMBER = "phone_number";

	/**
	 * Created lazily by the first get call; the context passed then builds the helper, and
	 * contexts given later are ignored.
	 */
	private static DatabaseHelper instance = null;
	/**
	 * Number of callers currently holding the shared connection.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private SQLiteDatabase mDatabase;
	//创建数据库
	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static DatabaseHelper get(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * Example: counts 1 then 2 on two opens, with only the first creating the connection; closes
	 * take it to 1 and then 0, and only the last close shuts it; a later open at count 1 reopens
	 * it.
	 */
	public synchronized SQLiteDatabase openDatabase(Context context) {
		if (mOpenCounter.incrementAndGet() == 1) {
			// Opening new database
			mDatabase = DatabaseHelper.get(context).getWritableDatabase();
		}
		return mDatabase;
	}

	/**
	 * A close without a matching earlier open drives the count below zero, after which the
	 * connection is never closed and the next open does not recreate it.
	 */
	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			// Closing database
			mDatabase.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is unique, so duplicate names are prevented only by the check in
		// DataCenter.add.
		String CREATE_INCALLUI_TABLE = "CREATE TABLE " + TABLE_INCALL_UI + " ( " +
				KEY_ID   + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				KEY_NAME + " TEXT, " +
				KEY_TYPE + " TEXT, " +
				KEY_PHONE_NUMBER + " TEXT, " +
				KEY_PATH + " TEXT" + "  " + ")";
		db.execSQL(CREATE_INCALLUI_TABLE);

		// The image cache table likewise has no unique constraint; addCache performs the duplicate
		// check by image name.
		String CREATE_CACHE_TABLE ="CREATE TABLE " + TABLE_CACHE_IMAGE + " ( " +
				KEY_ID   + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
				KEY_IMAGE_NAME + " TEXT, " +
				KEY_IMAGE_PATH + " TEXT" + "  " + ")";
		db.execSQL(CREATE_CACHE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when DATABASE_VERSION exceeds the version stored on the device. All stored
		// rows in both tables are lost; the tables are made again, empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_INCALL_UI);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE_IMAGE);
		onCreate(db);
	}
}
