/*
 * Displays a stored message of type 2 from the local "msg_db" database in a text view, turning
 * literal backslash-n sequences into line breaks. The back button closes the screen.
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

public class ChargeIntroActivity extends Activity {
	private TextView mText;
	private ProgressDialog mProgressDialog;
	private String mInfo;
	private String mReturnErrMSG;
	private Handler mHandler;
	private static final String tag = "ChargeInfoActivity";
	private String introMsg = "";
	private ImageButton title_btn_back;
	private ProgressDialog progressDialog = null;
	private int type = 2;
	private String version = "1.0";
	private String TAG = "ChargeIntroActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chargeintro);
		mText = (TextView) findViewById(R.id.chargeintro_msg);
		// getLocalMsg returns "" when no row exists, so the text view then keeps its layout text.
		introMsg = getLocalMsg();
		if (introMsg != null && introMsg.length() > 0) {
			// E.g. a stored a\nb, written with a backslash and an n, becomes two lines, a and b.
			mText.setText(introMsg.replace("\\n", "\n"));
		}
		title_btn_back = (ImageButton) findViewById(R.id.btn_back);
		title_btn_back.setVisibility(1);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

	}

	/**
	 * 查询本地数据库
	 */
	private String getLocalMsg() {
		// Reads the first row of the cursor for type, records its "version" column into the
		// version field and returns its "string" column. Both branches close the cursor and the
		// helper, and with a null or empty cursor it returns "".
		DatabaseHelper dbDb = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor cursor = dbDb.getCursor(type);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String v = cursor.getString(cursor.getColumnIndex("version"));
			version = v;
			String msg = cursor.getString(cursor.getColumnIndex("string"));
			cursor.close();
			dbDb.close();
			return msg;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			dbDb.close();
			return "";
		}
	}
}
