package com.valrotec.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.valrotec.Common;

import java.io.File;
import java.io.FileOutputStream;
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
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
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
		}
		return file.getPath();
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
