/*
 * Shows one contact's detail screen: a list of the contact's phone numbers and a list of up to ten
 * recent call-log entries for one number, with a radio group switching between the two pages of a
 * ViewSwitcher. The numbers come from a "contact" intent extra read in initView, or from a sticky
 * ContactsDetailsMessage that EventBus delivers during registration in onCreate if one was posted.
 * mPhoneNumber, set from Common.iCallNumber, selects which call-log rows onResume loads on a
 * worker thread, and mHandler brings the result back to the main thread. Tapping a number posts a
 * signed balance query and, if the balance is at least 0.5, stores the number in Common and opens
 * CallWaitActivity. Confirming delete removes contact rows found by Common.iCallName, sets
 * Common's delete flags and finishes.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.valrotec.adapter.CallLogDetailAdapter;
import com.valrotec.adapter.ContactDetailAdapter;
import com.valrotec.bean.ContactsDetailsMessage;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.mode.BalanceModel;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the OnClickListener for the two buttons of the contact-delete dialog built in Delete,
 * and as the radio group's listener; the screen buttons use OnAllClickListner instead.
 */
public class ContactDetail extends Activity implements OnClickListener,
        OnCheckedChangeListener {
    private ImageButton mBtnDelete;
    private TextView mDisplayName;
    private Dialog confirmDialog;
    private Dialog clearConfirmDialog;
    private ImageView mHead;
    private TextView mBtnClearCalllog;
    private ImageButton mBtnBack;
    private ListView mCallLogListView;
    private CallLogDetailAdapter _CallLogDetailAdapter;
    private MyListView mContactsNumList;
    private ContactDetailAdapter mContactDetailAdapter;
    private ViewSwitcher contact_detail_vs;
    private ImageView cursor1;
    private ImageView cursor2;
    private RadioGroup detail_rg;

    /**
     * Numbers shown by mContactsNumList; it is replaced by the intent extra's or the event's list,
     * or appended to when the event carries a single number.
     */
    private ArrayList<String> mPhoneNumList = new ArrayList<String>();
    /**
     * Projection used by findContactIdByNumber: the stored number and the id of the contact that
     * owns it.
     */
    private static final String[] PHONE_CONTACT_ID_LOOKUP_PROJECTION = new String[] {
        Phone.NUMBER, Phone.CONTACT_ID };
    /**
     * Number whose call log is loaded and cleared; when it is empty, onResume skips the load.
     */
    private String mPhoneNumber;
    private ArrayList<CallLogData> mCallLogDetailList = new ArrayList<CallLogData>();
    private boolean mshowFundsTip = true;

    /**
     * Message codes: 1 empties the shown log after a successful clear, 2 shows a delete-failure
     * toast, and 3 carries a fresh list from getDataArray. Created while the activity is
     * initialised, so it handles messages on the main thread, where adapters may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
            case 1:
                mCallLogDetailList.clear();
                // Relies on _CallLogDetailAdapter, which is first created by bindData when the
                // first message 3 arrives.
                _CallLogDetailAdapter.notifyDataSetChanged(mCallLogDetailList);
                break;
            case 2:
                Toast.makeText(ContactDetail.this, R.string.calllog_detail_has_del_fail, 3000).show();
                break;
            case 3:
                // Replaces the field with the worker's list rather than copying into it, which is
                // why bindData builds a new adapter.
                mCallLogDetailList = (ArrayList<CallLogData>) msg.obj;
                bindData();
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail);
        // Registering here can deliver a sticky event before initView runs, so initView's
        // assignments take effect last: a valid intent extra replaces the event's list, and
        // mPhoneNumber is reset to Common.iCallNumber.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }
    
    
    /**
     * Builds a new adapter on each call so the list view shows the list object that message 3 just
     * installed.
     */
    private void bindData(){
    	Log.e("test","bindData");
        _CallLogDetailAdapter = new CallLogDetailAdapter(
                mCallLogDetailList, ContactDetail.this);
        mCallLogListView.setAdapter(_CallLogDetailAdapter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("test","onResume");
        // The number is the selection argument of the call-log query, so there is nothing to query
        // without it.
        if(!TextUtils.isEmpty(mPhoneNumber)){
            // The content-resolver query runs off the main thread; its result returns through
            // mHandler, never by touching views here.
            new Thread(){
                @Override
                public void run(){
                	getDataArray();
                }
            }.start();
        }
    };
    
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void messageEventBus(ContactsDetailsMessage conDetailsMessage){
        // Only events tagged with this activity's name are handled; any other tag is ignored.
        if(conDetailsMessage.activityName.equals("ContactsDetailsActivity")){
            KaguPhones kaguPhones=conDetailsMessage.data;
            // A non-empty list replaces the current one; otherwise the single number is appended,
            // so the default empty list becomes a one-element list.
            if (kaguPhones.getPhoneNumList()!=null&&kaguPhones.getPhoneNumList().size()>0){
                mPhoneNumList=kaguPhones.getPhoneNumList();
            }else {
                mPhoneNumList.add(kaguPhones.getPhoneNum());
            }
            // During register in onCreate the adapter is not built yet; initView then uses the list.
            if (mContactDetailAdapter != null) {
                mContactDetailAdapter.updateData(mPhoneNumList);
            }
            // The first number becomes the call-log target; onResume uses it when initView has not
            // overwritten it.
            mPhoneNumber = mPhoneNumList.get(0);
        }
    }
    
    private void initView() {
        cursor1 = (ImageView) this.findViewById(R.id.cursor1);
        cursor2 = (ImageView) this.findViewById(R.id.cursor2);
        detail_rg = (RadioGroup) this.findViewById(R.id.detail_rg);
        contact_detail_vs = (ViewSwitcher) this
                .findViewById(R.id.contact_detail_vs);
        try {
            // A missing extra casts to null and the next call throws, and the empty catch absorbs
            // this, leaving the list as the event or the field initialiser set it.
            Serializable serializable=getIntent().getSerializableExtra("contact");
            KaguPhones kaguPhones=(KaguPhones)serializable;
            mPhoneNumList=kaguPhones.getPhoneNumList();
        }catch (Exception e){

        }
        mContactsNumList = (MyListView) this.findViewById(R.id.contact_detail_lv);
        // The adapter receives the current list object; later event lists reach it through
        // updateData.
        mContactDetailAdapter=new ContactDetailAdapter(ContactDetail.this,mPhoneNumList);
        mContactsNumList.setAdapter(mContactDetailAdapter);
        mContactsNumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps do nothing until the user's own number is set, since submitQuery sends and
                // signs with it.
                if (Common.iMyPhoneNumber.length() > 0)
                    submitQuery((String) mContactsNumList.getAdapter().getItem(i));
            }
        });
        mHead = (ImageView) this.findViewById(R.id.contact_detail_userimage);
        mDisplayName = (TextView) this.findViewById(R.id.contact_detail_dispname);
        mBtnClearCalllog = (TextView) this.findViewById(R.id.btn_clear_calllog);
        mBtnBack = (ImageButton)this.findViewById(R.id.btn_back);
        mBtnDelete = (ImageButton) this.findViewById(R.id.contact_detail_del_button);
        // Display name and call-log target come from Common, as set by the screen that opened this
        // one or by an earlier submitCall.
        mPhoneNumber = Common.iCallNumber;
        mDisplayName.setText(Common.iCallName);
        if (!TextUtils.isEmpty(Common.iCallNumber)) {
            Common.iCallNumber.substring(Common.iCallNumber.length() - 1, Common.iCallNumber.length());
        }
        if (Common.iCallName.equals("\ufffd\u0377\ufffd\ufffd\u7ef0")) {
            mHead.setImageResource(R.drawable.d_01_5);
        }
        mCallLogListView = (MyListView) this.findViewById(R.id.calllogdetail_list);
        // Removes dividers between call-log rows.
        mCallLogListView.setDividerHeight(0);
    }
    
    /**
     * 拨打记录
     */
    private void getDataArray() {
        
        // Loads the call-log rows whose NUMBER equals mPhoneNumber exactly, newest first. Runs on
        // the worker thread started in onResume and keeps no more than ten rows.
        ArrayList<CallLogData> list = new ArrayList<CallLogData>();
        Cursor cursor=null;
        try{
            cursor = getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {
                            CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.TYPE, CallLog.Calls.DURATION
                    }, CallLog.Calls.NUMBER + "=?",
                    new String[] {
                        mPhoneNumber
                    }, CallLog.Calls.DATE + " DESC");
            if(cursor!=null){
                int i=0;
                // moveToNext is evaluated before the count check, so after ten rows the cursor
                // advances once more and that row is never read.
                while (cursor.moveToNext() && i< 10) {
                    CallLogData _CallLogData = new CallLogData();
                    _CallLogData.number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    _CallLogData.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    _CallLogData.date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
                    _CallLogData.type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    _CallLogData.duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                    // A row stored with the number "-2" is shown with the private-number string
                    // instead.
                    if (_CallLogData.number.equals("-2")) {
                        _CallLogData.number = this.getString(R.string.number_private);
                    }
                    // A missing or empty cached name falls back to the number, so every row has a
                    // label.
                    if (_CallLogData.name == null || _CallLogData.name.equals("")) {
                        _CallLogData.name = _CallLogData.number;
                    }
                    list.add(_CallLogData);
                    i++;
                }
                // Sent whenever the cursor opened, so an empty result still arrives and clears the
                // view; an exception skips the message and the old list stays on screen.
                mHandler.obtainMessage(3, list).sendToTarget();
            }
        }catch (Exception e){

        }finally {
            // Closes the cursor on both the normal and the exception path.
            if(cursor!=null){
                cursor.close();
            }
        }
    }
    
    
    

    private void initListener() {
        detail_rg.setOnCheckedChangeListener(this);
        // Each button gets its own OnAllClickListner; the class keeps no state, so the instances
        // behave the same.
        mBtnClearCalllog.setOnClickListener(new OnAllClickListner());
        mBtnBack.setOnClickListener(new OnAllClickListner());
        mBtnDelete.setOnClickListener(new OnAllClickListner());
    }

    /**
     * @param phoneNumber 查询号码的号码值
     */
    private void submitQuery(final String phoneNumber){
        // Posts act, mobile, agent_id, a seconds timestamp and a token to the query endpoint, then
        // decides from the reply whether to place the call.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("act","balance");
        requestParams.addBodyParameter("mobile",Common.iMyPhoneNumber);
        requestParams.addBodyParameter("agent_id",Common.iAgentId);
        // Seconds, not milliseconds: 12345678 ms gives "12345".
        String time=Long.toString(System.currentTimeMillis()/1000);
        requestParams.addBodyParameter("time",time);
        // Time and key are appended straight after the mobile value with no separator; any change
        // to this layout changes the md5 sent as the token.
        String token="act=balance&agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+time+Common.tianhanKey;
        String afterPass= AppUtils.md5(token);
        requestParams.addBodyParameter("token", afterPass);
        httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only printed; no dialog or call follows.
                System.out.println("************-----------"+s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    // A reply without a "data" key throws here and ends in the catch, so no call
                    // is placed.
                    String datas=jsonObject.getString("data");
                    System.out.println(responseInfo.result);
                    // Only code 4000 goes on to the balance check; any other code shows the
                    // reply's "msg" text.
                    if(jsonObject.getInt("code")==4000){
                        BalanceModel balanceModel=new BalanceModel();
                        // Parses the whole reply again as a BalanceModel; the object built on the
                        // line above is discarded.
                        balanceModel=new Gson().fromJson(responseInfo.result,BalanceModel.class);
                        String balance=String.valueOf(balanceModel.getData().getBalance());
                        String validTime=String.valueOf(balanceModel.getData().getValid_time());
                        // Balance 0.49 opens the top-up dialog; 0.5 or more places the call.
                        if(Float.parseFloat(balance)<0.5){
                            showNotFundsDialog(getResources().getString(R.string.not_funds_tip1),getResources().getString(R.string.not_funds_msg1));
                        }else {
                            submitCall(phoneNumber);
                        }
                    }else {
                        Toast.makeText(ContactDetail.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 资金不足充值提示框
     * @param title
     * @param msg
     */
    private void showNotFundsDialog(String title, String msg) {
        // The reply can arrive after the user has left; showing a dialog on a finishing activity
        // would fail, so the dialog is skipped.
        if (this.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(ContactDetail.this).setTitle(title).setIcon(
                android.R.drawable.ic_dialog_info).setMessage(msg)
                .setPositiveButton(R.string.not_funds_go,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // ChongZhiActivity receives its arguments as a Bundle under "KEY",
                                // here TYPE 3 and the recharge-card name.
                                Bundle bundle_conten = new Bundle();
                                bundle_conten.putInt("TYPE", 3);
                                bundle_conten.putString("NAME",
                                        getString(R.string.app_chongzhika_3));
                                Intent intent = new Intent();
                                intent.putExtra("KEY", bundle_conten);
                                intent.setClass(ContactDetail.this,
                                        ChongZhiActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton(R.string.not_funds_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    public void submitCall(String phoneNumber) {
        // The call flow needs the user's own number; without it the user is told to bind one.
        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(ContactDetail.this, R.string.app_tip_bangding,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The Common fields are the handoff to CallWaitActivity, which is started with no extras.
        Common.iCallName = mDisplayName.getText().toString();
        Common.iCallNumber = Common.analysePhoneNumber(phoneNumber);
        Common.iCallNumber = Common.iCallNumber.replace("-", "");
        Common.iCallNumber = Common.iCallNumber.replace(" ", "");
        // Short local numbers get the area code: "1234567" with iZone "010" becomes "0101234567".
        // Other lengths, or an empty iZone, are left as they are.
        if ((Common.iCallNumber.length() == 7 || Common.iCallNumber
                .length() == 8) && Common.iZone.length() != 0) {
            Common.iCallNumber = Common.iZone + Common.iCallNumber;
        }
        Intent i = new Intent();
        i.setClass(ContactDetail.this, CallWaitActivity.class);
        startActivity(i);
    }

    /**
     * Builds the confirmation dialog once and reuses it; both of its buttons report to this
     * activity's onClick.
     */
    private void Delete() {
        if (confirmDialog == null) {
            View _view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
            TextView hint = (TextView) _view.findViewById(R.id.confirm_hint);
            hint.setText(R.string.contact_detail_dialog_del);
            TextView canncel = (TextView) _view.findViewById(R.id.confirm_cancel);
            canncel.setOnClickListener(this);
            TextView function = (TextView) _view.findViewById(R.id.confirm_function);
            function.setText(R.string.delete);
            function.setOnClickListener(this);
            confirmDialog = new Dialog(this, R.style.confirmDialog);
            confirmDialog.setContentView(_view);
        }
        confirmDialog.show();
    }

    private class OnDeleteClickListener implements
            android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String _id = getContactId(Common.iCallName);

            ContentResolver resolver = getContentResolver();

            resolver.delete(Contacts.CONTENT_URI,
                    Contacts._ID + " =?", new String[] {
                        "" + _id
                    });
            resolver.delete(RawContacts.CONTENT_URI,
                    RawContacts.CONTACT_ID + " =?", new String[] {
                        "" + _id
                    });
            Common.deleteContactFlag = true;
            Common.deleteCalllogFlag = true;
            ContactDetail.this.finish();
        }
    }

    /**
     * Returns the _ID of the last contact whose display name equals _name, or "" when none match.
     */
    @SuppressWarnings("deprecation")
    private String getContactId(String _name) {
        String id = "";

        /** 根据姓名求id **/
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        ContentResolver resolver = ContactDetail.this.getContentResolver();
        Cursor cursor = resolver.query(uri, null, Contacts.DISPLAY_NAME
                + "=?", new String[] {
            _name
        }, null);

        // Each match overwrites id, so with duplicate names the last row returned wins.
        while (cursor.moveToNext()) {
            int nameFieldColumnIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
            id = cursor.getString(cursor.getColumnIndex(Contacts._ID));
        }

        cursor.close();
        return id;
    }

    /**
     * Scans every phone row in sort-key order, strips spaces and hyphens from the stored number,
     * and compares it with the target exactly, without normalising the target. Returns the owning
     * contact id of the first match, or null when nothing matches or the query gives no cursor.
     */
    public Long findContactIdByNumber(String targetPhoneNumber) {

        // 1. 查找所有的联系人的电话号码

        Cursor phoneCursor = getContentResolver().query(
                Phone.CONTENT_URI, PHONE_CONTACT_ID_LOOKUP_PROJECTION,
                null, null, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");

        if (phoneCursor == null) {
            return null;
        }
        while (phoneCursor.moveToNext()) {
            String phoneNumber = phoneCursor.getString(phoneCursor
                    .getColumnIndex(Phone.NUMBER));
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.replace("-", "");
            // 2. 与目标号码匹配

            if (targetPhoneNumber.equals(phoneNumber)) {
                Long contactIDFound = phoneCursor.getLong(phoneCursor
                        .getColumnIndex(Phone.CONTACT_ID));
                // Closes the cursor before the early return, since the final close below is
                // skipped on this path.
                closeCursor(phoneCursor);
                return contactIDFound;
            }
        }
        closeCursor(phoneCursor);
        return null;
    }

    /**
     * Accepts null or already-closed cursors, so callers can call it on any path.
     */
    @SuppressLint("NewApi") private void closeCursor(Cursor phoneCursor) {
        if (phoneCursor != null && !phoneCursor.isClosed()) {
            phoneCursor.close();
        }
    }

    protected void onDestroy(){
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Routes the screen's buttons by view id: back, clear log, delete contact and SMS.
     */
    private class OnAllClickListner implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.confirm_cancel:
                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    break;
                case R.id.btn_clear_calllog:
                    // The clear-log dialog reuses the confirm layout but sends its buttons to
                    // OnClearLogClickListener, so its confirm button clears the log instead of
                    // running the contact delete in this activity's onClick.
                    if (clearConfirmDialog == null) {
                        View _view = LayoutInflater.from(ContactDetail.this).inflate(R.layout.dialog_confirm,
                                null);
                        TextView hint = (TextView) _view.findViewById(R.id.confirm_hint);
                        hint.setText(R.string.dialog_del_calllog);
                        OnClearLogClickListener onClearLogClickListener =
                                new OnClearLogClickListener();
                        TextView canncel = (TextView) _view.findViewById(R.id.confirm_cancel);
                        canncel.setOnClickListener(onClearLogClickListener);
                        TextView function = (TextView) _view.findViewById(R.id.confirm_function);
                        function.setOnClickListener(onClearLogClickListener);
                        clearConfirmDialog = new Dialog(ContactDetail.this, R.style.confirmDialog);
                        clearConfirmDialog.setContentView(_view);
                    }
                    clearConfirmDialog.show();
                    break;
                case R.id.contact_detail_del_button:
                    Delete();
                    break;
                case R.id.contact_detail_sms_normal:
                    // Opens an SMS composer addressed to Common.iCallNumber.
                    ContactDetail.this.startActivity(new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+Common.iCallNumber)));
                    break;
                case R.id.btn_back:
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Handles the clear-log dialog: cancel only dismisses it, and confirm dismisses it and then
     * deletes the call log for mPhoneNumber.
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
                    if (clearConfirmDialog.isShowing()) {
                        clearConfirmDialog.dismiss();
                    }
                    // With no target number, the dialog closes and nothing is deleted or reported.
                    if(mPhoneNumber!=null && mPhoneNumber.length()>0) {
                        // On success, message 1 empties the shown list on the main thread; a
                        // failed delete leaves it unchanged.
                        if (!PhoneUtilsFunction
                                .deleteCallLogByNumber(ContactDetail.this,
                                        mPhoneNumber)) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.callLog_delete_fail),
                                    3000).show();
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.callLog_delete_success),
                                    3000).show();
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Buttons of the delete dialog from Delete: cancel dismisses it, and confirm looks up the
     * contact id by Common.iCallName.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_cancel:
                if (confirmDialog.isShowing())
                    confirmDialog.dismiss();
                break;
            case R.id.confirm_function:
                String _id = getContactId(Common.iCallName);
                ContentResolver resolver = getContentResolver();
                // Removes the Contacts row with that id and then every RawContacts row linked to
                // it; a name that matches no contact yields "" and neither selection matches any
                // row.
                resolver.delete(Contacts.CONTENT_URI, Contacts._ID + " =?", new String[] {"" + _id});
                resolver.delete(RawContacts.CONTENT_URI,RawContacts.CONTACT_ID + " =?",new String[] {"" + _id});
                // Sets Common's contact and call-log delete flags before the screen finishes.
                Common.deleteContactFlag = true;
                Common.deleteCalllogFlag = true;
                finish();
            default:
                break;
        }

    }

    /**
     * Reads the checked id from the group, which here equals checkedId. Child 0 pairs with cursor1
     * and child 1 with cursor2, and each case shows one indicator and hides the other.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int rid = group.getCheckedRadioButtonId();
        switch (rid) {
            case R.id.detail_all:
                contact_detail_vs.setDisplayedChild(0);
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                break;
            case R.id.detail_log:
                contact_detail_vs.setDisplayedChild(1);
                cursor1.setVisibility(View.GONE);
                cursor2.setVisibility(View.VISIBLE);
                break;
        }
    }

}
