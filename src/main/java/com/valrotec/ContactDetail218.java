/*
 * Shows one contact's phone numbers and recent call history, and lets the user dial a number,
 * clear that number's call log, or delete the contact. The number list comes from a sticky
 * EventBus message delivered during registration, or from the launching intent's "contact" extra
 * when that read succeeds. initView then sets mPhoneNumber from Common.iCallNumber, and onResume
 * queries the call log for it on a worker thread. The worker hands the rows to the main-thread
 * Handler, which rebinds the list. State is shared with other screens through static fields on
 * Common: the current call name and number, own number, zone and delete flags.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.valrotec.adapter.CallLogDetailAdapter;
import com.valrotec.adapter.ContactDetailAdapter218;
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetail218 extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{ //查看联系人
	/**
	 * Built lazily by Delete and reused on later taps; its two buttons report to this activity's
	 * onClick.
	 */
	private Dialog confirmDialog;
	private TextView mDisplayName;
	private ImageView mHead;
    private ImageButton mBtnDelete; //删除
    private TextView mBtnClearCalllog;   //清空通话记录
	private ImageButton mBtnBack;  //返回按钮
	private MyListView mCallLogListView;
	private CallLogDetailAdapter _CallLogDetailAdapter; //通话记录详情适配器
	/**
	 * The rows the call-log adapter shows; cleared and refilled in place by the Handler, so the
	 * field always refers to the same list object.
	 */
	private ArrayList<CallLogData> mCallLogDetailList = new ArrayList<CallLogData>(); 
	/**
	 * Number whose call log is queried and cleared; set by the sticky event, then overwritten in
	 * initView from Common.iCallNumber.
	 */
	private String mPhoneNumber;
	
	private boolean mshowFundsTip = true;//显示余额不足提示
	private ViewSwitcher contact_detail_vs;
	private RadioGroup detail_rg;
	private ImageView cursor1;
	private ImageView cursor2;
	
	/**
	 * Index 0 is the number column and index 1 the contact id; findContactIdByNumber reads columns
	 * by these positions, so the order matters.
	 */
	private static final String[] PHONE_CONTACT_ID_LOOKUP_PROJECTION={
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
	};
	
	/**
	 * Created on the first clear-log tap and reused; OnClearLogClickListener handles both of its
	 * buttons.
	 */
	private Dialog clearConfirmDialog;
	
	/**
	 * Created during construction on the main thread, so its messages run there: 1 empties the
	 * shown call log, 2 shows a failure toast, 3 carries rows from getDataArray.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1: // 删除成功
				mCallLogDetailList.clear();
				_CallLogDetailAdapter.notifyDataSetChanged(mCallLogDetailList);
				break;
			case 2: // 删除失败
				Toast.makeText(ContactDetail218.this, R.string.calllog_detail_has_del_fail, Toast.LENGTH_LONG).show();
				break;				
			case 3: // bind 数据
				mCallLogDetailList.clear();
				// msg.obj is the ArrayList built in getDataArray, so this unchecked cast holds for
				// message 3.
				mCallLogDetailList.addAll((ArrayList<CallLogData>) msg.obj);
				bindData();
				break;	
			default:
				break;
			
			}
		
		}	
	};
	private MyListView mContactsNumList;
	private ContactDetailAdapter218 mContactDetailAdapter218;
	/**
	 * Starts empty so the event's single-number branch has a list to append to; either branch can
	 * replace it.
	 */
	private ArrayList<String> mPhoneNumList = new ArrayList<String>();
	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_detail_218);
        //注册eventbus
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }
	 
	/**
	 * Builds a new adapter over the shared list on each call rather than notifying the old one.
	 */
	private void bindData(){
		Log.e("test", "bindData");
		_CallLogDetailAdapter = new CallLogDetailAdapter(mCallLogDetailList, this);
		
		mCallLogListView.setAdapter(_CallLogDetailAdapter);
	}
	
	@Override
	 protected void onResume() {
		 super.onResume();
		 Log.e("test", "onResume");
		 
		 // Runs on every resume, so the log reloads after returning from a call or another screen;
		 // skipped while no number is known.
		 if(!TextUtils.isEmpty(mPhoneNumber)){  //初始化进入详情页面，获取通话记录详情
			  
			  // The content query runs off the main thread; its result comes back as Handler
			  // message 3.
			  new Thread(){

				@Override
				public void run() {
					getDataArray();
				}
				  
			  }.start();
		  
		 }
	 }
	 
	 /**
	     * 接收号码
	     */
	    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	    public void messageEventBus(ContactsDetailsMessage contactsDetailsMessage) {
	        // Only messages tagged with this activity name are handled; any other tag is ignored.
	        if (contactsDetailsMessage.activityName.equals("ContactsDetailsActivity")) {
	 
	            KaguPhones kaguPhones = contactsDetailsMessage.data;
	            // Prefers the full number list; otherwise the single number is appended, e.g. an
	            // empty list and number "123" become ["123"].
	            if (kaguPhones.getPhoneNumList() != null && kaguPhones.getPhoneNumList().size() > 0) {
	                mPhoneNumList = kaguPhones.getPhoneNumList();
	 
	            } else {
	                mPhoneNumList.add(kaguPhones.getPhoneNum());
	            }
	            // During register in onCreate the adapter is not built yet; initView then uses the list.
	            if (mContactDetailAdapter218 != null) {
	                mContactDetailAdapter218.updateData(mPhoneNumList);
	            }
	 
	            //进入联系人详情页面查看通话记录
	        	mPhoneNumber = mPhoneNumList.get(0);
	        }
	    }
	 
	private void initView(){
		 cursor1 = (ImageView) findViewById(R.id.cursor1);
		 cursor2 = (ImageView) findViewById(R.id.cursor2);
		 detail_rg = (RadioGroup) findViewById(R.id.detail_rg);
		 contact_detail_vs = (ViewSwitcher) findViewById(R.id.contact_detail_vs);
		
		// A missing or wrongly typed extra throws inside the try and is swallowed, leaving
		// mPhoneNumList as it was.
		try{
			
			Intent intent = this.getIntent();
		    //读取所有号码序列化参数
		    KaguPhones kaguphones = (KaguPhones)intent.getSerializableExtra("contact");
		    mPhoneNumList = kaguphones.getPhoneNumList();
		}catch(Exception e){
		}
		 mContactsNumList =(MyListView)findViewById(R.id.contact_detail_lv);
		 mContactDetailAdapter218 = new ContactDetailAdapter218(this, mPhoneNumList);
		 mContactsNumList.setAdapter(mContactDetailAdapter218);
		 // Tapping a number stores it in Common.iCallNumber and opens the call screen directly,
		 // with no balance check.
		 mContactsNumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Common.iCallNumber = mPhoneNumList.get(position);
				Intent intent=new Intent();
				intent.setClass(ContactDetail218.this, CallWaitActivity218.class);
				startActivity(intent);
				
			}
		});
		
	     mHead = (ImageView)findViewById(R.id.contact_detail_userimage);
	     mDisplayName= (TextView)findViewById(R.id.contact_detail_dispname);
	     mBtnClearCalllog = (TextView) findViewById(R.id.btn_clear_calllog);
	     mBtnBack = (ImageButton) findViewById(R.id.btn_back);
	     mBtnDelete = (ImageButton)findViewById(R.id.contact_detail_del_button);
	    
	   	 mPhoneNumber = Common.iCallNumber;
	   	
	   	mDisplayName.setText(Common.iCallName);	   	

	   	String t = null;
		if (!TextUtils.isEmpty(Common.iCallNumber))
            t = Common.iCallNumber.substring (Common.iCallNumber.length () - 1,
			Common.iCallNumber.length ());
			// equals is called on Common.iCallName, so the caller must set it before this screen
			// opens.
			if(Common.iCallName.equals("\ufffd\u0377\ufffd\ufffd\u7ef0")){		
			mHead.setImageResource(R.drawable.d_01_5);
			}
		 	
		mCallLogListView = (MyListView) findViewById (R.id.calllogdetail_list);
		mCallLogListView.setDividerHeight(0);
		 	
		     
	}
	
	/**
	 * Runs on a worker thread. It collects at most 10 calls for mPhoneNumber, newest first, and
	 * sends them in message 3 only if the query returned a cursor and nothing threw.
	 * Exceptions are dropped, and the cursor is always closed.
	 */
	private void getDataArray() { 
        ArrayList<CallLogData> list = new ArrayList<CallLogData>();
        Cursor cursor = null;
        try {         
            ContentResolver resolver = getContentResolver();
            // Exact string match on the stored number, newest call first.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{"date","number","name","type","duration"}, "number=?", new String[]{mPhoneNumber}, "date DESC");
            if(cursor == null){
            	return;
            }
            int i = 0;
            // Stops after ten rows; with 25 matching calls, only the ten most recent are kept.
            while (cursor.moveToNext() && i<10){
                CallLogData calllogData = new CallLogData();
    			calllogData.number = cursor.getString(cursor.getColumnIndex("number"));
    			calllogData.name = cursor.getString(cursor.getColumnIndex("name"));
    			calllogData.date = cursor.getString(cursor.getColumnIndex("date"));					
                calllogData.type = cursor.getString(cursor.getColumnIndex("type"));// 类型
                calllogData.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                // The "-2" number marker is replaced with the localized private-number label.
                if(calllogData.number.equals("-2")){//添加号码显示默认为"私有号码"
                    calllogData.number = getString(R.string.number_private);	
                 }
                // An empty or null cached name falls back to the number, so each row has a label.
                if(calllogData.name==null || calllogData.name.equals("")){
                	calllogData.name = calllogData.number;
                }                       
                list.add(calllogData);
                i++;
            }   
                   
			// Posting hands the list to the main thread; the worker does not touch it afterwards.
			mHandler.obtainMessage(3, list).sendToTarget();

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
	/**
	 * The clear, back and delete buttons share one listener object; the radio group reports to
	 * this activity.
	 */
	private void initListener()
	{	
		detail_rg.setOnCheckedChangeListener(this);
		OnAllClickListner clickListner = new OnAllClickListner();
        mBtnClearCalllog.setOnClickListener (clickListner);
        mBtnBack.setOnClickListener (clickListner);
        mBtnDelete.setOnClickListener(clickListner);
	}

    /**
     * Dispatches by the clicked view's id; only ids listed in a case do anything.
     */
    private class OnAllClickListner implements View.OnClickListener {
        @Override
        public void onClick (View v) {
            switch (v.getId ()) {
                case R.id.contact_detail_sms_normal:
                    Intent i = new Intent (Intent.ACTION_SENDTO, Uri.parse ("smsto:"
                            + Common.iCallNumber));
                    startActivity (i);
                    break;
                case R.id.btn_clear_calllog:
                    // The dialog's hint, cancel and confirm views come from the shared
                    // dialog_confirm layout.
                    if(clearConfirmDialog == null){
                        View view = LayoutInflater.from(ContactDetail218.this).inflate
                                (R.layout.dialog_confirm, null);
                        TextView textTip = (TextView) view.findViewById (R.id.confirm_hint);
                        textTip.setText (R.string.dialog_del_calllog);
                        OnClearLogClickListener lsr = new OnClearLogClickListener();
                        TextView cancelTv = (TextView) view.findViewById (R.id.confirm_cancel);
                        cancelTv.setOnClickListener (lsr);
                        TextView confirmTv = (TextView) view.findViewById (R.id.confirm_function);
                        confirmTv.setOnClickListener (lsr);
                        clearConfirmDialog = new Dialog (ContactDetail218.this, R.style.confirmDialog);
                        clearConfirmDialog.setContentView (view);
                    }
                    clearConfirmDialog.show ();
                    break;
                case R.id.confirm_cancel:
                    if (confirmDialog.isShowing ())
                        confirmDialog.dismiss ();
                    break;
                case R.id.btn_back:
                    finish ();
                    break;
                case R.id.contact_detail_del_button:
                    Delete ();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Posts a signed balance query for the user's own number, then dials iNumber or offers a
     * recharge, depending on the reply.
     */
    private void submitQuery(final String iNumber) {
	HttpUtils httpUtils=new HttpUtils();
	RequestParams params=new RequestParams();
	params.addBodyParameter("act", "balance");
	params.addBodyParameter("mobile",Common.iMyPhoneNumber);
	params.addBodyParameter("agent_id", Common.iAgentId);
	// Seconds since the epoch; the same string is sent as "time" and hashed into the token.
	String time = Long.toString(System.currentTimeMillis() / 1000L);
	params.addBodyParameter("time", time);
	// The hashed text joins the parameters with no separator before time and key, e.g. agent_id
	// "7", mobile "555", time "100" give "act=balance&agent_id=7&mobile=555100" followed by
	// Common.tianhanKey.
	String token = AppUtils.md5(new StringBuffer().append("act=")
			.append("balance").append("&agent_id=").append(Common.iAgentId).append("&mobile=")
			.append(Common.iMyPhoneNumber).append(time).append(Common.tianhanKey).toString());
	params.addBodyParameter("token", token);
	
	httpUtils.send(HttpRequest.HttpMethod.POST,
			Common.ADVERTISEURL + "/api/oem/query",
			params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					System.out.println("************-----------"+msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						// getString throws JSONException when "data" is absent, which the catch
						// below handles.
						String data = jsonObject.getString("data");
						System.out.println(responseInfo.result);
						// Only code 4000 counts as success; any other code shows the server's
						// "msg" text.
						if (jsonObject.getInt("code") == 4000) {
							BalanceModel mode=new BalanceModel();
							mode = new Gson().fromJson(
									responseInfo.result,
									BalanceModel.class);

							String balance=String.valueOf(mode.getData().getBalance());
							String valid_time=String.valueOf(mode.getData().getValid_time());
							// Balances below 0.5 show the recharge dialog instead of dialing, e.g.
							// 0.3 shows the dialog and 0.5 dials.
							if(Float.parseFloat(balance)<0.5){
								showNotFundsDialog(getResources().getString(R.string.not_funds_tip1),
										getResources().getString(R.string.not_funds_msg1));									
							}else{
								submitCall (iNumber);
							}
						} else {
							Toast.makeText(ContactDetail218.this,
									jsonObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
}
    private void showNotFundsDialog(String title,String msg){
        // Showing a dialog on a finishing activity fails with a window error, so it returns early.
        if (isFinishing())
            return;

        new AlertDialog.Builder(ContactDetail218.this).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setMessage(msg)
                .setPositiveButton(R.string.not_funds_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The recharge screen receives a Bundle stored under the extra key "KEY",
                        // with TYPE 3 and a localized NAME.
                        Bundle bundle = new Bundle();
                        bundle.putInt("TYPE", 3);
                        bundle.putString("NAME", getString(R.string.app_chongzhika_3));
                        Intent intent = new Intent();
                        intent.putExtra("KEY", bundle);
                        intent.setClass(ContactDetail218.this, ChongZhiActivity.class);
                        startActivity(intent);

                    }
                }).setNegativeButton(R.string.not_funds_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }
	  /**
	   * Requires a bound own number; it normalizes the target into Common.iCallNumber and opens
	   * the call screen.
	   */
	  public void submitCall (String number)
	    {
	        if (Common.iMyPhoneNumber.length () == 0) {
	            Toast.makeText (ContactDetail218.this, R.string.app_tip_bangding,
	                    Toast.LENGTH_SHORT).show ();
	            return;
	        }
	        // The call screen reads the name and number from Common, so both are set before
	        // startActivity.
	        Common.iCallName = mDisplayName.getText().toString();
	        Common.iCallNumber = Common.analysePhoneNumber (number);
	        Common.iCallNumber = Common.iCallNumber.replace ("-", "");
	        Common.iCallNumber = Common.iCallNumber.replace (" ", "");
          
	        // Seven- or eight-character numbers count as local. If analysePhoneNumber returns
	        // "8765 4321", stripping gives "87654321", and zone "010" makes it "01087654321".
	        if(Common.iCallNumber.length() == 7 || Common.iCallNumber.length() == 8){
	            // 本地号码加上区号
	            if(Common.iZone.length() != 0)
	            	Common.iCallNumber = Common.iZone + Common.iCallNumber;             	
	        }
	         
	        Intent i = new Intent ();
            i.setClass(ContactDetail218.this, CallWaitActivity218.class);
	       startActivity (i);
	    }
	  
	    /**
	     * The confirm button's text is changed to the delete label; clicks go to this activity's
	     * onClick.
	     */
	    private void Delete() {
	        if (confirmDialog == null) {
	            View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
	            TextView textTip = (TextView) view.findViewById(R.id.confirm_hint);
	            textTip.setText(R.string.contact_detail_dialog_del);
	            TextView cancelTv = (TextView) view.findViewById(R.id.confirm_cancel);
	            cancelTv.setOnClickListener(ContactDetail218.this);
	            TextView confirmTv = (TextView) view.findViewById(R.id.confirm_function);
	            confirmTv.setText(R.string.delete);
	            confirmTv.setOnClickListener(ContactDetail218.this);
	            confirmDialog = new Dialog(this, R.style.confirmDialog);
	            confirmDialog.setContentView(view);
	        }
	        confirmDialog.show();
	    }
	    
	    /**
	     * Looks contacts up by exact display name and returns the _id of the last matching row, or
	     * "" when none match.
	     */
	    private String getContactId(String name)
	    {
	            String id = "";    
	        ContentResolver resolver = getContentResolver();
	            Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, "display_name=?", new String[]{name}, null);
	            //moveToNext方法返回的是一个boolean类型的数据
	            while (cursor.moveToNext()) {
	                    String columnName = ContactsContract.Contacts.DISPLAY_NAME; 
	                    cursor.getColumnIndex(columnName);
	                    id = cursor.getString(cursor.getColumnIndex("_id"));//获取contact_id
	            }
	            cursor.close();
	            return id;  
	    }  

	    /**
	     * 根据电话号码取得联系人ID
	     *
	     * @param number 电话号码
	     * @return null 表示不存在        
	     */
	    public Long findContactIdByNumber(String number) {
	        Cursor phoneCursor = null;
	        try {
	            // Loads every phone row sorted by sort key; the scan returns on the first row
	            // whose number matches.
	            phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            	PHONE_CONTACT_ID_LOOKUP_PROJECTION, null, null, "sort_key COLLATE LOCALIZED asc");

	            if (phoneCursor == null) {
	                return null;
	            }
	            while (phoneCursor.moveToNext()) {
	                // 取得电话号码
	                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
	                    PHONE_CONTACT_ID_LOOKUP_PROJECTION[0]));            
	                // Spaces and dashes are stripped from the stored number only, so callers must
	                // pass a number already in that form, e.g. stored "138-0000 1111" matches
	                // "13800001111".
	                phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
	                if (number.equals(phoneNumber)) {
	                    return phoneCursor.getLong(phoneCursor.getColumnIndex(
	                    		PHONE_CONTACT_ID_LOOKUP_PROJECTION[1]));
	                }
	            }

	        } finally {
	            // Runs on both the early return and the normal path, so the cursor is closed
	            // either way.
	            closeCursor(phoneCursor);
	        }
	        return null;
	    }

	    /**
	     * Accepts null or already closed cursors, so finally blocks can call it unconditionally.
	     */
	    private void closeCursor(Cursor cursor) {
	        if (cursor == null || cursor.isClosed()) {
	            return;
	        }
	        cursor.close();
	    }
	    
	    /**
	     * Deletes the contact found by display name, then its raw contacts, sets both Common
	     * delete flags and finishes the activity.
	     */
	    private class OnDeleteClickListener implements DialogInterface.OnClickListener {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	
	    	     String temp = getContactId(Common.iCallName);
	             ContentResolver resolver = getContentResolver();
	             //根据id删除联系人
	             resolver.delete(ContactsContract.Contacts.CONTENT_URI, "_id =?", new String[]{""+temp});
	             //根据id删除对应的原始联系人
	             resolver.delete(ContactsContract.RawContacts.CONTENT_URI, "contact_id =?", new String[]{""+temp});
	             Common.deleteContactFlag = true;
	             Common.deleteCalllogFlag = true;
	             finish();
	        }
	    }
	    
        /**
         * Confirm dismisses the dialog, then deletes every call-log entry for mPhoneNumber; on
         * success, message 1 empties the shown list without a new query.
         */
        private class OnClearLogClickListener implements View.OnClickListener  {

            @Override
            public void onClick (View v)
            {
                switch (v.getId()){
                    case R.id.confirm_cancel:
                        if (clearConfirmDialog.isShowing ())
                            clearConfirmDialog.dismiss ();
                        break;
                    case R.id.confirm_function:
                        if(clearConfirmDialog.isShowing())
                            clearConfirmDialog.dismiss ();
                        if(mPhoneNumber != null && mPhoneNumber.length() > 0){

                            if(!PhoneUtilsFunction.deleteCallLogByNumber(ContactDetail218.this,mPhoneNumber)){
                                Toast.makeText(getApplicationContext(),getString(R.string.callLog_delete_fail),Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getApplicationContext(),getString(R.string.callLog_delete_success),Toast.LENGTH_LONG).show();
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                        break;
                }
            }
        }

    @Override
    protected void onDestroy() {
        // Unregistering matches the register in onCreate; otherwise EventBus would keep a
        // reference to the destroyed activity.
        super.onDestroy();
        //解绑定
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the delete-confirm dialog: cancel dismisses it, and confirm removes the contact and
     * its raw contacts by the id found for Common.iCallName.
     */
    @Override
    public void onClick(View v) {
    	switch (v.getId())
        {
	        case R.id.confirm_cancel:
	        	if(confirmDialog.isShowing())
        			confirmDialog.dismiss();
	            break;
	        case R.id.confirm_function:
	        	 String temp2 = getContactId(Common.iCallName);
	             ContentResolver resolver2 = getContentResolver();
	             //根据id删除联系人
	             resolver2.delete(ContactsContract.Contacts.CONTENT_URI, "_id =?", new String[]{""+temp2});
	             //根据id删除对应的原始联系人
	             resolver2.delete(ContactsContract.RawContacts.CONTENT_URI, "contact_id =?", new String[]{""+temp2});
	        	// Both flags are set on Common before finish so they are in place when the next
	        	// screen resumes.
	        	Common.deleteContactFlag = true;
	   	     	Common.deleteCalllogFlag = true;
	   	     	finish();
	        default:
	            break;
         }
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		 // Reads the group's current selection; detail_all shows child 0 and detail_log child 1,
		 // and the cursor images mark the active tab.
		 int radioButtonId = group.getCheckedRadioButtonId();
		 
		 switch (radioButtonId) {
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
		default:
			break;
		 }
	}
}
