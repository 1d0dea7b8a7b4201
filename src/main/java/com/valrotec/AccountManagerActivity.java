/*
 * Builds an account-settings screen whose title bar has two buttons that both close it, and whose
 * body is a rounded list filled from two parallel resource-id arrays. Tapping a row dispatches on
 * its position, and the change-password and sign-out rows first require a non-empty
 * Common.iMyPhoneNumber, otherwise a toast shows the bind tip. Signing out clears the shared
 * static login fields in Common, persists them with Common.saveUserInfo, opens BangDingActivity,
 * broadcasts a "finish" action and closes this screen. The zone() dialog stores its input in
 * updateCert and calls saveUserInfo when the input passes a check, and re-prompts otherwise.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.ChangePasswordActivity;
import com.valrotec.setting.FindPasswordActivity;
import com.fenberia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManagerActivity extends Activity{
	
	 private CornerListView cornerListView1 = null;
	
	 EditText numberText;
     EditText passwordText;
     EditText oldPasswordText;
     EditText passwordText2;
	 TextView mTitleView;
     private Button title_btn_back;
	 private Button title_btn_ok;
	 private int request_type;
	 
	 /**
	  * Row icons, where index i pairs with menu_name_array1[i]; both arrays must keep the same
	  * length and order, because a row's position in onItemClick is this index.
	  */
	 int []menu_image_array1={
				R.drawable.more_updatepwd,R.drawable.more_findpwd,R.drawable.more_change_accout1};
	  int []menu_name_array1={
				R.string.more_title_4,R.string.more_title_5,R.string.more_title_7};

	 
	ProgressDialog progressDialog = null;
	private TextView tView;
	/**
	 * Holds the text last confirmed in the zone dialog and is overwritten on each OK press.
	 */
	private String updateCert = "";
	private String TAG = "AccountManagerActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountmanager);
		tView = (TextView)findViewById(R.id.tv_zone_view);
		mTitleView = (TextView)findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.more_title_15);
		title_btn_back = (Button)findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(1);
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_btn_ok = (Button)findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(1);
		title_btn_ok.setText(R.string.app_close_tip);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		createListView1();
		
	
	}
	/**
	 * Makes one map per row, resolving each name id to text, and binds the "title" and "img" keys
	 * to the title and img views of more_list_item. The loop runs over menuNameArray's length, so
	 * the image array must be at least as long or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private SimpleAdapter getMenuAdapter(int[] menuNameArray,int[] menuImageArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<menuNameArray.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title",this.getApplicationContext().getString(menuNameArray[i]));
			map.put("img", menuImageArray[i]);
			data.add(map);
	    }	
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data, R.layout.more_list_item, new String[] {"title", "img"}, new int[] {R.id.title, R.id.img});
		return simperAdapter;
	}
	
	private void createListView1(){
		//初始化list1
		cornerListView1 = (CornerListView) findViewById(R.id.account_list1);
		//将list1的数据匹配到list
		cornerListView1.setAdapter(getMenuAdapter(menu_name_array1,menu_image_array1));
		cornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {	
				
				// Position is the zero-based row index, so 0, 1 and 2 map to the entries of
				// menu_name_array1 in order.
				if(position == 0){
					// An empty Common.iMyPhoneNumber means no bound number, so the bind tip is
					// shown instead of opening the password screen.
					if(Common.iMyPhoneNumber.length()==0){
    					Toast.makeText(AccountManagerActivity.this, R.string.app_tip_bangding, 3000).show();
    				}else{
						Intent intent = new Intent(AccountManagerActivity.this,  ChangePasswordActivity.class);
						startActivity(intent);
    				}
 				}
				
				// Finding a password needs no bound number, so there is no check here.
				if(position == 1){
					Intent intent = new Intent(AccountManagerActivity.this,  FindPasswordActivity.class);
					startActivity(intent);
 				}
				
				if(position == 2){
					if(Common.iMyPhoneNumber.length()==0){
    					Toast.makeText(AccountManagerActivity.this, R.string.app_tip_bangding, 3000).show();
    				}else{
	 					// Fields are cleared before saveUserInfo so the persisted copy is wiped as
	 					// well; iVerification goes back to the string "0", not to empty.
	 					Common.iMyPhoneNumber = "";
	    				Common.iAccount = "";
	    				Common.iPassword = "";
	    				Common.iVerification = "0";
	    				Common.saveUserInfo(AccountManagerActivity.this);
	    				
	    				Intent intent = new Intent();
						intent.setClass(AccountManagerActivity.this, BangDingActivity.class);
						// CLEAR_TOP closes any activities above an existing BangDingActivity in
						// the task instead of stacking a new copy on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						// Sends an implicit broadcast with the action "finish" to any receiver
						// registered for it, then finishes this screen too.
						Intent istr = new Intent("finish");
						sendBroadcast(istr) ;
						finish();
    				}
					
 				}
				if (position == 3) {
					if(Common.iMyPhoneNumber.length()==0){
    					Toast.makeText(AccountManagerActivity.this, R.string.app_tip_bangding, 3000).show();
    				}else{
    					// zone() only builds the dialog, so show() is needed to display it.
    					zone().show();
    				}
				}
			}
		});	
	}
	
	/**
	 * Builds, without showing, a dialog with one text field set to empty. On OK the text goes into
	 * updateCert, and saveUserInfo runs when Common.isNumeric accepts it or it has exactly four
	 * characters, so "12ab" passes by length alone. Otherwise a toast appears and a new dialog is
	 * built and shown, repeating until the input passes or Cancel is pressed, whose listener adds
	 * nothing to the default dismiss.
	 */
	private AlertDialog zone(){
        final View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_zone, null);
         final EditText etZone = (EditText)view.findViewById(R.id.et_zone_edit);
         etZone.setText("");
        return new AlertDialog.Builder(AccountManagerActivity.this).setTitle("").setView(view)
                .setPositiveButton(R.string.app_ok,
                        new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateCert = etZone.getText().toString();
								if(Common.isNumeric(updateCert) || updateCert.length()==4){
									Common.saveUserInfo(AccountManagerActivity.this);
								}
								else{ 
									Toast.makeText(AccountManagerActivity.this, "", Toast.LENGTH_LONG).show();
									zone().show();
								}
							}
						})
						.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {   
				              public void onClick(DialogInterface dialog, int whichButton) {   
				              }   
				        })
                .create();
    }
	 
	/**
	 * Clears only the phone number and password in Common, without saving them and without
	 * touching iAccount.
	 */
	private void logout_ok() {
		Common.iMyPhoneNumber = "";
	    Common.iPassword = "";
	}  
}
