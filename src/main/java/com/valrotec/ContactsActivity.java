/*
 * Shows the phone's contacts as a list grouped under first-letter headers, with a side letter bar
 * that jumps to a group and briefly shows the letter in a floating overlay window.
 * getPhoneContacts copies the lists cached on the application object into this activity and builds
 * a new ListAdapter. That adapter's constructor also rebuilds mAlphaIndexer and mSections, which
 * the letter bar handler reads. A content observer on the system contacts is given
 * mContactsHandler, whose message 0 reloads contacts on a background thread, saves them as JSON
 * and sends a "fresh_contact_ui" broadcast. That broadcast and a sticky EventBus event both lead
 * back to getPhoneContacts, and tapping a row posts the contact as a sticky event before opening
 * the detail screen.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.bean.ContactsDetailsMessage;
import com.valrotec.bean.MessageBean;
import com.valrotec.contacts.HanziToPinyin;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.contacts.MyLetterListView;
import com.valrotec.db.SearchPhoneNumberInfoDB;
import com.valrotec.db.SearchPhoneNumberInfoHelper;
import com.valrotec.observer.CallLogsContentObserver;
import com.valrotec.utils.ContactsManager;
import com.valrotec.utils.MobileUtil;
import com.valrotec.utils.SharedPrefrencesUtil;
import com.fenberia.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *. 联系名单列表 */
public class ContactsActivity extends Activity implements View.OnClickListener {
	private String TAG = "ContactsActivity";
	private ListView mListView;
	private ListAdapter mAdapter;
	private ImageButton contacts_back;
	/**
	 * Full contact list copied from the application; mContactNameList below is the list the
	 * adapter shows, and item clicks index into it by row position.
	 */
	private List<KaguPhones> mContactList = new ArrayList<KaguPhones>();
	private List<KaguPhones> mContactNameList = new ArrayList<KaguPhones>();
	private MyLetterListView mLetterListView;
	private HashMap<String, Integer> mAlphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Same length as the adapter's list; only the index where a new letter run starts holds that
	 * letter, other slots stay null.
	 */
	private String[] mSections;
	private Handler mHandler;
	private TextView mOverLay;
	/**
	 * A Runnable posted on mHandler, not a thread of its own; it hides the overlay.
	 */
	private OverlayThread mOverlayThread;
	private ProgressBar mProgressBar;

	private SearchPhoneNumberInfoDB mSearchPhoneNumberInfoDB;
	private SearchPhoneNumberInfoHelper mSearchPhoneNumberInfoHelper;

	private List<KaguPhones> mSearchList;
	private ProgressDialog mProgressDialog;
	private boolean mAddContactPerson = false;

	private LinearLayout mBtnAddContact;

	private LinearLayout mBtnSearchContact;

	private VIVOApplication mApplication;
	private CallLogsContentObserver ContactsCO;

	private long mLastSystime;

	// 得到手机通讯录联系人信息
	private static final String[] PHONES_PROJECTION = new String[] { "_id",
			"display_name", "data1", "sort_key", "photo_id", "contact_id" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts);
		EventBus.getDefault().register(this);
		ContactsCO = new CallLogsContentObserver(this,mContactsHandler);
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI,
				false, ContactsCO);
		// initView must run before initListener and getPhoneContacts, since they attach listeners
		// to, fill and hide the views it looks up.
		initView();
		initVarible();
		initListener();
		registBroadcast();
		mHandler = new Handler();
		mApplication  = (VIVOApplication) getApplication();
		getPhoneContacts();
	}


	private void registBroadcast(){
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("fresh_contact_ui");
		intentFilter.addAction("finish");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps do
		// not reach it; this app's own "fresh_contact_ui" broadcast still does.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	/**
	 * Rebuilds both lists from the application's cached lists. Clearing first keeps repeated
	 * refreshes from adding duplicates. If the name list is empty, the previous adapter is told
	 * that its rows are gone and the progress bar stays as it is.
	 */
	private void getPhoneContacts() {
		Gson gson = new Gson();
		List<KaguPhones> contactsNameListJson = VIVOApplication.getInstance().getContactNameList();
		List<KaguPhones> contactsListJson = VIVOApplication.getInstance().getContactList();
		mContactList.clear();
		mContactNameList.clear();
		if (contactsNameListJson != null && contactsNameListJson.size() > 0){
			mContactNameList.addAll(contactsNameListJson);
		}
		if (contactsListJson != null && contactsListJson.size() > 0){
			mContactList.addAll(contactsListJson);
		}
		if (mContactNameList != null && mContactNameList.size() > 0) {
			setAdapter(mContactNameList);
			mProgressBar.setVisibility(View.GONE);
		} else if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 得到拼音
	private String getFirstPinYin(String str) {
		// Returns null for null input and an empty string when no tokens come back; otherwise each
		// token adds its target if type 2 or else its source, and the joined text is lower-cased,
		// so the result is the whole converted string, not only a first letter.
		String pinyinString = null;
		if (str == null) {
			return pinyinString;
		}
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(
				str);
		StringBuilder sb = new StringBuilder();
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				// 2 表示拼音类型的token
				if (2 == token.type) {
					sb.append(token.target);
				} else {
					sb.append(token.source);
				}
			}
			pinyinString = sb.toString().toLowerCase();
		} else {
			pinyinString = sb.toString();
		}
		return pinyinString;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Undoes onCreate's EventBus and content observer registrations and detaches the overlay
		// view that initView added straight to the window manager.
		EventBus.getDefault().unregister(this);
		getContentResolver().unregisterContentObserver(ContactsCO);
		// 销毁
		WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		windowManager.removeView(mOverLay);
		super.onDestroy();
	}

	/**
	 * 设置adapter
	 * 
	 * @param list
	 */
	private void setAdapter(List<KaguPhones> list) {
		// A new adapter is built every time, and its constructor rebuilds mAlphaIndexer and
		// mSections, so the letter bar always matches the latest list.
		mAdapter = new ListAdapter(list);
		if (mListView != null && mAdapter != null) {
			mListView.setAdapter(mAdapter);
		}
	}

	private void initVarible() {
		mSearchList = new ArrayList<KaguPhones>();
		mHandler = new Handler();
		// Must exist before the letter bar handler posts it for delayed hiding.
		mOverlayThread = new OverlayThread();
	}

	private void initView() {
		contacts_back = (ImageButton) this.findViewById(R.id.contacts_back);
		mProgressBar = (ProgressBar) this.findViewById(R.id.contacts_progressbar);
		mListView = (ListView) this.findViewById(R.id.contactsView);
		mOverLay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay,	null);
		// The overlay is inflated without a parent and added as its own application window that is
		// neither touchable nor focusable, so it floats over the list without taking touches.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		windowManager.addView(mOverLay, lp);
		mLetterListView = (MyLetterListView) this.findViewById(R.id.MyLetterListView01);

		mBtnAddContact = (LinearLayout) findViewById(R.id.btn_add_contact);

		mBtnSearchContact = (LinearLayout) findViewById(R.id.btn_contact_search);

	}

	private void initListener() {
		contacts_back.setOnClickListener(this);
		mListView.setOnItemClickListener(new OnContactItemClickListner());
		mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mBtnAddContact.setOnClickListener(new OnAddContactClickListener());

		mBtnSearchContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsActivity.this,ContactSearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
			}
		});
	}

	public void switchToDetail(String iCallName,String iCallNumber){
		// iCallNumber must not be null because equals is called on it; a private number shows a
		// toast and stops, otherwise the name and number go into Common's static fields before
		// ContactDetail starts.
		if(iCallNumber.equals(getString(R.string.number_private))){
			Toast.makeText(this, getString(R.string.app_net_tip1), Toast.LENGTH_LONG).show();
			return;
		}
		Common.iCallName = iCallName;
		Common.iCallNumber = iCallNumber;
		Intent intent = new Intent();
		intent.setClass(this, ContactDetail.class);
		startActivity(intent);
	}

	/*取首字母，英文字母转为大写，其他返回★*/
	private String getAlpha(String str){
		// Example: " alice" trims to "alice" and gives "A"; "1abc" gives "★", as do null and blank
		// input.
		if(str == null){
			return "★";
		}
		if(str.trim().length()==0){
			return  "★";
		}
		String sortStr = str.trim().substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if(pattern.matcher(sortStr).matches()){
            return sortStr.toUpperCase() ;
        }else{
            return "★";
        }
	}


	/*ListView适配器*/
	private class ListAdapter extends BaseAdapter {
		private List<KaguPhones> list;
		private LayoutInflater inflater;

		public ListAdapter(List<KaguPhones> list) {
			this.list = list;
			inflater = LayoutInflater.from(ContactsActivity.this);

			// Example: sort keys "Amy", "Anna", "Bob" give mSections ["A", null, "B"] and
			// mAlphaIndexer {A:0, B:2}. The list should be sorted so each letter forms one run; if
			// a letter starts two separate runs, the map keeps the later start.
			mAlphaIndexer = new HashMap<String, Integer>();
			// The list is expected to be non-null, since its size is read here.
			mSections = new String[this.list.size()];
			if (this.list != null) {
				String currentStr;
				String previewStr;
				for (int i = 0; i < this.list.size(); i++) {
					currentStr = getAlpha(this.list.get(i).getSort_key());
					if (i == 0) {
						mSections[0] = currentStr;
						mAlphaIndexer.put(currentStr, i);
					} else {
						// 上一个首字母
						previewStr = getAlpha(this.list.get(i - 1).getSort_key());
						// 和现在的不一样就记录下来
						if (!currentStr.equals(previewStr)) {
							mSections[i] = currentStr;
							mAlphaIndexer.put(currentStr, i);
						}
					}
				}
			}
		}


		// 设定ListView总条数，即List的大小
		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			}
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Rows are recycled; a new row stores its child views in a Holder tag so later binds
			// skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.contact_item, null);
				holder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_letters);
				holder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_number);
				holder.rltAlpha = convertView.findViewById(R.id.linearLayout8);
				holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
				holder.line = convertView.findViewById(R.id.v_line);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			KaguPhones mContent = (KaguPhones)getItem(position);
			// Reset to no header and a visible divider first, because a recycled row may still
			// show the header state of another position.
			holder.rltAlpha.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			String currentStr = getAlpha(mContent.getSort_key());
			String previewStr;
			boolean previewIsSame = false;
			// A header shows on row 0 or where the letter differs from the previous row; with
			// "Amy", "Anna" the second row has the same "A", so it gets only the divider.
			if(position > 0){
				KaguPhones mPreviewContent =(KaguPhones)getItem(position - 1);
				previewStr =getAlpha(mPreviewContent.getSort_key());
				if (previewStr.equals(currentStr)) {
					previewIsSame = true;
				}
			}
			if (!previewIsSame ||position == 0) {
				holder.rltAlpha.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
				TextView tvLetter = (TextView) holder.rltAlpha
						.findViewById(R.id.tv_letters);
				tvLetter.setText(currentStr);

			}
			holder.tvName.setText(mContent.getDisplayName());
			holder.tvPhoneNumber.setText(mContent.getPhoneNum());
			// The number is set but hidden.
			holder.tvPhoneNumber.setVisibility(View.GONE);
			holder.tvArea.setText(mContent.getArea());
			// nextInt(5) gives 0 to 4 and both 3 and 4 use contact_4; the avatar is chosen again
			// on each bind, so a row's picture can change when it is rebound.
			switch (new Random().nextInt(5)){
				case 0:
					holder.ivPhone.setImageResource(R.drawable.contact_1);
					break;
				case 1:
					holder.ivPhone.setImageResource(R.drawable.contact_2);
					break;
				case 2:
					holder.ivPhone.setImageResource(R.drawable.contact_3);
					break;
				case 3:
					holder.ivPhone.setImageResource(R.drawable.contact_4);
					break;
				default:
					holder.ivPhone.setImageResource(R.drawable.contact_4);
					break;
			}
			return convertView;
		}
	}


	/**
	 * Caches a row's child views; getView stores it as the row's tag and the item click listener
	 * reads it back.
	 */
	private class Holder {
		TextView tvAlpha;
		ImageView ivPhone;
		TextView tvName;
		TextView tvPhoneNumber;
		TextView tvArea;
		View rltAlpha;
		View line;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		finish();
	}


	private class OnContactItemClickListner implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows without a Holder tag or with missing name or number views are ignored.
			Holder holder = (Holder)view.getTag();
			if (holder == null) {
				return;
			}
			
			if (holder.tvName == null || holder.tvPhoneNumber == null) {
				return;
			}
			
			String iCallName = holder.tvName.getText().toString();
			String iCallNumber = holder.tvPhoneNumber.getText().toString();
			// The adapter was built from mContactNameList itself, so row positions index the same
			// list.
			KaguPhones phones = mContactNameList.get(position);
			// Posted sticky so the detail screen receives the contact even though it registers
			// after this post.
			EventBus.getDefault().postSticky(new ContactsDetailsMessage("ContactsDetailsActivity",mContactNameList.get(position)));
			// The number passed on is the contact's first phone number, or an empty string when it
			// has none.
			if(phones.getPhoneNumList().size()==0){
				switchToDetail(iCallName,"");
			}else{
				switchToDetail(iCallName, phones.getPhoneNumList().get(0));
			}
		}

	}
	
	
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			if (mOverLay != null) {
				mOverLay.setVisibility(View.GONE);
			}
		}
	}
	
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (s == null) {
				return;
			}
			
			// Touches before any adapter has been built, or with an empty list, do nothing.
			if (mAlphaIndexer == null || mAlphaIndexer.size() <= 0) {
				return;
			}
			
			
			// Letters with no contacts have no entry and are ignored.
			Integer position = mAlphaIndexer.get(s);
			if (position == null) {
				return;
			}
			
			// Example: with {A:0, B:2}, touching "B" gives position 2, mSections[2] is "B", the
			// list jumps to row 2 and the overlay shows "B".
			if (mSections[position] != null) {
				mListView.setSelection(position);
				mOverLay.setText(mSections[position]);
				mOverLay.setVisibility(View.VISIBLE);
				// Removing the pending hide before reposting restarts the timer, so quick letter
				// changes keep the overlay visible until the delay after the last one.
				mHandler.removeCallbacks(mOverlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				mHandler.postDelayed(mOverlayThread, 1500);
			}			
		}
	}

	public class PinyinComparator implements Comparator<KaguPhones> {
		@Override
		public int compare(KaguPhones o1, KaguPhones o2) {
			// Header words must be non-null. "#" always sorts before others and "@" after them,
			// and the rest compare case-insensitively; for example "b", "#", "@", "A" sort as "#",
			// "A", "b", "@".
			if (o1.getHeaderWord().equals("@")
					|| o2.getHeaderWord().toUpperCase().equals("#")) {
				return 1;
			} else if (o1.getHeaderWord().toUpperCase().equals("#")
					|| o2.getHeaderWord().toUpperCase().equals("@")) {
				return -1;
			} else {
				return o1.getHeaderWord().toUpperCase()
						.compareTo(o2.getHeaderWord().toUpperCase());
			}
		}
	}

	private class OnAddContactClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the system's insert-contact screen for a new entry in the Contacts provider.
			Intent intent = new Intent("android.intent.action.INSERT",ContactsContract.Contacts.CONTENT_URI);
			mAddContactPerson  = true;
			startActivity(intent);
		}
	}

	Handler mContactsHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message 0 is handled; the contact queries run on a new thread so the main
			// thread stays free, and each message starts another thread.
			if(msg.what==0){
				new Thread(new Runnable() {
					public void run() {
						ArrayList<KaguPhones> contactsNamesList = ContactsManager.getContacts(ContactsActivity.this);
						ArrayList<KaguPhones> allContactsList = MobileUtil.getAllContacts(ContactsActivity.this);
						// Replaces the application's full contact list before anything is saved or
						// broadcast.
						VIVOApplication.setContactList(allContactsList);
						Gson gson = new Gson();
          				String contactsNamesJson = gson.toJson(contactsNamesList);
          				String allContactsJson = gson.toJson(allContactsList);
          				// Both lists are kept as JSON in the "contacts" preferences under their
          				// own keys.
          				SharedPrefrencesUtil.saveData(ContactsActivity.this, "contacts", "allContactsJson", allContactsJson);
          				SharedPrefrencesUtil.saveData(ContactsActivity.this, "contacts", "contactsNamesJson", contactsNamesJson);
          				// The receiver in this activity gets this broadcast on the main thread and
          				// rebuilds the list through getPhoneContacts.
          				mApplication.sendBroadcast(new Intent("fresh_contact_ui"));
					}
				}).start();
			}
		}
	};

	@Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
	public void messageEventBus(MessageBean msg){
		// Delivered on the main thread, and as a sticky subscriber this also gets the latest
		// pending event at registration; only events addressed to "ContactsActivity" with event 1
		// reload the list.
		if(msg.activityName.equals("ContactsActivity")){
			switch (msg.event){
				case 1:
					getPhoneContacts();
					break;
				default:
					break;
			}
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("fresh_contact_ui")) {
				// 刷新主进程的UI
				Log.e("mBroadcastReceiver", "DialActivity refreshDataAndUI");
				getPhoneContacts();
			} else if (action.equals("finish")) {
				// The "finish" action ends the whole app process, not just this activity;
				// System.exit(0) runs only if killProcess throws.
				try {
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					System.exit(0);
				}
			}
		}
	};
}
