/*
 * Sends an invitation text message to a phone number the user types or picks from contacts, with
 * the message body prefilled from a local database row. onCreate wires the buttons and calls
 * getShareMsg. The OK button reads both fields and calls sendSMS, which sends through SmsManager.
 * The smsRet receiver watches send reports and, after repeated failures, passes the message to the
 * system messaging app through sendSMSFromSystem. onActivityResult handles the contact pick and
 * the return from that app, and onDestroy unregisters the receiver.
 */
package com.valrotec;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.RequestTaskInterface;
import com.fenberia.R;

import java.util.List;

public class CommendNowActivity extends Activity implements RequestTaskInterface {

	private Button btn_AddressBook, title_btn_back, title_btn_ok;
	/**
	 * Request codes that let onActivityResult tell a contact pick from a return out of the system
	 * messaging app.
	 */
	private final int REQUEST_CONTACT = 1, REQUEST_SMS = 2;
	private EditText editView1, editView2;
	private String contactId = "", introMsg = "";
	private TextView mTitleView;
	private String mReturnMSG;
	/**
	 * Tracks whether smsRet is registered, so it is registered once and onDestroy only unregisters
	 * it when registered; unregistering an unregistered receiver throws IllegalArgumentException.
	 */
	private boolean isRegisetSMS = false;
	/**
	 * Holds only 0 or 1: it is set to 1 by the first failed send report and reset to 0 when the
	 * system messaging app returns RESULT_OK.
	 */
	private int mSendSMSErrorCount = 0;

	private String m_PhoneNumber = "";
	private static String TAG = "CommendNowActivity";
	private ProgressDialog progressDialog = null;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commend_now);
		mTitleView = (TextView) this.findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.app_commend_1);

		editView1 = (EditText) findViewById(R.id.comend_now_edit1);
		editView2 = (EditText) findViewById(R.id.comend_now_edit2);
		btn_AddressBook = (Button) findViewById(R.id.commend_now_address);

		btn_AddressBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, REQUEST_CONTACT);
			}
		});

		title_btn_back = (Button) findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(1);
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommendNowActivity.this.finish();
			}
		});

		title_btn_ok = (Button) findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(1);
		title_btn_ok.setText(R.string.app_commend_3);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_PhoneNumber = editView1.getText().toString();
				if (m_PhoneNumber.length() == 0) {
					Toast.makeText(CommendNowActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", 3000).show();
					return;
				}

				introMsg = editView2.getText().toString();
				if (introMsg == null || introMsg.length() == 0) {
					// An empty message box falls back to the default invitation text, so a message
					// is never sent with an empty body.
					introMsg = CommendNowActivity.this.getString(R.string.invite_sms_conent);
				}

				progressDialog = ProgressDialog.show(CommendNowActivity.this,
						null, getString(R.string.app_more_progress_tip), true);
				progressDialog.dismiss();
				sendSMS();
			}
		});

		// Maps msg.what to a toast: 0 shows mReturnMSG, 1 to 3 show fixed string resources, and
		// any other value is ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					Toast.makeText(CommendNowActivity.this, mReturnMSG, 3000)
							.show();
					break;
				case 1:
					Toast.makeText(CommendNowActivity.this, R.string.app_commend_7, 3000).show();
					break;
				case 2:
					Toast.makeText(CommendNowActivity.this, R.string.app_commend_9, 3000).show();
					break;
				case 3:
					Toast.makeText(CommendNowActivity.this, R.string.http_connect_outtime, 3000).show();
					break;
				default:
					break;
				}
			}
		};

		// Runs after the views are looked up because it writes into editView2.
		getShareMsg();
	}

	private String mShareContent = "";

	/**
	 * Fills the message box from the first row of the cursor that DatabaseHelper returns for
	 * argument 10, using its "string" column. An empty or null value shows the app_commend_5 text
	 * instead. With no rows, the box keeps its layout text. Every path closes the database, and
	 * the cursor when there is one.
	 */
	private void getShareMsg() {
		DatabaseHelper mDB = new DatabaseHelper(CommendNowActivity.this,"msg_db",null, 1);
		Cursor mCursor = mDB.getCursor(10);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			mShareContent = mCursor.getString(mCursor.getColumnIndex("string"));
			if (mShareContent != null && mShareContent.length() > 0) {
				editView2.setText(mShareContent);
			} else {
				editView2.setText(R.string.app_commend_5);
			}
			mCursor.close();
			mDB.close();
		} else {
			if (mCursor != null) {
				mCursor.close();
			}
			mDB.close();
		}
	}

	private void sendSMS() {
		if (m_PhoneNumber.length() == 0) {
			Toast.makeText(this, R.string.commend_now_1, 3000).show();
			return;
		}

		SmsManager smsManager = SmsManager.getDefault();
		// Both PendingIntents use request code 0, but their actions differ, so they stay separate
		// broadcasts; only SENT_SMS_ACTION has a receiver here.
		final Intent itSend = new Intent("SENT_SMS_ACTION");
		final PendingIntent mSendPI = PendingIntent.getBroadcast(this, 0,
				itSend, 0);
		final Intent itDelivery = new Intent("DELIVERED_SMS_ACTION");
		final PendingIntent mDeliveryPI = PendingIntent.getBroadcast(this, 0,
				itDelivery, 0);

		if (!isRegisetSMS) {
			// Registered on the application context, so onDestroy must unregister it from that
			// same context.
			this.getApplication().registerReceiver(smsRet,
					new IntentFilter("SENT_SMS_ACTION"));
			isRegisetSMS = true;
		}

		// Seventy characters is the limit of one UCS-2 SMS segment. A 150-character text is split
		// by divideMessage, and each part is sent with the same PendingIntents, so smsRet runs
		// once per part and a toast appears per part.
		if (this.introMsg.length() > 70) {
			List<String> abcd = smsManager.divideMessage(introMsg);
			//send multiple messages
			for (String msg : abcd) {
				String tip = getString(R.string.app_commend_11);
				Toast.makeText(getBaseContext(), tip, 3000).show();
				smsManager.sendTextMessage(this.m_PhoneNumber, null, msg,
						mSendPI, mDeliveryPI);
			}
		} else {
			//send one message
			smsManager.sendTextMessage(this.m_PhoneNumber, null, introMsg, mSendPI,
					mDeliveryPI);
		}

	}
	
	private void sendSMSFromSystem() {
		Uri uri = Uri.parse("smsto:" + m_PhoneNumber);  
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
        intent.putExtra("sms_body", introMsg);  
        startActivityForResult(intent, REQUEST_SMS);  
	}

	private BroadcastReceiver smsRet = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "getResultCode = " + getResultCode());
			String msg = "";
			if (getResultCode() != Activity.RESULT_OK) {
				//再次发送失败的话,则使用系统发送
				if (mSendSMSErrorCount == 1) {
					m_PhoneNumber = editView1.getText().toString();
					
					introMsg = editView2.getText().toString();
					if (introMsg == null || introMsg.length() == 0) {
						introMsg = CommendNowActivity.this.getString(R.string.invite_sms_conent);
					}
					sendSMSFromSystem();
				}else {
					mSendSMSErrorCount = 1;
				}

			} else {
				msg = CommendNowActivity.this.getString(R.string.app_commend_7);
				Toast.makeText(CommendNowActivity.this, msg, 3000).show();

			}
		}
	};

	/**
	 * Returns DATA1, the number, from the first Phone row whose contact id matches aId, or an
	 * empty string when the contact has no numbers.
	 */
	private String getPhoneNumber2x(String aId) {
		Cursor curPhoneNumber = this.getContentResolver().query(
				Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?",
				new String[] { aId }, null);
		if (curPhoneNumber.moveToFirst()) {
			String number = curPhoneNumber.getString(curPhoneNumber
					.getColumnIndex(Phone.DATA1));
			curPhoneNumber.close();
			return number;
		}
		curPhoneNumber.close();
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CONTACT) {
			// The picked contact URI ends in the contact id, which getPhoneNumber2x uses to find
			// the number.
			m_PhoneNumber = getPhoneNumber2x(data.getData().getLastPathSegment());
			editView1.setText(m_PhoneNumber);
		}
		
		if (requestCode == REQUEST_SMS) {
			// This resets only when the system messaging app returned RESULT_OK, because other
			// results exit early above.
			mSendSMSErrorCount = 0;
		}
		
	}

	public void postExecute(String msg, int requestType) {

		if (progressDialog != null)
			progressDialog.dismiss();
		if (msg == null)
			return;
		Log.i("TAG", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + msg);
		// The reply is split on "|". For "1|ok", the first field is "1" and the second is not
		// empty, so sendSMS runs again. For "0|some text", there are exactly two fields, so "some
		// text" is shown as a toast.
		String str[] = Common.split(msg, "|");
		if (str[0].equals("1") && str.length > 1 && str[1].length() != 0) {
			Toast.makeText(CommendNowActivity.this, R.string.commend_now_3, 3000)
			.show();
			this.sendSMS();
		} else {
			if (str.length == 2) {
				Toast.makeText(CommendNowActivity.this, str[1], 3000).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (isRegisetSMS) {
			this.getApplication().unregisterReceiver(smsRet);
			isRegisetSMS = false;
		}
		super.onDestroy();
	}

}
