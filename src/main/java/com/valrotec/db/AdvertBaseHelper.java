/*
 * Stores advertisement images in a SQLite table, one row per image, holding a name, a PNG-encoded
 * bitmap blob, an integer type and an optional link. Callers construct the helper and then insert,
 * update, delete or query rows by name or type. Each method fetches the connection through
 * getWritableDatabase, which creates or upgrades the table the first time it opens. Bitmaps pass
 * through getPicture before they are stored, and the query methods return cursors that the caller
 * must close.
 */
package com.valrotec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class AdvertBaseHelper extends SQLiteOpenHelper {

	/**
	 * Callers pass this as the version argument; any difference from the stored version runs
	 * onUpgrade, which wipes the table.
	 */
	public static final int DATABASE_VERSION = 8;

	public static final String DATA_LIBRARY = "advert_db";

	public static final String FIREND_TABLE = "advert";

	public static final String KEY_ID = "id";

	public static final String KEY_NAME = "name";

	// 图片数据
	public static final String KEY_BITMAP = "bitmap";

	// 广告的类型
	public static final String KEY_TYPE = "type";

	public static final String KEY_BITMAP_LINK = "bitmap_link";

	/**
	 * Reassigned at the start of every operation; getWritableDatabase hands back the helper's
	 * cached connection while it stays open, so this keeps pointing at the same database between
	 * calls.
	 */
	public SQLiteDatabase mSqLiteDatabase;

	public AdvertBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sBuffer = new StringBuffer("CREATE TABLE ");
		sBuffer.append(FIREND_TABLE).append(" ( ");
		// These column names are written as literals and must stay equal to KEY_ID, KEY_NAME and
		// KEY_BITMAP, because the other methods address the columns through those constants.
		sBuffer.append(" id ").append(" INTEGER ").append(" PRIMARY KEY AUTOINCREMENT ").append(" NOT NULL UNIQUE,");
		sBuffer.append(" name ").append(" VARCHAR( 50 ),");
		sBuffer.append(" bitmap ").append("BLOB ").append(" NOT NULL,");
		sBuffer.append(" ").append(KEY_TYPE).append(" INTEGER ").append(" NOT NULL,");
		sBuffer.append(" ").append(KEY_BITMAP_LINK).append(" TEXT");
		sBuffer.append(");");
		db.execSQL(sBuffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored advert is dropped on any version change, with no migration of existing
		// rows.
		db.execSQL("DROP TABLE IF EXISTS " + FIREND_TABLE);
		onCreate(db);
	}

	public void delete(String name, int type) {
		mSqLiteDatabase = getWritableDatabase();
		// Both name and type must match here; delete(int) removes every row of a type whatever its
		// name.
		String str = KEY_NAME + " =?" + " and " + KEY_TYPE + "=?";
		String[] temp = { name, String.valueOf(type) };
		mSqLiteDatabase.delete(FIREND_TABLE, str, temp);
	}

	public void delete(int type) {
		mSqLiteDatabase = getWritableDatabase();
		String str = KEY_TYPE + "=?";
		String[] temp = { String.valueOf(type) };
		mSqLiteDatabase.delete(FIREND_TABLE, str, temp);
	}

	public long insert(String facePath, Bitmap bitmap, int type) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(KEY_NAME, facePath);
		// The bitmap column is NOT NULL, so a null Bitmap, which getPicture encodes as null, makes
		// the insert fail and return -1 instead of a row id.
		contentvalues.put(KEY_BITMAP, getPicture(bitmap));
		contentvalues.put(KEY_TYPE, type);
		return mSqLiteDatabase.insert(FIREND_TABLE, null, contentvalues);
	}

	public long insert(String facePath, Bitmap bitmap, int type, String bitmapLink) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(KEY_NAME, facePath);
		contentvalues.put(KEY_BITMAP, getPicture(bitmap));
		contentvalues.put(KEY_TYPE, type);
		contentvalues.put(KEY_BITMAP_LINK, bitmapLink);
		return mSqLiteDatabase.insert(FIREND_TABLE, null, contentvalues);
	}

	public Cursor queryByType(int type) {
		mSqLiteDatabase = getWritableDatabase();
		// The int is concatenated into the selection rather than bound, so type 3 gives the clause
		// type =3.
		String compareFactor = KEY_TYPE + " =" + type;
		return mSqLiteDatabase.query(FIREND_TABLE, null, compareFactor, null, null, null, null);
	}

	public Cursor queryByName(String name) {
		mSqLiteDatabase = getWritableDatabase();
		String compareFactor = KEY_NAME + " =?";
		return mSqLiteDatabase.query(FIREND_TABLE, null, compareFactor, new String[] { name }, null, null, null);
	}

	public void update(String name, Bitmap bitmap) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(KEY_BITMAP, getPicture(bitmap));
		String whereClause = KEY_NAME + " =?";
		String[] whereArgs = { name };
		mSqLiteDatabase.update(FIREND_TABLE, contentvalues, whereClause, whereArgs);
	}

	/**
	 * Changes only the link column; the blob and type of every row with this name are left as they
	 * are.
	 */
	public void update(String name, String bitmapLink) {
		mSqLiteDatabase = getWritableDatabase();
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(KEY_BITMAP_LINK, bitmapLink);
		String whereClause = KEY_NAME + " =?";
		String[] whereArgs = { name };
		mSqLiteDatabase.update(FIREND_TABLE, contentvalues, whereClause, whereArgs);
	}

	// 查询失败时返回 null
	public Cursor getCursor() {
		mSqLiteDatabase = getWritableDatabase();
		try {
			Cursor cursor = mSqLiteDatabase.query(FIREND_TABLE, null, null, null, null, null, null);
			return cursor;
		} catch (Exception e) {
			return null;
		}
	}

	private byte[] getPicture(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		byte[] data = null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output, and the bytes
		// hold the full encoded image.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		data = baos.toByteArray();

		return data;
	}
}
