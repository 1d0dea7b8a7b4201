/*
 * Makes sure a phone number lookup database file exists under the app's data path, then opens it.
 * On first use, openDatabase copies the bundled raw resource to DB_PATH/DB_NAME before opening it;
 * later calls open the existing copy. SearchPhoneNumberInfoHelper reads the same path, so this
 * copy has to happen before those lookups run.
 */
package com.valrotec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.valrotec.Common;
import com.fenberia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SearchPhoneNumberInfoDB {

	public static final String PACKAGE_NAME = "com.mimi" + Common.iAgentId;

	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;

	public static final String DB_NAME = "data.db";

	private final int BUFFER_SIZE = 400000;

	private SQLiteDatabase mDatabase;

	private Context mContext;

	public SearchPhoneNumberInfoDB(Context context) {
		this.mContext = context;
	}

	public void openDatabase() {
		mDatabase = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	private SQLiteDatabase openDatabase(String databasefilename) {
		try {
			File file = new File(databasefilename);
			// The copy runs only when the file is missing, so an existing file, even an outdated
			// one, is opened as it is.
			if (!file.exists()) {
				// 首次使用时从 raw 资源复制数据库文件
				InputStream stream = mContext.getResources().openRawResource(R.raw.data);
				FileOutputStream fileOutputStream = new FileOutputStream(databasefilename);
				byte[] buff = new byte[BUFFER_SIZE];
				int count = 0;
				while (true) {
					count = stream.read(buff);
					// read returns -1 at the end of the stream; the loop also stops when it
					// returns 0.
					if (count <= 0) {
						break;
					}
					fileOutputStream.write(buff, 0, count);
				}

				fileOutputStream.close();
				stream.close();

			}
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databasefilename, null);

			Log.i("Database", "create succeful");
			return db;

		} catch (FileNotFoundException e) {
			Log.i("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("Database", "IO exception");
			e.printStackTrace();
		}
		// Reached after a logged IO failure, which leaves mDatabase null; closeDatabase checks for
		// that.
		return null;
	}

	public void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
		}
	}
}
