/*
 * Downloads a file over HTTP to external storage while reporting progress, and returns null
 * without connecting when that storage is not mounted. The reported content length is sent to the
 * handler as arg1 of a message and set as the dialog's maximum before reading starts. The dialog
 * then receives the running byte total after each block of up to 1024 bytes.
 */
package com.valrotec.utils;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdate {
	public static File getFileFromServer(String path, ProgressDialog pd,
			Handler handler) throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			Message msg = new Message();
			msg.arg1 = conn.getContentLength();
			handler.sendMessage(msg);
			pd.setMax(conn.getContentLength());
			InputStream is = null;
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				is = conn.getInputStream();
				File file = new File(Environment.getExternalStorageDirectory(),
						"ssss");
				fos = new FileOutputStream(file);
				bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					pd.setProgress(total);
				}
				fos.close();
				bis.close();
				is.close();
				return file;
			} finally {
				closeQuietly(fos);
				closeQuietly(bis);
				closeQuietly(is);
				conn.disconnect();
			}
		} else {
			return null;
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
