package com.valrotec.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.valrotec.Common;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for the missing com.valrotec.http.DownLoadAPK: downloads the update APK to the root of external
 * storage under Common.iAPKName, reporting progress (0 to 100) and then the saved path ("" on failure).
 */
public class DownLoadAPK extends AsyncTask<String, Integer, String> {

	private String mUrl;
	private RequestTaskInterface mTask;
	private UpdateProcessInterface mProcess;
	private int mRequestCode;

	public DownLoadAPK(Context context, String url, RequestTaskInterface task, UpdateProcessInterface process,
			int requestCode) {
		mUrl = url;
		mTask = task;
		mProcess = process;
		mRequestCode = requestCode;
	}

	@Override
	protected String doInBackground(String... params) {
		File file = new File(Environment.getExternalStorageDirectory(), Common.iAPKName);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					publishProgress((int) ((long) done * 100 / total));
				}
			}
			out.close();
			in.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return file.getPath();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mProcess.processUpate(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		mTask.postExecute(result, mRequestCode);
	}
}
