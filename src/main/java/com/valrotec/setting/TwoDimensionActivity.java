/*
 * Shows the QR code image whose URL is held in Common.iQrcode, reusing a cached file named after
 * Common.iAgentId when the URL has not changed. If the URL differs from Common.iOldqrcode, or no
 * cached image decodes, it records the new URL and downloads the image on a background thread. The
 * handler then shows the image on the main thread and writes it to external storage. Tapping the
 * layout closes the screen; a missing, "0" or empty code shows a toast and finishes.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valrotec.Common;
import com.fenberia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TwoDimensionActivity extends Activity {

	private LinearLayout mActivity;
	private static String TAG = "TwoDimensionActivity";
	private ImageView mImageView;
	/**
	 * Written by the download thread and read by the handler after message 0, which is sent only
	 * once the download attempt has ended.
	 */
	private Bitmap mBitmap;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.twodimension);
		mImageView = (ImageView) findViewById(R.id.mImageView);
		// Created in onCreate, so it is bound to the main looper and handleMessage can touch
		// views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == 0) {

					// A failed download, whether from a bad URL, a network error or undecodable
					// data, ends the screen instead of showing an empty image.
					if (mBitmap == null) {

						Toast.makeText(
								TwoDimensionActivity.this,
								"",
								Toast.LENGTH_SHORT).show();
						TwoDimensionActivity.this.finish();
						return;
					}
					mImageView.setImageBitmap(mBitmap);

					if (save(mBitmap)) {
						Log.i(TAG, "");
					}
				}
			}
		};

		// A null code or the value "0" means there is no QR code to show.
		if (Common.iQrcode != null && !Common.iQrcode.equals("0")) {
			Bitmap bitmap = getLoacalBitmap(Common.iQrcodefilePath + "/"
					+ Common.iAgentId + ".jpg");
			// The cached file is used only when the code equals the one last downloaded and the
			// file decodes; otherwise the image is fetched again.
			if (!(Common.iQrcode.equals(Common.iOldqrcode) && bitmap != null)) {
				Log.i(TAG, "oldlaction===" + Common.iQrcode);
				// Recorded before the download, so a later visit with the same code can take the
				// cached path once save has written the file.
				Common.iOldqrcode = Common.iQrcode;

				if (Common.iQrcode.length() == 0) {
					Toast.makeText(TwoDimensionActivity.this,
							"", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				Log.i(TAG, "getHttp===" + Common.iOldqrcode);
				new Thread(new Runnable() {
					public void run() {
						mBitmap = getHttpBitmap(Common.iOldqrcode);
						mHandler.sendEmptyMessage(0);
					}
				}).start();

			} else {
				// The same file is decoded a second time for display.
				bitmap = getLoacalBitmap(Common.iQrcodefilePath + "/"
						+ Common.iAgentId + ".jpg"); // 从本地取图片
				if (bitmap != null) {
					Log.i(TAG, "getLoacalBitmap" + Common.iQrcodefilePath);

					mImageView.setImageBitmap(bitmap); // 设置Bitmap
				}
			}

			mActivity = (LinearLayout) findViewById(R.id.twodimenID);
			mActivity.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}

			});

		} else {
			Toast.makeText(TwoDimensionActivity.this,
					"", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

	}

	/**
	 * Returns null when the file does not exist; BitmapFactory also returns null when the file is
	 * not a decodable image.
	 */
	private Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns whether compress succeeded; any exception, including a file that cannot be opened,
	 * yields false.
	 */
	private boolean save(Bitmap bm) {
		boolean suscess = false;
		try {
			// The save directory becomes the external storage root, and Common.saveUserInfo is
			// called with this new path already set.
			Common.iQrcodefilePath = Environment
					.getExternalStorageDirectory().toString();

			File fileSavePath = new File(Common.iQrcodefilePath,
					Common.iAgentId + ".jpg");
			Log.i(TAG, "fileSavePath==" + Common.iQrcodefilePath);
			Common.saveUserInfo(this);
			FileOutputStream out = new FileOutputStream(fileSavePath);
			// PNG is lossless, so the quality value 90 has no effect; the data is PNG even though
			// the file name ends in ".jpg".
			suscess = bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.e("imageFileManager", e.getMessage());
			suscess = false;
		}
		return suscess;
	}

	/**
	 * 链接url下载图片
	 */
	public static Bitmap getHttpBitmap(String url) {
		// Blocking download that returns null on a malformed URL, an IOException or data that does
		// not decode, so it must run off the main thread.
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// A connect timeout of 0 means no timeout, so an unreachable host can block the
			// calling thread indefinitely.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
