/*
 * Shows the phone's contacts in an alphabetized list on the home screen and sends taps on to a
 * detail, add or search screen. onCreateView inflates the layout. initView then binds the views
 * and an adapter over the static contactNameList, initListener wires the list, letter bar and
 * buttons to this fragment, and initData registers a receiver for the "refreshcontacts" broadcast.
 * Each refresh copies the list held by VIVOApplication into contactNameList and posts REFRESH,
 * whose handler hands that list to the adapter. A letter touch scrolls to that letter's first row.
 * An item tap passes the contact's name and first number to switchToDetail, which checks login and
 * the private number before opening ContactDetail218.
 */
package com.valrotec.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.ContactDetail218;
import com.valrotec.ContactSearchActivity218;
import com.valrotec.VIVOApplication;
import com.valrotec.adapter.ContactsListAdapter;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.contacts.MyLetterListView;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;

import java.util.ArrayList;

/**
 * 主页里面的联系人界面
 * 
 * 
 */
@SuppressLint("InflateParams")
public class ContactsFragment218 extends Fragment implements
		View.OnClickListener, MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {

	/**
	 * Message code the handler treats as a request to reload the adapter from contactNameList.
	 */
	private static final int REFRESH = 101;
	private static ContactsListAdapter contacts_adapter;
	private MyLetterListView mLetterListView;
	private ListView mListView;
	private ProgressBar mProgressBar;
	/**
	 * Static, so every instance of this fragment shares it. onItemClick indexes this list by row
	 * position, so it must stay the same list the adapter shows.
	 */
	private static ArrayList<KaguPhones> contactNameList=new ArrayList<KaguPhones>();
	private ImageButton mBtnAddContact;
	private LinearLayout mBtnSearchContact;
	private SharedPreferences sharedPreferences;
	private View mother_view;
    private VIVOApplication application;
	private BroadcastReceiver refresh_receiver;

	private Gson gson;

	/**
	 * Picks one of three outcomes. An empty Common.iMyPhoneNumber opens the start screen. A number
	 * equal to the number_private string only shows a toast. Any other number is stored with the
	 * name in Common, and ContactDetail218 opens with the contact as the "contact" extra.
	 */
	public void switchToDetail(String iName, String iNumber,
			KaguPhones person) {

		// 用户没有登陆,跳转登陆界面
		if (Common.iMyPhoneNumber.equals("")) {
			Intent intent;
			try {
				// The start activity is looked up by class name at run time. If the lookup or the
				// launch throws, the exception is swallowed and nothing opens.
				intent = new Intent(CommonValues.getActivity(),
						Class.forName("com.valrotec.activity.StartActivity218"));
				startActivity(intent);
			} catch (Exception e) {
			}

		} else {
			if (iNumber.equals(getString(R.string.number_private))) {
				String tip = getString(R.string.app_net_tip1);
				Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG).show();
				return;
			} else {
				Common.iCallName = iName;
				Common.iCallNumber = iNumber;
				Intent intent = new Intent();
				intent.putExtra("contact", person);
				intent.setClass(getActivity(), ContactDetail218.class);
				startActivity(intent);
			}
		}

	}
	@SuppressWarnings("unused")
	private void setPhoneContacts() {
		// Takes the list held by VIVOApplication, then queues REFRESH, so the adapter update runs
		// later on the handler's looper rather than inside this call.
		contactNameList = VIVOApplication.getContactNameList();
		this.handler.sendEmptyMessage(REFRESH);
		Log.e("ContactsFragment", "\ufffd\ufffd\ufffd\u0536\u03f5\ufffd");
	}
	private void initData() {
		// onCreateView runs again whenever the view is recreated. Returning here keeps a single
		// receiver per fragment, and onDestroy unregisters that one.
		if (refresh_receiver != null) {
			return;
		}
		refresh_receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setPhoneContacts();
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action reloads the contacts through setPhoneContacts.
		intentFilter.addAction("refreshcontacts");
		getActivity().registerReceiver(refresh_receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refresh_receiver);

	}

	private void initListener() {
		mListView.setOnItemClickListener(this);
		mLetterListView.setOnTouchingLetterChangedListener(this);
		mBtnSearchContact.setOnClickListener(this);
		mBtnAddContact.setOnClickListener(this);
	}

	private void initView() {
		gson = new Gson();
		mProgressBar = (ProgressBar) mother_view
				.findViewById(R.id.contacts_progressbar);
		mLetterListView = (MyLetterListView) mother_view
				.findViewById(R.id.MyLetterListView01);
		mListView = (ListView) mother_view.findViewById(R.id.contactsView);
		// The adapter starts on the current static list, and setPhoneContacts then queues a
		// refresh from the application's list. The buttons are looked up afterwards, which works
		// because the refresh only runs once the handler receives the message.
		contacts_adapter = new ContactsListAdapter(getActivity(),
				contactNameList);
		mListView.setAdapter(contacts_adapter);
		setPhoneContacts();
		mBtnAddContact = (ImageButton) mother_view
				.findViewById(R.id.btn_add_contact);
		mBtnSearchContact = (LinearLayout) mother_view
				.findViewById(R.id.btn_contact_search);
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there and not in the caller of sendEmptyMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == REFRESH) {
				// 刷新联系人列表

				contacts_adapter.setList(contactNameList);

			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment_create", "ContactsFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		mother_view = inflater.inflate(R.layout.fragment_contacts_218, container,
				false);
		// Order matters: initListener needs the views that initView finds, and initData registers
		// the receiver only after the list and adapter exist.
		initView();
		initListener();
		initData();
		return mother_view;
	}

	public void onTouchingLetterChanged(String letter) {

		if (letter == null) {
			return;
		}

		// The adapter's alpha indexer maps a section letter to the first row of that section. If
		// it maps "C" to 12, the list jumps to row 12. A letter with no contacts gives null, and
		// the list stays where it is.
		Integer position = contacts_adapter.getmAlphaIndexer().get(letter);
		System.out.println("test poing");
		if (position != null) {
			mListView.setSelection(position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		KaguPhones current = contactNameList.get(position);

		String iName = current.getDisplayName();
		// A contact without numbers is passed on with an empty number. Otherwise the first stored
		// number is used.
		String iNumber = "";
		if (current.getPhoneNumList().size() != 0) {

			iNumber = current.getPhoneNumList().get(0);
		}

		switchToDetail(iName, iNumber, current);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_contact:
			// Opens the system contacts app's insert screen for a new contact.
			Intent intent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			getActivity().startActivity(intent);
			break;
		case R.id.btn_contact_search:
			Intent intent2 = new Intent(this.getActivity(),
					ContactSearchActivity218.class);
			getActivity().startActivity(intent2);
			// overridePendingTransition has to follow startActivity so that the custom enter and
			// exit animations apply to that launch.
			getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
			break;
		}
	}

}
