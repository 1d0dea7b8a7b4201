/*
 * Shows a help text read from the local "msg_db" database under type 4, turning each literal
 * backslash-n sequence into a line break. The back button is made invisible, though its listener
 * would finish the activity.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrotec.db.DatabaseHelper;
import com.fenberia.R;

public class HelpIntroActivity extends Activity {

	private static final String tag = "ChargeInfoActivity";
	private ImageButton title_btn_back;

	private String introMsg = "";
	private ProgressDialog progressDialog = null;
	private String mReturnErrMSG;
	private String mInfo;
	/**
	 * Row type that getLocalMsg passes to DatabaseHelper.getCursor; NewFavouriteActivity uses 7
	 * for its own text.
	 */
	private int type = 4;
	private String version = "1.0";
	private String TAG = "HelpIntroActivity";
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	private TextView mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		mText = (TextView) findViewById(R.id.help_msg);
		introMsg = getLocalMsg();
		// An empty result leaves the layout's own text in place.
		if (introMsg != null && introMsg.length() > 0) {
			// The pattern is the two characters backslash and n, so stored text a\nb is displayed
			// on two lines.
			mText.setText(introMsg.replace("\\n", "\n"));
		}
		
		title_btn_back = (ImageButton)findViewById(R.id.btn_back);
		title_btn_back.setVisibility(View.INVISIBLE);

		// 设置返回按钮的点击事件
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpIntroActivity.this.finish();
			}
		});
		
		
	}

	/**
	 * 获取本地保存的字符串
	 */
	private String getLocalMsg() {
		// Opens a helper on each call and closes cursor and helper on both paths; only the first
		// row is read, its version kept in the field and its string column returned, or an empty
		// string when no row exists.
		DatabaseHelper dbHelper = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor cursor = dbHelper.getCursor(type);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			version = cursor.getString(cursor.getColumnIndex("version"));
			String msg = cursor.getString(cursor.getColumnIndex("string"));
			cursor.close();
			dbHelper.close();
			return msg;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
			return "";
		}
	}


}
