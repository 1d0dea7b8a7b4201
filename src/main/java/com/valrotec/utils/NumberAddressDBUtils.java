package com.valrotec.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenberia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Number location lookup. The prebuilt database R.raw.numberaddress is copied once into the app's
 * database folder; it has the same tables as data.db (SearchPhoneNumberInfoHelper):
 * phonenumberwithcity(uid = first 7 digits, city = citywithnumber.uid) and citywithnumber(uid, city).
 */
public class NumberAddressDBUtils {

    private static final String DB_NAME = "numberaddress.db";

    private static String dbPath;

    private static SQLiteDatabase database;

    public static void copyDBFromRaw(Context context) {
        File file = context.getDatabasePath(DB_NAME);
        dbPath = file.getAbsolutePath();
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(R.raw.numberaddress);
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    public static void openDatabase() {
        if (database == null && dbPath != null && new File(dbPath).exists()) {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        }
    }

    public static void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * The city of a mobile number, e.g. "13800138000" looks up "1380013"; "" when the database is
     * not open or the number is unknown.
     */
    public static String getAddress(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("86") && digits.length() > 11) {
            digits = digits.substring(2);
        }
        if (database == null || digits.length() < 7) {
            return "";
        }
        String address = "";
        Cursor cursor = database.rawQuery("SELECT number2.city FROM phonenumberwithcity AS number1"
                + " LEFT JOIN citywithnumber AS number2 ON number1.city = number2.uid WHERE number1.uid = ?",
                new String[] { digits.substring(0, 7) });
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            address = cursor.getString(0);
        }
        cursor.close();
        return address;
    }
}
