/*
 * Stores one text version and one text string for each integer type in the msg_db table, where
 * type is the primary key. Callers delete, read, insert or update the row for a given type. Each
 * method opens its own local connection through the helper instead of keeping one in a field.
 */
package com.valrotec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TABLE_NAME = "msg_db";

	private static final String KEY_TYPE = "type";

	private static final String KEY_VER = "version";

	private static final String KEY_STR = "string";

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sBuffer = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
		sBuffer.append(TABLE_NAME).append(" (");
		// Because type is the primary key, the table holds one row per value, so an insert for an
		// existing type fails and returns -1; update is the way to change that row.
		sBuffer.append(KEY_TYPE).append(" INTEGER PRIMARY KEY").append(", ");
		sBuffer.append(KEY_VER).append(" TEXT").append(", ");
		sBuffer.append(KEY_STR).append(" TEXT");
		sBuffer.append(")");
		db.execSQL(sBuffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored row is discarded on a version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	public void delete(int type) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		String str = KEY_TYPE + " =?";
		String[] temp = { Integer.toString(type) };
		sqLiteDatabase.delete(TABLE_NAME, str, temp);
	}

	/**
	 * Returns at most one row, since type is unique.
	 */
	public Cursor getCursor(int type) {
		SQLiteDatabase sqLiteDatabase = getReadableDatabase();
		try {
			return sqLiteDatabase.query(TABLE_NAME, null, KEY_TYPE + " =?", new String[] { Integer.toString(type) },
					null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	public long insert(int type, String strver, String str) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(KEY_TYPE, type);
		contentvalues.put(KEY_VER, strver);
		contentvalues.put(KEY_STR, str);
		return sqLiteDatabase.insert(TABLE_NAME, null, contentvalues);
	}

	public void update(int type, String strver, String str) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		// Type is rewritten with the same value that the where clause matches, so the key of the
		// row never changes.
		contentvalues.put(KEY_TYPE, type);
		contentvalues.put(KEY_VER, strver);
		contentvalues.put(KEY_STR, str);
		String whereClause = KEY_TYPE + " =?";
		String[] whereArgs = { Integer.toString(type) };
		sqLiteDatabase.update(TABLE_NAME, contentvalues, whereClause, whereArgs);
	}
}
