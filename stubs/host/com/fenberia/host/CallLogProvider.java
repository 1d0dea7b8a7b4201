// Host stand-in: the phone's call log (android.provider.CallLog), which Robolectric lacks. A content provider on
// CallLog.AUTHORITY over an in-memory SQLite table with the CallLog.Calls columns the app reads and writes,
// seeded from stubs/data/calllog.json; it tells observers of each change as the phone's provider does.
package com.fenberia.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;


public class CallLogProvider extends ContentProvider {
    public static final String DEFAULT_DATA = "stubs/data/calllog.json";

    private SQLiteDatabase db;

    /** Installs the provider in the running application. */
    public static CallLogProvider register() {
        return Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)");
        JsonObject seed = Response.seed("calllog.data", DEFAULT_DATA, JsonObject.class);
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("calls")) {
            JsonObject c = e.getAsJsonObject();
            ContentValues v = new ContentValues();
            v.put(CallLog.Calls.NUMBER, c.get("number").getAsString());
            v.put(CallLog.Calls.CACHED_NAME, c.get("name").getAsString());
            v.put(CallLog.Calls.TYPE, c.get("type").getAsInt());
            v.put(CallLog.Calls.DATE, now - c.get("minutes_ago").getAsLong() * 60000);
            v.put(CallLog.Calls.DURATION, c.get("duration").getAsInt());
            v.put(CallLog.Calls.NEW, 0);
            db.insert("calls", null, v);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("calls", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete("calls", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app never updates the call log");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
