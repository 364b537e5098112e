/*
 * open creates the helper, which creates the table on the first run, and keeps a writable database
 * that every other call uses, so open comes first and close last. Rows are added by
 * insertShoucang, looked up by item id, and removed one at a time by row id or all at once by
 * update.
 */
package com.ixmerex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reminded goods, one row for each reminder set. The row id is column 0 of every cursor and is the
 * request code of the reminder's alarm.
 */
public class DbAdapter {
	private static final String DATABASE_NAME = "remind.db";
	private static final String TABLE = "shoucang";
	private final Context context;
	private DatabaseHelper helper;
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// There is no unique constraint on num_iid, so setting the same item twice stores two
			// rows and getShoucang returns both.
			db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, "
					+ "num_iid text, title text, url text, remark text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DbAdapter(Context context) {
		this.context = context;
	}

	public DbAdapter open() {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	public long insertShoucang(String num_iid, String title, String url, String remark) {
		ContentValues values = new ContentValues();
		values.put("num_iid", num_iid);
		values.put("title", title);
		values.put("url", url);
		values.put("remark", remark);
		// The new row's id, or -1 when the insert fails.
		return db.insert(TABLE, null, values);
	}

	/**
	 * The caller owns the returned cursor and closes it.
	 */
	public Cursor getShoucang(String num_iid) {
		return db.query(TABLE, new String[] { "_id", "num_iid", "title", "url", "remark" },
				"num_iid = ?", new String[] { num_iid }, null, null, null);
	}

	public boolean deleteTitle(long rowId) {
		// True only when a row with that id was removed.
		return db.delete(TABLE, "_id = ?", new String[] { String.valueOf(rowId) }) > 0;
	}

	/**
	 * Every reminder is an alarm at its item's start time on the day it was set, so on a new day
	 * the stored rows are stale and are all deleted.
	 */
	public void update() {
		db.delete(TABLE, null, null);
	}
}
