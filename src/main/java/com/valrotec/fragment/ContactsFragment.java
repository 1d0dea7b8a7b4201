/*
 * Shows the contact list held by VIVOApplication, with a letter bar for jumping, a search button
 * and an add-contact button. onCreateView binds the views, fills the list, sets the listeners and
 * registers a receiver. Each "refreshcontacts" broadcast reloads the list from VIVOApplication and
 * hands it to the adapter through the REFRESH message. contactNameList and contacts_adapter are
 * static, so every instance shares them. Tapping a row stores the contact's name and first number
 * in Common and opens ContactDetail, unless that number equals the private-number string.
 */
package com.valrotec.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.ContactDetail;
import com.valrotec.ContactSearchActivity;
import com.valrotec.VIVOApplication;
import com.valrotec.adapter.ContactsListAdapter;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.contacts.MyLetterListView;
import com.fenberia.R;

import java.util.ArrayList;

public class ContactsFragment extends Fragment implements View.OnClickListener,MyLetterListView.OnTouchingLetterChangedListener, AdapterView.OnItemClickListener {
    private  ListView mListView;
    private MyLetterListView mLetterListView;
    static private ArrayList<KaguPhones> contactNameList = new ArrayList<KaguPhones>();
    static private ContactsListAdapter contacts_adapter;

    private Gson gson;
    private View mother_view;
    private ProgressBar mProgressBar;

    /**
     * 快速搜索联系人
     */
    private LinearLayout mBtnSearchContact;
    private LinearLayout mBtnAddContact;
    /**
     * 广播接受者
     */
    private BroadcastReceiver refresh_receiver;
    /**
     * 应用上下文
     */
    private VIVOApplication application;
    private SharedPreferences sharedPreferences;
    private static final int REFRESH = 101;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment, and REFRESH
     * always passes the current static list to the static adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == REFRESH) {
                contacts_adapter.setList(contactNameList);
            }
        }
    };

    /**
     * 跳到联系人详情界面
     */
    public void switchToDetail(String name, String number,KaguPhones kaguphone){

        // A contact with no numbers reaches this point with "" and passes this check. A match only
        // shows a tip; no detail screen opens.
        if(number.equals(getString(R.string.number_private))){
            String tip = getString(R.string.app_net_tip1);
            Toast.makeText(getActivity(),tip, Toast.LENGTH_LONG).show();
            return;
        }

        // These fields are set before the activity starts, so they always hold the last contact
        // that was opened.
        Common.iCallName = name;
        Common.iCallNumber = number;

        //跳到联系人详情界面
        Intent explorer_intent = new Intent();
        // This putExtra overload only compiles if KaguPhones is Serializable or Parcelable.
        explorer_intent.putExtra("contact",kaguphone);
        explorer_intent.setClass(getActivity(), ContactDetail.class);
        startActivity(explorer_intent);
    }
    /**
     * 给联系人列表填充数据
     */
    private void setPhoneContacts() {
        // Replaces the static field with what VIVOApplication returns. The adapter receives it
        // only when REFRESH is handled, including when the receiver calls this method.
        contactNameList = VIVOApplication.getContactNameList();
        handler.sendEmptyMessage(REFRESH);
        Log.e("ContactsFragment", "\ufffd\ufffd\ufffd\u0536\u03f5\ufffd");
    }
    /**
     * 初始化广播接受者
     */
    private void initData() {
        if (refresh_receiver != null) {
            getActivity().unregisterReceiver(refresh_receiver);
        }
        refresh_receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                setPhoneContacts();
            }
        };

        IntentFilter filter =new IntentFilter();
        filter.addAction("refreshcontacts");
        // Any broadcast with action "refreshcontacts" reloads the list. A previously registered
        // receiver is unregistered above; the last one is unregistered in onDestroy.
        getActivity().registerReceiver(refresh_receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData, on the same activity.
        getActivity().unregisterReceiver(refresh_receiver);
    }


    /**
     * 初始化各种监听器
     */
    private void initListener() {
        mListView.setOnItemClickListener(this);
        mLetterListView.setOnTouchingLetterChangedListener(this);
        mBtnSearchContact.setOnClickListener(this);
        mBtnAddContact.setOnClickListener(this);


    }

    /**
     * 绑定界面组件
     */
    private void initView() {
        gson = new Gson();
        mProgressBar = (ProgressBar) mother_view.findViewById(R.id.contacts_progressbar);
        mLetterListView = (MyLetterListView) mother_view.findViewById(R.id.MyLetterListView01);
        mListView = (ListView) mother_view.findViewById(R.id.contactsView);
        // The adapter starts with whatever the static list holds. setPhoneContacts then loads the
        // application's list and posts REFRESH, so the adapter must already exist.
        contacts_adapter =  new ContactsListAdapter(getActivity(), contactNameList);
        mListView.setAdapter(contacts_adapter);
        setPhoneContacts();

        mBtnAddContact = (LinearLayout)mother_view.findViewById(R.id.btn_add_contact);
        mBtnSearchContact = (LinearLayout) mother_view.findViewById(R.id.btn_contact_search);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment_create","ContactsFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        mother_view = inflater.inflate(R.layout.fragment_contacts,container,false);

        initView();
        // initListener must follow initView, which finds every view it attaches listeners to.
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if(s == null)
            return;
        // The adapter's index maps the touched letter to a list position. A letter with no entry
        // gives null, and the list stays where it is.
        Integer position = contacts_adapter.getmAlphaIndexer().get(s);
        System.out.println("test poing");
        if (position != null) {
            mListView.setSelection(position);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row position is used directly as an index into contactNameList, the list the adapter
        // was last given.
        KaguPhones person = contactNameList.get(i);
        KaguPhones contact = person;
        String name = person.getDisplayName();
        String telephone = "";
        // Only the first number is passed on. A contact with no numbers passes "".
        if (contact.getPhoneNumList().size() != 0) {

            telephone = contact.getPhoneNumList().get(0);
        }
        //跳转到联系人详情界面
        switchToDetail(name, telephone,person);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_contact:

                // ACTION_INSERT on Contacts.CONTENT_URI asks the system to open its editor for a
                // new contact.
                Intent intent1 = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);

                getActivity().startActivity(intent1);
                break;
            case R.id.btn_contact_search:
                Intent intent = new Intent(getActivity(), ContactSearchActivity.class);
                getActivity().startActivity(intent);
                // The transition is set right after startActivity, which is when
                // overridePendingTransition takes effect.
                getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            default:
                break;
        }
    }
}
