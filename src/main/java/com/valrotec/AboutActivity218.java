/*
 * Shows the app name, version name and version code, using the 218 layout, and offers feedback and
 * an online update check. An update tap runs checkUpdateAPK on a new thread, which POSTs an XML
 * request and sends what=1000 with the reply's code to handler. The reply text and parser are kept
 * in fields so that handler can read the url from them afterwards. A confirmed dialog then runs
 * downLoadApk, whose worker posts what=3 so handler opens the installer for the file.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.utils.AnalysisXML;
import com.valrotec.utils.AppUpdate;
import com.fenberia.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * @function: 关于
 * 
 */
public class AboutActivity218 extends Activity implements View.OnClickListener,
		UpdateProcessInterface {

	private TextView mTvVersion, mTvCode;
	private RelativeLayout mBtnUpdate, mBtnFankui;
	private View title_btn_back;

	private String mAPKUrlPath = "";
	private ProgressBar mProgressBar;

	private AlertDialog mProgressDialog;
	private int requestType = 0;

	/**
	 * Read once from Common.iVersionCode at construction and sent as the version element of the
	 * request.
	 */
	private int version = Common.iVersionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout_218);

		initView();
	}

	/**
	 * @function:获取版本信息
	 */
	public static String getPackageVersionName(Context context, String pkName) {
		// Stays null if the package lookup throws; the stack trace is printed and null is
		// returned.
		String version = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(pkName, 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Runs after setContentView so the findViewById lookups find views in the 218 layout.
	 */
	private void initView() {
		mTvVersion = (TextView) findViewById(R.id.tv_version);
		mTvVersion.setText(getResources().getString(R.string.app_name)
				+ getPackageVersionName(this, getPackageName()));

		mTvCode = (TextView) findViewById(R.id.tv_code);
		String codeNo = Common.iVersionCode + "";
		if (!TextUtils.isEmpty(codeNo)) {
			mTvCode.setText("" + Common.iVersionCode);
		}
		mBtnUpdate = (RelativeLayout) findViewById(R.id.btn_online_update);
		mBtnFankui = (RelativeLayout) findViewById(R.id.btn_fankui);

		title_btn_back = findViewById(R.id.btn_back);
		title_btn_back.setVisibility(View.VISIBLE);
		// The back view is made visible and finishes this activity when tapped.
		title_btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnUpdate.setOnClickListener(this);
		mBtnFankui.setOnClickListener(this);

	}

	/**
	 * The body is empty, so progress reported through this interface is ignored here.
	 */
	@Override
	public void processUpate(int mProgress) {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_online_update:
			// Network work stays off the main thread, and every tap starts a new thread.
			new Thread(runnable).start();
			break;
		case R.id.btn_office_url:
			if (Common.iOfficeWebUrl != null
					&& Common.iOfficeWebUrl.length() > 0) {
				Uri uri = Uri.parse(Common.iOfficeWebUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			break;
		case R.id.btn_fankui:
			Intent intent = new Intent();
			// Explicit intent to FeedbackActivity218 with no extras.
			intent.setClass(this, FeedbackActivity218.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Written by handler from the reply's url element and read by the downLoadApk worker.
	 */
	private String download;

	/**
	 * @function: 更新处理
	 */
	private void checkUpdateAPK() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<root>");
		sb.append("<productid>" + Common.iAgentId + "</productid>");
		sb.append("<platform>android</platform>");
		// With agent id 7 and version 2, the root holds productid 7, platform android and version
		// 2.
		sb.append("<version>" + version + "</version>");
		sb.append("</root>");
		byte[] mByte;
		try {
			mByte = sb.toString().getBytes("UTF-8");
			System.out.println(sb);
			URL url = new URL(Common.updatePath());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 300000 ms, a five-minute connect limit.
			conn.setConnectTimeout(5 * 60 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length",
					String.valueOf(mByte.length));
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream outStream = conn.getOutputStream();
			outStream.write(mByte);
			outStream.flush();
			outStream.close();
			// Any status other than 200 throws and ends in the catch below, where it is only
			// printed.
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				try {
				ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads 1024-byte chunks until read returns -1.
				while ((len = inStream.read(buffer)) != -1) {
					outSteam.write(buffer, 0, len);
				}
				// Stored in a field because handler parses the url from this same text later.
				responseXml = outSteam.toString("UTF-8");
				System.out.println(responseXml);

				outSteam.close();
				_AnalysisXML = new AnalysisXML();
				if (responseXml != null && responseXml.length() != 0) {
					String code = _AnalysisXML.paramXml(responseXml, "code");
					Message message = new Message();
					message.what = 1000;
					message.obj = code;
					// The fields above are set before this send, so handler sees them when the
					// message arrives.
					handler.sendMessage(message);
				}
				} finally {
					inStream.close();
					// Closes the stream and connection whether or not parsing throws.
					conn.disconnect();
				}

			} else {
				throw new RuntimeException("\ufffd\ufffd\ufffd\ufffdurl\u02a7\ufffd\ufffd");
			}
		} catch (Exception e) {

			// Every failure of the check ends here and is only printed; the user sees no message.
			System.out.println(e);
		}
	}

	/**
	 * @function:检查版本
	 */
	public void checkVerson() {
		// Confirm starts downLoadApk; cancel has an empty listener, so the dialog just closes.
		new AlertDialog.Builder(this)
				.setTitle(R.string.more_title_11)
				.setMessage(R.string.app_update_new)
				.setPositiveButton(R.string.app_ok_tip,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downLoadApk();
							}
						})
				.setNegativeButton(R.string.cancel_update,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create().show();

	}

	private AnalysisXML _AnalysisXML;
	private String responseXml;
	/**
	 * Bound to the thread that constructs the activity, where it handles what=1000, the result
	 * code, and what=3, the downloaded file.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				String code = (String) msg.obj;
				// Only the code "0" moves on to the url; anything else shows the tip toast.
				if (code != null && code.equals("0")) {

					download = _AnalysisXML.paramXml(responseXml, "url");
				
					// A code of "0" with an empty or missing url still ends in the same tip toast.
					if (download != null && download.length() > 0) {
						checkVerson();
					} else {
						Toast.makeText(AboutActivity218.this,
								R.string.app_update_tip1, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(AboutActivity218.this, R.string.app_update_tip1,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Intent intent = new Intent();
				// The new-task flag and package-archive MIME type hand the file to the system
				// installer.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				File file = (File) msg.obj;
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @function:下载apk
	 */
	@SuppressLint("HandlerLeak")
	protected void downLoadApk() {
		final ProgressDialog pds = new ProgressDialog(this);
		pds.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the user cannot dismiss it while downloading.
		pds.setCancelable(false);
		final Handler handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Float division keeps fractions: arg1 = 1572864 gives 1.5, shown as 1.50M.
				float totalLength = msg.arg1;
				double fileSize = ((totalLength / 1024) / 1024);
				DecimalFormat df = new DecimalFormat("#0.00");

				System.out.println(fileSize);
				pds.setMessage(getResources().getString(R.string.file_size)
						+ df.format(fileSize) + "M");
				pds.show();
			}
		};
		new Thread() {
			public void run() {
				try {
					// Blocks the worker thread; on return the File is posted to handler as what=3.
					File file = AppUpdate.getFileFromServer(download, pds,
							handler1);
					Message message = new Message();
					message.what = 3;
					message.obj = file;
					handler.sendMessage(message);
				} catch (Exception e) {

				} finally {
					// Dismisses the dialog after success or a swallowed failure alike.
					pds.dismiss();
				}
			};
		}.start();
	}

	/**
	 * Started on a new Thread by the update button so checkUpdateAPK stays off the main thread.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			checkUpdateAPK(); // 判断升级
		}
	};
}
