/*
 * Single shared access point to the two SQLite tables defined by DatabaseHelper: entries pairing a
 * name and phone number with a type and path, and an image cache mapping an image name to a stored
 * path. init must run first, since it sets the context and helper that every other method uses to
 * open the database. add and addCache skip duplicates by name, while update and delete match on
 * name and phone number together.
 */
package com.raldavel.incomingcall.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldavel.incomingcall.entity.ImageBean;
import com.raldavel.incomingcall.entity.InCallBean;
import com.raldavel.incomingcall.util.Contrast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCenter {
	private Context sContext = null;
	private static DataCenter instance = new DataCenter();
	private DatabaseHelper mHelper = null;

	public Map<String, InCallBean> map = new HashMap<>();

	public static DataCenter get() {
		return instance;
	}

	/**
	 * The query result is discarded; the call opens the database once at startup, which creates
	 * the tables on first run.
	 */
	public void init(Context context) {
		sContext = context;
		mHelper = DatabaseHelper.get(sContext);
		query();
	}


	/**
	 * Returns every entry in table order; an empty table gives an empty list, while any exception
	 * gives null, so callers must handle both.
	 */
	public List<InCallBean> query() {
		List<InCallBean> mList=new ArrayList<InCallBean>();
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		try {
			Cursor cursor = db.query(DatabaseHelper.TABLE_INCALL_UI, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				do{
					// The value is unused, but getColumnIndexOrThrow throws if the column is
					// absent, which the catch turns into a null result.
					cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_ID));
					String type = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_TYPE));
					String name = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_NAME));
					String phone_number = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_PHONE_NUMBER));
					String path = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_PATH));
					InCallBean callBean=new InCallBean();
					callBean.setName(name);
					callBean.setPath(path);
					callBean.setPhone_number(phone_number);
					callBean.setType(type);
					mList.add(callBean);
				}while(cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			return null;
		}
		return mList;
	}

	/**
	 * Returns the first row whose phone number equals the argument exactly, or null; the type is
	 * always set to Contrast.SINGLE whatever the row stores.
	 */
	public InCallBean queryContract(String number) {
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		System.out.println("queryContract>>>>>"+number);
		String where =  DatabaseHelper.KEY_PHONE_NUMBER + "=?" ;
		// String.valueOf turns a null number into the text "null", so a null argument matches only
		// a row holding that literal text.
		Cursor cursor = db.query(DatabaseHelper.TABLE_INCALL_UI, null, where, new String[]{String.valueOf(number)}, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_ID));
			String url = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_PATH));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_NAME));
			System.out.println("queryContract>>>>>name>>>"+name+">>>>>url>>>"+url);
			InCallBean callBean=new InCallBean();
			callBean.setPath(url);
            callBean.setName(name);
            callBean.setPhone_number(number);
            callBean.setType(Contrast.SINGLE);
            cursor.close();
            return callBean;
		}
		cursor.close();
		return null;
	}

	/**
	 * Looks up the cache by image name and returns its stored path, or null when no row matches.
	 */
	public String queryImg(String url){
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		String where =  DatabaseHelper.KEY_IMAGE_NAME + "=?" ;

		Cursor cursor = db.query(DatabaseHelper.TABLE_CACHE_IMAGE, null, where, new String[]{String.valueOf(url)}, null, null, null);
		if (cursor.moveToFirst()) {
			cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_ID));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.KEY_IMAGE_PATH));
			cursor.close();
			return path;
		}
		cursor.close();
		return null;
	}
	/**
	 * Insert is skipped when any row already has this name, even with another number: adding
	 * ("Ann", "123") then ("Ann", "456") keeps only the first.
	 */
	public void add(InCallBean callBean) {
		SQLiteDatabase db = mHelper.openDatabase(sContext);

		String where = DatabaseHelper.KEY_NAME + " = ?";
		Cursor cursor = db.query(DatabaseHelper.TABLE_INCALL_UI, null, where, new String[]{String.valueOf(callBean.getName())}, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return;
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.KEY_NAME, callBean.getName());
		values.put(DatabaseHelper.KEY_TYPE, callBean.getType());
		values.put(DatabaseHelper.KEY_PATH, callBean.getPath());
		values.put(DatabaseHelper.KEY_PHONE_NUMBER, callBean.getPhone_number());
		db.insert(DatabaseHelper.TABLE_INCALL_UI, null, values);
	}

	/**
	 * Skips the insert when the image name is already cached; use updateImg to change the path of
	 * an existing entry.
	 */
	public void addCache(ImageBean imageBean){
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		String where = DatabaseHelper.KEY_IMAGE_NAME + " =?";
		Cursor cursor = db.query(DatabaseHelper.TABLE_CACHE_IMAGE, null, where, new String[]{String.valueOf(imageBean.getImage_name())}, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.close();
			return;
		}
		cursor.close();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.KEY_IMAGE_NAME, imageBean.getImage_name());
		values.put(DatabaseHelper.KEY_IMAGE_PATH, imageBean.getImage_path());
		db.insert(DatabaseHelper.TABLE_CACHE_IMAGE, null, values);
	}

	/**
	 * Removes only rows where both name and phone number match.
	 */
	public void delete(InCallBean callBean) {
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		String where = DatabaseHelper.KEY_NAME + "=?" + " and " + DatabaseHelper.KEY_PHONE_NUMBER + " = ?";
		db.delete(DatabaseHelper.TABLE_INCALL_UI, where, new String[]{String.valueOf(callBean.getName()), String.valueOf(callBean.getPhone_number())});
	}

	/**
	 * Empties the whole image cache table; deleteAll below likewise empties the whole entry table.
	 */
	public void deleteImg(){
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		db.delete(DatabaseHelper.TABLE_CACHE_IMAGE, null, null);
	}

	public void deleteAll() {
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		db.delete(DatabaseHelper.TABLE_INCALL_UI, null, null);
	}

	/**
	 * The bean's own name and phone select the row, so only type and path can change this way; a
	 * bean with a new name or number matches no row and nothing is updated.
	 */
	public void update(InCallBean callBean) {
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		String where = DatabaseHelper.KEY_NAME + "=?" + " and " + DatabaseHelper.KEY_PHONE_NUMBER + " = ?";
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.KEY_NAME, callBean.getName());
		values.put(DatabaseHelper.KEY_TYPE, callBean.getType());
		values.put(DatabaseHelper.KEY_PATH, callBean.getPath());
		values.put(DatabaseHelper.KEY_PHONE_NUMBER, callBean.getPhone_number());
		db.update(DatabaseHelper.TABLE_INCALL_UI, values, where, new String[]{String.valueOf(callBean.getName()), String.valueOf(callBean.getPhone_number())});
	}

	/**
	 * Matched by the new bean's image name, so only the path changes; an unknown name updates
	 * nothing.
	 */
	public void updateImg(ImageBean imageBean){
		SQLiteDatabase db = mHelper.openDatabase(sContext);
		String where = DatabaseHelper.KEY_IMAGE_NAME + " =?";
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.KEY_IMAGE_NAME, imageBean.getImage_name());
		values.put(DatabaseHelper.KEY_IMAGE_PATH, imageBean.getImage_path());
		db.update(DatabaseHelper.TABLE_CACHE_IMAGE, values, where, new String[]{String.valueOf(imageBean.getImage_name())});
	}


}
