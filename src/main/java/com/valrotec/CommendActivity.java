/*
 * Shows a recommendation screen whose body text is read from the local "msg_db" database. The back
 * button finishes the activity, and a second title button opens CommendNowActivity. getLocalMsg
 * reads the first row returned for type 8, keeps its "version" column in the version field and
 * returns its "string" column. onCreate displays that text after turning literal backslash-n pairs
 * into line breaks.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrotec.db.DatabaseHelper;
import com.fenberia.R;

public class CommendActivity extends Activity {
    private String SedSmsMsg = "";
    private String mShareContent = "";
    private ProgressDialog progressDialog = null;
    private String introMsg = "";
    private TextView mText;
    private String version = "1.0";
    /**
     * Passed to DatabaseHelper.getCursor by getLocalMsg to choose which stored message is read.
     */
    private int type = 8;
    private TextView mTitleView;
    private Button title_btn_back;
    private Button title_btn_ok;
    private String TAG = "CommendActivity";
    private Handler mHandler;
    private ProgressDialog mProgressDialog;
    private String mInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commend);

        mTitleView = (TextView)findViewById(R.id.app_title_center);
        mTitleView.setText(R.string.app_commend_3);

        mText = (TextView)findViewById(R.id.commend_msg);
        introMsg = getLocalMsg();
        // A null or empty message leaves the TextView with whatever text the layout gives it.
        if (introMsg != null && introMsg.length()>0) {
            // The pattern "\\n" is a backslash followed by n, so stored text such as a\nb is shown
            // as two lines, a and b.
            mText.setText(introMsg.replace("\\n", "\n"));
        }

        title_btn_back = (Button) findViewById(R.id.title_btn1);
        title_btn_back.setVisibility(1);
        title_btn_back.setText(R.string.app_back_tip);
        title_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommendActivity.this.finish();
            }
        });

        title_btn_ok = (Button) findViewById(R.id.title_btn4);
        title_btn_ok.setVisibility(1);
        title_btn_ok.setText(R.string.app_commend_1);
        title_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommendActivity.this, CommendNowActivity.class);
                CommendActivity.this.startActivity(intent);
            }
        });

    }

    // 获取短信推荐信息
    private void getShareMsg() {
        DatabaseHelper dbHelper = new DatabaseHelper(
                CommendActivity.this, "msg_db", null, 1);
        Cursor cursor = dbHelper.getCursor(10);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mShareContent = cursor.getString(cursor
                    .getColumnIndex("string"));
            if (mShareContent != null && mShareContent.length() > 0) {
                SedSmsMsg = mShareContent;
            } else {
                SedSmsMsg = getString(R.string.app_commend_5);
            }
            cursor.close();
            dbHelper.close();
        }else{
            cursor.close();
            dbHelper.close();
        }
    }

    private String getLocalMsg(){
        DatabaseHelper dbHelper = new DatabaseHelper(
                CommendActivity.this, "msg_db", null, 1);
        // Only the first row is read, even if the cursor holds more.
        Cursor cursor = dbHelper.getCursor(type);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // version is overwritten from the row, so its "1.0" default remains only when no row
            // is found.
            version = cursor.getString(cursor
                    .getColumnIndex("version"));
            String msg = cursor.getString(cursor.getColumnIndex("string"));
            cursor.close();
            // The cursor and helper are closed before returning, so each read leaves the database
            // closed.
            dbHelper.close();

            return msg;
        }else{
            cursor.close();
            dbHelper.close();
        }
        // No row yields "", which onCreate treats the same as an empty message.
        return "";
    }
}
