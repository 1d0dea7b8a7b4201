/*
 * Shows the device call log as a list with one row per distinct number, under a header bar that
 * shows a connection status and the account balance. onCreate builds the list with
 * setListItemAdapter, sets up the header views, and starts a timer. Every 500 ms the timer polls
 * Common.isConnectingToInternet and posts status codes to a main-thread Handler, which relabels
 * the left button. onPause stops the timer and sets mTimeFlage so that onResume restarts it, and
 * onRestart rebuilds the list. Long-pressing a row deletes entries through a context menu, tapping
 * a row opens CallLogDetail, and dial-pad clicks feed Common.iCallNumber before submitCall opens
 * CallWaitActivity.
 */
package com.valrotec;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.adapter.CallLogAdapter;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.utils.AnalysisXML;
import com.fenberia.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LatestActivity extends ListActivity implements VIVOActivity.KeyInterface, View.OnClickListener, RequestTaskInterface {
	/**
	 * Replaced with a new adapter on every setListItemAdapter call, so it always wraps the current
	 * mCallLogList.
	 */
	CallLogAdapter mCallLogAdapter = null;
	/**
	 * Holds one entry per distinct normalized number, with times counting the repeats.
	 * setListItemAdapter clears and refills it.
	 */
	ArrayList<CallLogData> mCallLogList = new ArrayList<CallLogData>();
	/**
	 * Filled by getPhoneContacts. The call button searches it to find a name for the typed number.
	 */
	ArrayList<CallLogData> mContactList = new ArrayList<CallLogData>();
	/**
	 * getPhoneContacts reads columns by index, so this order matters: index 1 is the display name
	 * and index 2 is the number.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Photo.PHOTO_ID,
            Phone.CONTACT_ID };
	/**
	 * Set in onCreate, so getInstance returns the most recently created instance.
	 */
	public static LatestActivity INSTANCE;
	private static final String TAG = "LatestActivity";
	private SlidingLayout mSlidingDraw;
	public static final int MENU_ITEM_DELETE_CALL = 1;
	public static final int MENU_ITEM_DELETE_ALL = 2;
	/**
	 * Chooses what a row tap sends to the detail screen: 0 sends the row's In_Phone, and any other
	 * value sends 1.
	 */
	private int itemType = 0;
	private Timer mTimer = null;
    TextView mLeftTextView;
    TextView mCenterTextView;
    TextView mRightButton;
    ImageView mRightImage;
    LinearLayout btn_ly;
    Button mLeftButton;
    private Handler mHandler;
	EditText numberTextView = null;
	ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	/**
	 * Set to 1 by onPause and checked by onResume. Because onCreate already started the timer, the
	 * onResume that follows it sees 0 and does not schedule a second time.
	 */
	private int mTimeFlage = 0;
	private boolean mDaHaoFlag = false;
	private ArrayList<String> mCallLogToDaHao = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.latest);
		getApplicationContext();
		Common.getUserInfo(this);
		INSTANCE = this;
		// Builds the call-log list before initView. It only touches the list adapter, not the
		// header views.
		setListItemAdapter("", null);
		initView();
		// The Handler is built on the main thread so that the timer's background thread can post
		// codes and the button is relabelled on the UI thread. It must exist before startTimer
		// runs, because the task's first run has zero delay.
		mHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg) 
			{
				super.handleMessage(msg);
				// Codes 1, 2 and 3 select the no-connection, connecting and connected labels. Any
				// other code, such as the 4 posted by the timer, matches no case here and changes
				// nothing.
				switch (msg.what) 
				{
					case 1:
                        mLeftButton.setText(R.string.network_no_connect);
						break;
					case 2:
                        mLeftButton.setText(R.string.network_connecting);
						break;
					case 3:
                        mLeftButton.setText(R.string.network_connected);
						break;
				}
			};
		};
		startTimer();
		if (Common.iMyPhoneNumber.length() > 0)
		{
			int rel = Common.isConnectingToInternet(this);
		}
	}
	
	private TimerTask mTimerTask = null;
	/**
	 * Reuses an existing timer and task when present. stopTimer nulls both, so each restart builds
	 * fresh objects; this is needed because a cancelled java.util.Timer or TimerTask cannot be
	 * scheduled again.
	 */
	private void startTimer()
	{
		if (mTimer == null)
		{
			mTimer = new Timer();
		}
		if (mTimerTask == null)
		{
			mTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					// Each of the three checks makes a fresh call, and each result is compared to
					// a different code. If the status changes between calls, one tick can post no
					// message or two.
					int flage = Common.isConnectingToInternet(LatestActivity.this); 
					{
						if (flage == 1)
						{
							mHandler.sendEmptyMessage(1);
						}
					}
					
					flage = Common.isConnectingToInternet(LatestActivity.this); 
					{
						if (flage == 2)
						{
							mHandler.sendEmptyMessage(2);
						}
					}
					
					flage = Common.isConnectingToInternet(LatestActivity.this); 
					{
						if (flage == 3)
						{
							mHandler.sendEmptyMessage(3);
						}
					}
					// Consumes the shared flag: code 4 is posted once, then the flag is cleared
					// until other code sets it again.
					if (Common.iIsRequestDaHao)
					{
						mHandler.sendEmptyMessage(4);
						Common.iIsRequestDaHao = false;
					}
				}
			};
		}
		if (mTimer != null && mTimerTask != null )
			mTimer.schedule(mTimerTask, 0, 500);
	}
	
	/**
	 * Cancels and nulls both the timer and the task. It tolerates nulls, so calling it from
	 * onPause and then onDestroy is harmless.
	 */
	private void stopTimer()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	public static LatestActivity getInstance() {
		return INSTANCE;
	}

	public void initView() {
		// Long-pressing a list row opens the menu built in onCreateContextMenu.
		this.registerForContextMenu(getListView());

        mLeftTextView = (TextView) findViewById(R.id.index_left_tx);
        mLeftTextView.setVisibility(View.GONE);
        mCenterTextView = (TextView) findViewById(R.id.index_center_tx);
        mCenterTextView.setVisibility(View.VISIBLE);
        btn_ly = (LinearLayout)findViewById(R.id.index_btn_ly);
        btn_ly.setVisibility(View.VISIBLE);
        btn_ly.setOnClickListener(this);
        mCenterTextView.setText(R.string.bar_zjth);
        // The label is Common.iBalance followed by the balance_20 string. postExecute and onResume
        // build it the same way.
        String balance = Common.iBalance+getString(R.string.balance_20);
        mRightButton = (TextView) findViewById(R.id.index_btn_tx);
        mRightButton.setText(balance);
        mRightImage = (ImageView) findViewById(R.id.index_btn_img);
        mRightImage.setBackgroundResource(R.drawable.more_balance_inquiry);
        mLeftButton = (Button) findViewById(R.id.index_left_img);
        mLeftButton.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Normalizes each number by removing hyphens and then spaces, so "138-0013 8000" becomes
	 * "13800138000". date is left empty and type null, because these entries are used only to
	 * match numbers to names.
	 */
	private void getPhoneContacts() {
		mContactList.clear();
		ContentResolver resolver = getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		startManagingCursor(phoneCursor);
		while (phoneCursor.moveToNext()) {
			CallLogData dada = new CallLogData();
			String phoneNumber = phoneCursor.getString(2);
			String number = phoneNumber.replaceAll("-", "");
			dada.number = number.replace(" ", "");
			dada.name = phoneCursor.getString(1);
			dada.date = "";
			dada.type = null;
			mContactList.add(dada);
		}
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_ITEM_DELETE_CALL, 0, this.getString(R.string.callLog_delete_entry));
		menu.add(0, MENU_ITEM_DELETE_ALL, 0, this.getString(R.string.callLog_delete_all));
	}

	/**
	 * Finds the tapped row through the menu info's list position. It returns false when the cast
	 * fails or the item is null.
	 */
	public boolean onContextItemSelected(MenuItem aItem) {
		AdapterView.AdapterContextMenuInfo menuInfo;
		CallLogData data;
		try {
			menuInfo = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
			data = (CallLogData) getListAdapter().getItem(menuInfo.position);
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}
		if (data == null) {
			return false;
		}
		switch (aItem.getItemId()) {
		// Deletes every log entry for the row's number, then rebuilds the list. This branch
		// returns false whether or not the delete succeeds.
		case MENU_ITEM_DELETE_CALL:
			String number = data.number;
			if (number != null && number.length()>0) {
				boolean result = PhoneUtilsFunction.deleteCallLogByNumber(LatestActivity.this, number);
				if (result == false) {
					Toast.makeText(getApplicationContext(), this.getString(R.string.callLog_delete_fail), 3000).show();
					return false;
				}
				Toast.makeText(getApplicationContext(), this.getString(R.string.callLog_delete_success), 3000).show();
				this.setListItemAdapter("", null);
			}
			return false;
		case MENU_ITEM_DELETE_ALL:
			// Clearing the whole log happens only when the user presses the positive button. The
			// negative button just dismisses the dialog.
			new AlertDialog.Builder(this).setTitle(R.string.callLog_delDialog_title).setMessage(R.string.callLog_delDialog_message)
					.setPositiveButton(R.string.callLog_delDialog_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							clearCallLog();
						}
					}).setNegativeButton(R.string.callLog_delDialog_no, null).show();
			return true;
		}
		return false;
	}

	/**
	 * Stores the row's name in Common.iCallName before opening the detail screen, so the next
	 * screens can use it.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ListAdapter adapter = l.getAdapter();
		CallLogData item = (CallLogData) adapter.getItem(position);
		String number = item.number;
        Common.iCallName = item.name;
		if (itemType == 0) {
			if (number != null) {
				switchDetailActivity(number, item.In_Phone);
			}
		} else if (number != null) {
			switchDetailActivity(number,1);
		}
	}

	/**
	 * Queries date, number, cached name and type, using the provider's DEFAULT_SORT_ORDER (newest
	 * first) when sortOrder is null. Each number is kept at the position where it first appears,
	 * so under the default order every row carries that number's newest call.
	 */
	public void setListItemAdapter(String selection, String sortOrder) {

		String descOrAsc = sortOrder == null ? android.provider.CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder;
		mCallLogList.clear();
		Cursor cursor = this.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE }, selection, null, descOrAsc);
		startManagingCursor(cursor);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CallLogData data = new CallLogData();
			// Strips "-" and " " from the number. Numbers shorter than 3 characters after
			// stripping are skipped.
			String number = cursor.getString(1).replace("-", "").replace(" ", "");
			if (number.length() >= 3) {
				
				data.number = number;
				data.name =cursor.getString(2);
				data.date = cursor.getString(0);
				data.type = cursor.getString(3);
				// Marks entries that have no cached name with In_Phone 0. Named entries keep
				// CallLogData's default.
				if (data.name == null || data.name.equals(""))
				{
					data.In_Phone = 0;
				}
				Common.analysePhoneNumber(number);

				boolean isEqual = false;
				if (mCallLogList.size() == 0) {
					mCallLogList.add(data);
					continue;
				}
				// A linear search over the rows kept so far. For log entries A, B, A, the result
				// is [A, B], with A's times raised by one.
				for (int j = 0; j < mCallLogList.size(); j++) {
					if ((mCallLogList.get(j).number).equals(number)) {
						mCallLogList.get(j).times = mCallLogList.get(j).times + 1;
						isEqual = true;
						break;
					}
				}
				if (!isEqual) {
					mCallLogList.add(data);
				}
			}
		}

		mCallLogAdapter = new CallLogAdapter(mCallLogList, this);

		this.setListAdapter(mCallLogAdapter);
	}

	private void clearCallLog() {
		boolean result2 = PhoneUtilsFunction.clearCallLog(LatestActivity.this);
		if (result2) {
			Toast.makeText(getApplicationContext(), this.getString(R.string.callLog_delete_success), 3000).show();
			this.setListItemAdapter("", null);
		} else
			Toast.makeText(getApplicationContext(), this.getString(R.string.callLog_delete_fail), 3000).show();
	}

	/**
	 * A call needs a bound own number. Without one, a toast is shown and no screen opens.
	 */
	public void submitCall() {
		if (Common.iMyPhoneNumber.length() == 0) {
			Toast.makeText(this, R.string.app_tip_bangding, 3000).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(LatestActivity.this, CallWaitActivity.class);
		startActivity(intent);

	}

	public void popup() {

	}

	/**
	 * Sends the key to numberTextView, then drops the last character of Common.iCallNumber when it
	 * is non-empty. This happens for digits as well as for delete.
	 */
	private void keyPressed(int keyCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		numberTextView.onKeyDown(keyCode, event);
		if (Common.iCallNumber.length() > 0) {
			Common.iCallNumber = Common.iCallNumber.substring(0, Common.iCallNumber.length() - 1);
		}
	}

	
	/**
	 * Handles a server reply. Null or empty replies are ignored, and only a reply whose code is
	 * "0" updates Common.iBalance and the header label.
	 */
	public void postExecute(String res, int type)
	{
         if (res != null && res.length() !=0)
         {
        	 AnalysisXML parser = new AnalysisXML();
 			if (parser.paramXml(res, "code").equals("0")) 
 			{
 				Common.iBalance = parser.paramXml(res, "balance");
 				String balance = Common.iBalance+getString(R.string.balance_20);
 				mRightButton.setText(balance);
 			}
         }
	}
	
	/**
	 * Each dial-pad button maps to a KeyEvent code and goes through keyPressed.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_key_btn0:
			keyPressed(KeyEvent.KEYCODE_0);
			break;
		case R.id.popup_key_btn1:
			keyPressed(KeyEvent.KEYCODE_1);
			break;
		case R.id.popup_key_btn2:
			keyPressed(KeyEvent.KEYCODE_2);
			break;
		case R.id.popup_key_btn3:
			keyPressed(KeyEvent.KEYCODE_3);
			break;
		case R.id.popup_key_btn4:
			keyPressed(KeyEvent.KEYCODE_4);
			break;
		case R.id.popup_key_btn5:
			keyPressed(KeyEvent.KEYCODE_5);
			break;
		case R.id.popup_key_btn6:
			keyPressed(KeyEvent.KEYCODE_6);
			break;
		case R.id.popup_key_btn7:
			keyPressed(KeyEvent.KEYCODE_7);
			break;
		case R.id.popup_key_btn8:
			keyPressed(KeyEvent.KEYCODE_8);
			break;
		case R.id.popup_key_btn9:
			keyPressed(KeyEvent.KEYCODE_9);
			break;
		case R.id.popup_key_btn_star:
			keyPressed(KeyEvent.KEYCODE_STAR);
			break;
		case R.id.popup_key_btn_hash:
			keyPressed(KeyEvent.KEYCODE_POUND);
			break;
		case R.id.popup_key_btn_call:
			if (numberTextView.getText() == null || numberTextView.getText().toString().equals("")) {
				Toast.makeText(this, R.string.app_msg_phone_number_1, 3000).show();
				break;
			}
			String number = numberTextView.getText().toString();
			if (number != null) {
				// Sets the call name from the first contact whose normalized number equals the
				// typed text. If none matches, Common.iCallName keeps its previous value.
				Common.iCallNumber = number;
				for (int i = 0; i < mContactList.size(); i++) {
					CallLogData data = mContactList.get(i);
					String nm = data.number;
					String result = Common.analysePhoneNumber(nm);
					if (number.equals(result.replace("-", "").replace(" ", ""))) {
                        Common.iCallName = data.name;
						break;
					}
				}
			}
			// The input is cleared only after submitCall, and it is cleared even when submitCall
			// returned early because no number was bound.
			submitCall();
			numberTextView.setText("");
			break;
		// Opens the system contact-insert screen with the typed number in the "phone" extra. Empty
		// input does nothing.
		case R.id.popup_key_btn_add:
			if (numberTextView.getText() == null || numberTextView.getText().toString().equals(""))
				break;
			number = numberTextView.getText().toString();
			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			intent.putExtra("phone", number);
			startActivity(intent);
			break;
		case R.id.latest_sd_del:
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.index_btn_ly:
			break;
		}
	}
	public void insertContact(){
		if (numberTextView.getText() == null || numberTextView.getText().toString().equals(""))
			return;
		String number = numberTextView.getText().toString();
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra("phone", number);
		startActivity(intent);
	}
	/**
	 * Unlike the call button, this clears Common.iCallName and does not search the contact list.
	 */
	public void sumbitCall2() {
		if (numberTextView.getText() == null || numberTextView.getText().toString().equals("")) {
			Toast.makeText(this, R.string.app_msg_phone_number_1, 3000).show();
			return;
		}
		Common.iCallName = "";
		String number = numberTextView.getText().toString();
		if (number != null) {
            Common.iCallNumber = number;
        }
		submitCall();
		numberTextView.setText("");
	}
	
	private void switchDetailActivity(String number,int inphone)
	{

		// A number equal to the number_private string cannot be opened, so a toast is shown
		// instead of the detail screen.
		if (number.equals(this.getString(R.string.number_private)))
		{
    		String str = this.getString(R.string.app_net_tip1);
    		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
		}else
		{
			Intent intent = new Intent();
			intent.setClass(LatestActivity.this, CallLogDetail.class);
			intent.putExtra("number", number);
			intent.putExtra("inphone", inphone);
			startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		mDaHaoFlag = true;
		if (mTimeFlage > 0)
		{
			startTimer();
			mTimeFlage = 0;
		}
        String balance = Common.iBalance+getString(R.string.balance_20);
        mRightButton.setText(balance);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		setListItemAdapter("", null);

	}
	@Override
	protected void onPause() {
		super.onPause();
		stopTimer();
		mTimeFlage = 1;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}
}
