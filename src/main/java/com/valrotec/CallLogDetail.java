/*
 * Shows the call history for one phone number and lets the user call that number, text it, or
 * clear its history. The number and display name come from the launching Intent's "number" and
 * "name" extras. onCreate finds the views, attaches listeners, reads the matching call-log rows
 * into mCallLogDetailList (newest first) and hands that same list to CallLogDetailAdapter.
 * Clearing goes through a lazily built confirm dialog whose listener deletes the rows, empties the
 * shared list and rebinds. Results reach other screens through static fields on Common
 * (iCallNumber, deleteCalllogFlag, deleteContactFlag) rather than through Intent extras. A
 * RadioGroup flips a two-page ViewSwitcher and moves the tab marker image.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;

import java.util.ArrayList;

public class CallLogDetail extends Activity implements OnCheckedChangeListener{
	private TextView mTvName;
	private TextView mTvNumber;
	private View mSmsNormal;
	private RelativeLayout mLayout;
	private ListView mCallLogListView;
	private String mPhoneNumber;
	private String mName;
	private ImageButton mBtnBack;
	/**
	 * Created on the first clear-history tap and reused for every later tap, so its views and
	 * listener are built only once.
	 */
	private Dialog clearConfirmDialog;
	private TextView mBtnClearCalllog;
	
	private RadioGroup detail_rg;
	private ImageView cursor1,cursor2;//tab标题游标
	private ViewSwitcher call_log_vs;

	/**
	 * The adapter keeps a reference to this list, so getDataArray and the clear handler change
	 * what the list view shows.
	 */
	private ArrayList<CallLogData> mCallLogDetailList = new ArrayList<CallLogData>();
	/**
	 * Column set for findContactIdByNumber: the stored number to compare and the contact id to
	 * return.
	 */
	private static final String[] PHONE_CONTACT_ID_LOOKUP_PROJECTION = new String[] {
			Phone.NUMBER, Phone.CONTACT_ID, };
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllogdetail);
		// Either extra may be missing; a null number makes getDataArray return early, leaving the
		// list empty.
		mPhoneNumber = getIntent().getStringExtra("number");
		mName = getIntent().getStringExtra("name");
		// initView must run first because initListener attaches to views it finds, and
		// getDataArray must fill the list before bindData wraps it.
		initView();
		initListener();
		getDataArray();
		bindData();
	}
	private void bindData() {
		CallLogDetailAdapter adapter = new CallLogDetailAdapter(mCallLogDetailList);
		mCallLogListView.setAdapter(adapter);
	}
	private void initView() {
		mSmsNormal = findViewById(R.id.contact_detail_sms_normal);
		mLayout = (RelativeLayout) findViewById(R.id.contact_detail_layout);
		mTvNumber = (TextView) findViewById(R.id.contact_detail_number_no);
		mBtnClearCalllog = (TextView) findViewById(R.id.btn_clear_calllog);
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mTvName = (TextView) findViewById(R.id.contact_detail_dispname);
		
		// The text is only replaced when an extra is non-empty, so otherwise the layout's own text
		// stays.
		if(!TextUtils.isEmpty(mPhoneNumber)){
			mTvNumber.setText(mPhoneNumber);
		}
		
		if(!TextUtils.isEmpty(mName)){
			mTvName.setText(mName);
		}
		
		// Tapping the header area dials the number through submitCall.
		mLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitCall();
			}
		});
		
		if(!TextUtils.isEmpty(Common.iCallNumber)){
			String digitTag = Common.iCallNumber.substring(Common.iCallNumber.length()-1, Common.iCallNumber.length());	
		}
		cursor1 = (ImageView) findViewById(R.id.cursor1);
		cursor2 = (ImageView) findViewById(R.id.cursor2);
		
	    mCallLogListView = (ListView) findViewById(R.id.calllogdetail_list);
	    mCallLogListView.setDividerHeight(0);
	    
	    detail_rg = (RadioGroup) findViewById(R.id.detail_rg);
	    call_log_vs = (ViewSwitcher) findViewById(R.id.call_log_vs);
	}

	private void getDataArray() {
		if (mPhoneNumber == null) {
			return;
		}
		
		// Selects rows whose NUMBER equals mPhoneNumber exactly, sorted by DATE descending, so a
		// number stored with different formatting (spaces, dashes) is not matched.
		Cursor cursor = getContentResolver().query(Calls.CONTENT_URI,
				new String[] {
		Calls.DATE,
		Calls.NUMBER,
		Calls.CACHED_NAME,
		Calls.TYPE,
		Calls.DURATION},
		Calls.NUMBER + "=?", new String[] { mPhoneNumber },
		Calls.DATE + " DESC");
		// The activity manages this cursor's lifecycle, which is why the loop below never closes
		// it.
		startManagingCursor(cursor);
		while (cursor.moveToNext()) {
			CallLogData data = new CallLogData();
			data.number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
			data.name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));	
			data.date = cursor.getString(cursor.getColumnIndex(Calls.DATE));
			data.type = cursor.getString(cursor.getColumnIndex(Calls.TYPE));
			data.duration = cursor.getInt(cursor.getColumnIndex(Calls.DURATION));
			
			// This runs before the name fallback, so a row with number "-2" and no cached name
			// shows the number_private text in both fields.
			if(data.number.equals("-2")){
				data.number = getString(R.string.number_private);
			}
			// A null or empty cached name falls back to the number, so name is never empty for
			// display.
			if(data.name == null || data.name.equals("")){
				data.name = data.number;
			}
 			mCallLogDetailList.add(data);
		}
	}


	private void initListener() {
		detail_rg.setOnCheckedChangeListener(this);
		mSmsNormal.setOnClickListener(new OnAllClickListner());
		mBtnClearCalllog.setOnClickListener(new OnAllClickListner());
		mBtnBack.setOnClickListener(new OnAllClickListner());
	}
	/**
	 * Requires Common.iMyPhoneNumber to be non-empty; otherwise it only shows a toast. The number
	 * goes to CallWaitActivity through the static Common.iCallNumber, not as an Intent extra.
	 */
	public void submitCall() {
		if (Common.iMyPhoneNumber.length() == 0) {
			Toast.makeText(this, R.string.app_tip_bangding, Toast.LENGTH_SHORT).show();
			return;
		}
		// Dashes and spaces are removed from analysePhoneNumber's result. For example, "8765 4321"
		// becomes "87654321".
		Common.iCallNumber = Common.analysePhoneNumber(mPhoneNumber)
				.replace("-", "").replace(" ", "");
		// Numbers of exactly 7 or 8 characters get Common.iZone prepended when it is set. With
		// iZone "010", "87654321" becomes "01087654321"; a 7- or 8-character number with an empty
		// iZone is left as is.
		if ((Common.iCallNumber.length() == 7 || Common.iCallNumber.length() == 8)
				&& Common.iZone.length() != 0) {
				Common.iCallNumber = Common.iZone + Common.iCallNumber;
		}
		Intent intent = new Intent();
		intent.setClass(CallLogDetail.this, CallWaitActivity.class);
		startActivity(intent);
	}
	/**
	 * Shows a confirm dialog; only the positive button does anything, through
	 * OnDeleteClickListener.
	 */
	private void Delete()
	{			
			 View view = LayoutInflater.from(CallLogDetail.this).inflate(
					 R.layout.dialog_title, null);
			 AlertDialog.Builder builder=new AlertDialog.Builder(CallLogDetail.this);
	         builder.setCustomTitle(view)
	         .setMessage(R.string.contact_detail_dialog_del)
	         .setNegativeButton(R.string.app_cancel, null)
	         .setPositiveButton(R.string.app_ok,new OnDeleteClickListener()).show();
	}
	/**
	 * Looks up the first contact whose display name equals Common.iCallName and deletes that
	 * contact's raw contacts. If no contact matches, _id stays -1, the delete removes 0 rows, and
	 * the failure toast appears instead of finishing.
	 */
	private class OnDeleteClickListener implements
			DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ContentResolver conResolver = getContentResolver();
			Cursor cursor = conResolver.query(Contacts.CONTENT_URI,
					new String[] { Contacts._ID },
					Contacts.DISPLAY_NAME + "=?",
					new String[] {Common.iCallName }, null);
			int _id = -1;
			if (cursor.moveToFirst()) {
				_id = cursor.getInt(cursor.getColumnIndex(Contacts._ID));
			}
			cursor.close();
			int affectedRow = conResolver.delete(
					RawContacts.CONTENT_URI,
					RawContacts.CONTACT_ID + "=?",
					new String[] { String.valueOf(_id) });
			// When nothing was deleted, the activity stays open and the shared flags are left
			// unchanged.
			if (affectedRow == 0) // delete failed
			{
				Toast.makeText(CallLogDetail.this,
						R.string.contact_detail_del_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}
			Common.deleteContactFlag = true;
			Common.deleteCalllogFlag = true;//通话记录也需要更新状态
			CallLogDetail.this.finish();
		}
	}
		
    /** 通过一个电话号码找到联系人的id */
	public Long findContactIdByNumber(String number) {
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				PHONE_CONTACT_ID_LOOKUP_PROJECTION, null, null,
				Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");

		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			String phoneNumber = cursor.getString(cursor
					.getColumnIndex(Phone.NUMBER));
			phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
			if (number.equals(phoneNumber)) {
				Long id = cursor.getLong(cursor
						.getColumnIndex(Phone.CONTACT_ID));
				cursor.close();
				return id;
			}
		}
		cursor.close();
		return null;
	}
	/**
	 * Closes an open cursor only below API level 14; on newer levels it leaves the cursor
	 * untouched.
	 */
	private void closeCursor(Cursor oldCursor) {
		if (oldCursor != null && !oldCursor.isClosed()) {
			if (android.os.Build.VERSION.SDK_INT < 14) {
				oldCursor.close();
			}
		}
	}

	/**
	 * Wraps the shared record list without copying it. Each row shows a relative date, a duration
	 * and a direction label.
	 */
	private class CallLogDetailAdapter extends BaseAdapter {
		private ArrayList<CallLogData> mList;
		public CallLogDetailAdapter(ArrayList<CallLogData> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			// A null list is treated as empty rather than failing.
			if (mList == null)
				return 0;
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			if (mList == null)
				return null;
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; records carry no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			ViewHolder holder;
			CallLogData data = mList.get(position);
			// New rows inflate the item layout and cache its three text views in a ViewHolder tag.
			// Recycled rows reuse the cached views, so every field must be reset below.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(CallLogDetail.this).inflate(
						R.layout.calllogdetail_item, null);
				holder.typeView = (TextView) view.findViewById(R.id.calllog_detail_from);
				holder.dateView = (TextView) view.findViewById(R.id.calllogdetail_item_date);
				holder.durationView = (TextView) view.findViewById(R.id.calllogdetail_item_duration);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
				// DATE holds epoch milliseconds as text. It is shown relative to now at minute
				// resolution in abbreviated form, for example "5 mins ago".
				Long timer = Long.parseLong(data.date);
				String date = DateUtils.getRelativeTimeSpanString(timer,
						System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
						DateUtils.FORMAT_ABBREV_RELATIVE).toString();
				holder.dateView.setText(date);
				// A duration of 0 shows the calllog_call_wjt text. Any other value shows seconds,
				// for example 42 gives "42" followed by the calllogdetail_sec text.
				if((data.duration+"")!=null && data.duration != 0){
					holder.durationView.setText(data.duration+getString(R.string.calllogdetail_sec));
				}else{
					holder.durationView.setText(R.string.calllog_call_wjt);
				}
				
				String type = null;
				// Only incoming, outgoing and missed types set the type text; other types show none.
				holder.typeView.setText("");
				if(data.type!=null && !data.equals("")){
					// TYPE is parsed to an int and matched against the CallLog constants. The
					// missed type reuses the same calllog_call_wjt string as a zero duration.
					switch (Integer.parseInt(data.type)) {
					case Calls.INCOMING_TYPE:
						type = getString(R.string.calllog_type_in);
						holder.typeView.setText(type+"");
						break;
					case Calls.OUTGOING_TYPE:
						type = getString(R.string.calllog_type_out);
						holder.typeView.setText(type+"");
						break;
					case Calls.MISSED_TYPE:
						type = getString(R.string.calllog_call_wjt);
						holder.typeView.setText(type+"");
						break;
					default:
						break;
					}
				}
			
			return view;
		}

		/**
		 * Holds the row's looked-up text views as the view tag, so recycling skips findViewById.
		 */
		public class ViewHolder {
			public TextView  typeView;
			public TextView  dateView;
			public TextView  durationView;
		}

	}
	
	/**
	 * One class serves the SMS, clear-history and back views, and dispatches on the clicked view's
	 * id.
	 */
	private class OnAllClickListner implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.contact_detail_sms_normal:
				// The SMS target is Common.iCallNumber, which submitCall overwrites, not
				// mPhoneNumber from this screen's Intent.
				Uri smsUri = Uri.parse("smsto:" + Common.iCallNumber);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
				startActivity(intent);
				break;
			case R.id.contact_detail_del_button:
				Delete();
				break;
			case R.id.btn_clear_calllog:
				
				// Built once: the confirm layout's hint text is set, and a single listener handles
				// both its cancel and confirm views.
				if(clearConfirmDialog == null){
					 LayoutInflater inflater = LayoutInflater.from(CallLogDetail.this);
				     View	view = inflater.inflate(R.layout.dialog_confirm, null);
				     TextView confirm_hint = (TextView)view.findViewById(R.id.confirm_hint);
				     confirm_hint.setText(R.string.dialog_del_calllog);
				     OnClearLogClickListener listener = new OnClearLogClickListener();
				     ((TextView)view.findViewById(R.id.confirm_cancel)).setOnClickListener(listener);
				     ((TextView)view.findViewById(R.id.confirm_function)).setOnClickListener(listener);
				     clearConfirmDialog = new Dialog(CallLogDetail.this, R.style.confirmDialog);
					 
				     clearConfirmDialog.setContentView(view);
				}
				clearConfirmDialog.show();
				break;
			case R.id.btn_back:
				CallLogDetail.this.finish();
				break;

			default:
				break;
			}
		}

	}
	
	/**
	 * Handles the two buttons in the clear-history dialog and closes the dialog after either one.
	 */
	private class OnClearLogClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirm_cancel:
				if (clearConfirmDialog.isShowing()) {
					clearConfirmDialog.dismiss();
				}
				break;
			case R.id.confirm_function:
				ContentResolver resolver = getContentResolver();
				// Deletes every call-log row whose number equals mPhoneNumber exactly, the same
				// match getDataArray used.
				int count = resolver.delete(CallLog.Calls.CONTENT_URI, Calls.NUMBER+"=?",
						new String[] { mPhoneNumber });
				// On success, the shared list is emptied and a new adapter is bound over it, so
				// the screen shows no rows. Common.deleteCalllogFlag is also set. If 0 rows are
				// deleted, only a toast is shown and the list stays.
				if (count > 0) {
					Common.deleteCalllogFlag = true;
					mCallLogDetailList.clear();
					bindData();
				}else{
					Toast.makeText(CallLogDetail.this, R.string.calllog_detail_has_del_fail, 3000).show();
				}
			
				if (clearConfirmDialog.isShowing()) {
					clearConfirmDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();

		switch (radioButtonId) {
		case R.id.detail_all:
			call_log_vs.setDisplayedChild(0);
			cursor1.setVisibility(View.VISIBLE);
			cursor2.setVisibility(View.GONE);
			break;
		case R.id.detail_log:
			call_log_vs.setDisplayedChild(1);
			cursor1.setVisibility(View.GONE);
			cursor2.setVisibility(View.VISIBLE);
			break;
 
		default:
			break;
		}

	}


}
