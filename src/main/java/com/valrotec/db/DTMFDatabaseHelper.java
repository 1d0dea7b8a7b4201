/*
 * Keeps a dial_num table that pairs a phone number with a data string and an integer status, and
 * provides insert, delete, lookup and status updates over it. Writes go through
 * getWritableDatabase and lookups through getReadableDatabase, and both are reached through the
 * shared mSqLiteDatabase field. Rows are found by phone, by status or by the data column, while
 * the updates select rows by data.
 */
package com.valrotec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DTMFDatabaseHelper extends SQLiteOpenHelper {

	public SQLiteDatabase mSqLiteDatabase;

	public DTMFDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sBuffer = new StringBuffer("CREATE TABLE ");
		sBuffer.append("dial_num").append(" ( ");
		sBuffer.append(" id ").append(" INTEGER ").append(" PRIMARY KEY AUTOINCREMENT ").append(" NOT NULL UNIQUE,");
		sBuffer.append(" phone ").append(" VARCHAR( 50 ),");
		// The data column is NOT NULL but phone may be null, so a row can be recorded before a
		// phone is attached to it.
		sBuffer.append(" data ").append("  VARCHAR( 50 ) ").append(" NOT NULL,");
		sBuffer.append(" status").append(" INTEGER ").append(" NOT NULL");
		sBuffer.append(");");
		db.execSQL(sBuffer.toString());
	}

	public void delete(String phone) {
		mSqLiteDatabase = getWritableDatabase();
		String str = "phone =?";
		String[] temp = { phone };
		mSqLiteDatabase.delete("dial_num", str, temp);
	}

	public void deleteByStatus(int status) {
		mSqLiteDatabase = getWritableDatabase();
		String str = "status =?";
		String[] temp = { Integer.toString(status) };
		mSqLiteDatabase.delete("dial_num", str, temp);
	}

	@SuppressWarnings("unused")
	private void init() {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("data", "");
		contentvalues.put("status", 0);
		mSqLiteDatabase.insert("dial_num", null, contentvalues);
	}

	public long insert(String phone, String data, int status) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("phone", phone);
		contentvalues.put("data", data);
		contentvalues.put("status", status);
		return mSqLiteDatabase.insert("dial_num", null, contentvalues);
	}

	public Cursor query(String phone) {
		mSqLiteDatabase = getReadableDatabase();
		String compareFactor = "phone =?";
		return mSqLiteDatabase.query("dial_num", null, compareFactor, new String[] { phone }, null, null, null);
	}

	public Cursor query(int status) {
		mSqLiteDatabase = getReadableDatabase();
		// The int is concatenated into the selection rather than bound, so status 2 gives the
		// clause status =2.
		String compareFactor = "status =" + status;
		return mSqLiteDatabase.query("dial_num", null, compareFactor, null, null, null, null);
	}

	/**
	 * Looks rows up by the data column, the same key that both update methods use to pick the rows
	 * they change.
	 */
	public Cursor queryBydahao(String dahao) {
		mSqLiteDatabase = getReadableDatabase();
		String compareFactor = "data =?";
		return mSqLiteDatabase.query("dial_num", null, compareFactor, new String[] { dahao }, null, null, null);
	}

	/**
	 * Rewrites status and phone on every row whose data equals dahao; if no row matches, nothing
	 * changes and no row is added.
	 */
	public void update(int status, String dahao, String phone) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("status", status);
		contentvalues.put("phone", phone);
		String whereClause = "data =?";
		String[] whereArgs = { dahao };
		mSqLiteDatabase.update("dial_num", contentvalues, whereClause, whereArgs);
	}

	public void update(int status, String dahao) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("status", status);
		String whereClause = "data =?";
		String[] whereArgs = { dahao };
		mSqLiteDatabase.update("dial_num", contentvalues, whereClause, whereArgs);
	}

	// 查询失败时返回 null
	public Cursor getCursor() {
		mSqLiteDatabase = getReadableDatabase();
		try {
			Cursor cursor = mSqLiteDatabase.query("dial_num", null, null, null, null, null, null);
			return cursor;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Left empty, so a version change keeps the existing dial_num table and its rows exactly as
	 * they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
