/*
 * Builds the "more" screen from four rounded lists. getMenuAdapter fills each list from a pair of
 * parallel title and icon arrays. Each list's click listener switches on the row position to open
 * another screen, share text, dial or open a web page. onCreate binds the views, builds the lists,
 * then loads the share text from the local message database. An update path also runs here: the
 * confirm dialog opens a progress dialog and starts DownLoadAPK, which reports back through
 * processUpate and postExecute, and postExecute branches on requestType.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.DownLoadAPK;
import com.valrotec.http.RequestTaskInterface;
import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.setting.AbountIntroActivity;
import com.valrotec.utils.AnalysisXML;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpIntroActivity;
import com.valrotec.setting.NewFavourableActivity;
import com.valrotec.setting.TwoDimensionActivity;
import com.fenberia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多
 */
public class MoreActivity extends Activity implements RequestTaskInterface, UpdateProcessInterface{

	private final static String TAG="MoreActivity";
	
	/**
	 * Customer-service call button in the title bar; initView shows it only when Common.serviceTel
	 * is longer than seven characters.
	 */
	private LinearLayout lyButton;
	
	private TextView mTitleView;
	private TextView mlyView;
	
	private CornerListView mCornerListView1;
	private CornerListView mCornerListView2;
	private CornerListView mCornerListView3;
	private CornerListView mCornerListView4;	
	
	/**
	 * Each image array pairs index for index with the name array of the same suffix.
	 * getMenuAdapter reads image[i] for every label i, so an image array must be at least as long
	 * as its name array. An entry's index is also the row position that the list's click switch
	 * tests.
	 */
	int[] menu_image_array1 = {
		R.drawable.more_new_info,
		R.drawable.more_make_moeny,
		R.drawable.more_share
	};
	
	int[] menu_image_array2 = {				
		R.drawable.more_balance_inquiry,	
		R.drawable.more_bindcall,
		R.drawable.more_calldisp
	};
	
	int[] menu_image_array3 = {				
		R.drawable.more_hotline
	};
	int[] menu_image_array4 = {	
		R.drawable.more_tariff,
		R.drawable.more_upgrade,
        R.drawable.more_official_website,
		R.drawable.more_about,
		R.drawable.more_help
	};
	
	/**
	 * The _1 variants add a sixth row at position 5, chosen by createListView4 when Common.iQrcode
	 * is set; the switch there opens TwoDimensionActivity for that row.
	 */
	int[] menu_image_array4_1 = {	
			R.drawable.more_tariff,
			R.drawable.more_upgrade,
	        R.drawable.more_official_website,
			R.drawable.more_about,
			R.drawable.more_help,
			R.drawable.more_about,
		};
	
    int[] menu_name_array1 = { 
    		R.string.more_title_1,
    		R.string.more_title_2,
    		R.string.more_title_17
	};
    int[] menu_name_array2 = {
    		R.string.more_title_3,
    		R.string.more_title_6,
    		R.string.more_title_15
	};
    
    int[] menu_name_array3 = {
    		R.string.more_hjsz
	};
    
    int[] menu_name_array4 = {
    		R.string.more_title_8,
    		R.string.more_title_11,
    		R.string.more_title_10,
    		R.string.more_title_13,
    		R.string.more_title_14    		
	};
    
    int[] menu_name_array4_1 = {
    		R.string.more_title_8,
    		R.string.more_title_11,
    		R.string.more_title_10,
    		R.string.more_title_13,
    		R.string.more_title_14,
    		R.string.more_title_19    		
	};
    
    private LinearLayout mOtherLayout; 
    
    /**
     * Time in milliseconds of the back press that last showed the exit toast; 0 means no press has
     * been recorded yet.
     */
    private long mLastSystime=0;
    
    
    //进度对话框
    private ProgressBar mProgressBar;
    private AlertDialog mProgressDialog;
	
	/**
	 * Taken from the "url" element of an update reply whose code is "0"; downloadAPK starts
	 * nothing while it is empty.
	 */
	private String mAPKUrlPath = "";
    
    // current request type 1:获取config 2:下载APK  
  	private int requestType=0;
  	
  	/**
  	 * Filled by getShareMsg; while it is null or empty, the share row sends the app_commend_5
  	 * string instead.
  	 */
  	private String mShareContent="";
  	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		initView();
		
		createListView1();
		createListView2();
		createListView3();
		createListView4();
		
		// Loaded once per creation, so a later change to the stored message is seen only when the
		// activity is created again.
		getShareMsg();
		
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView(){
		
		mTitleView=(TextView)findViewById(R.id.index_center_tx);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText(R.string.bar_more);
		
		
		mlyView=(TextView)findViewById(R.id.index_btn_tx);
		mlyView.setVisibility(View.VISIBLE);
		mlyView.setText(R.string.index_call_kf);
		
		lyButton=(LinearLayout)findViewById(R.id.index_btn_ly);
		// Example: "12345678" (8 characters) shows the button, "1234567" hides it; the click
		// listener below is attached in both cases.
		if(Common.serviceTel!=null&&Common.serviceTel.length()>7){
			lyButton.setVisibility(View.VISIBLE);
		}else{
			lyButton.setVisibility(View.GONE);
		}
		lyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse("tel:" + Common.serviceTel);
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				startActivity(new Intent(android.content.Intent.ACTION_CALL, uri));
			}
		});	
		
		mOtherLayout = (LinearLayout)findViewById(R.id.more_other);
		
	}
	
	
	
	/**
	 * 获取 分享信息
	 */
	private void getShareMsg(){
	
		// Opens database "msg_db" at version 1 and asks for cursor 10; only the "string" column of
		// the first row is used, and the cursor and helper are closed on both branches.
		DatabaseHelper dbHelper = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor cursor=dbHelper.getCursor(10);
		if(cursor!=null&&cursor.getCount()>0){
			
			cursor.moveToFirst();
			mShareContent = cursor.getString(cursor.getColumnIndex("string"));
			cursor.close();
			dbHelper.close();
		}else{
			cursor.close();
			dbHelper.close();
		}
		
	}
	
	/***
	 * 添加消息
	 */
	private void createListView1(){	
		mCornerListView1 = (CornerListView)findViewById(R.id.more_list1);		
		mCornerListView1.setAdapter(getMenuAdapter(menu_name_array1, menu_image_array1));		
		mCornerListView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				
				// 最近活动
				if(position==0){
					
					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, NewFavourableActivity.class);
					startActivity(intent);
				}
				// 赚钱秘籍
				else if(position==1){

					Intent intent = new Intent();
					intent.setClass(MoreActivity.this, CommendActivity.class);
					startActivity(intent);
				}
				// 应用分享
				else if(position==2){
					
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "\ufffd\ufffd\ufffd\ufffd");
					
					if(mShareContent!=null&&mShareContent.length()>0){	
						intent.putExtra(Intent.EXTRA_TEXT, mShareContent);
					}else{
						intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_commend_5));
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Wraps the send intent in a chooser titled with this activity's title, so the
					// user picks the app that receives the text.
					MoreActivity.this.startActivity(Intent.createChooser(intent, getTitle()));
				}
			}
		});
		
	}
	
	private void createListView3(){
		mCornerListView3 = (CornerListView)findViewById(R.id.more_list3);		
		mCornerListView3.setAdapter(getMenuAdapter(menu_name_array3, menu_image_array3));		
		mCornerListView3.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
                Intent intent = new Intent(MoreActivity.this, CallSettingActivity.class);
			    startActivity(intent);
			}});
	}
	
	/**
	 *  中间的实现
	 */
	private void createListView2(){	
		mCornerListView2 = (CornerListView)findViewById(R.id.more_list2);		
		mCornerListView2.setAdapter(getMenuAdapter(menu_name_array2, menu_image_array2));		
		mCornerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				//余额查询
				switch(position){
					case 0:
						// Balance needs a bound number: an empty Common.iMyPhoneNumber shows the
						// binding tip and opens nothing.
						if(Common.iMyPhoneNumber.length()==0){
							String info = getString(R.string.app_tip_bangding);
							Toast.makeText(MoreActivity.this,info,3000).show();
						}else{
							Intent intent = new Intent();
							intent.setClass(MoreActivity.this, BalanceActivity.class);
							startActivity(intent);
						}
						
						break;
					
					case 1:
						//绑定设置
						Intent intent4 = new Intent();
						intent4.setClass(MoreActivity.this, BangDingActivity.class);
						startActivity(intent4);
						
						break;
					case 2:
						//账户管理
						Intent intent2 = new Intent();
						intent2.setClass(MoreActivity.this, AccountManagerActivity.class);
						startActivity(intent2);
						
						break;
				}
			}
		});		
	}
	
    
	/**
	 * 后面的实现
	 */
	private void createListView4(){	
		mCornerListView4 = (CornerListView)findViewById(R.id.more_list5);
		
		// Picks the five-row list when Common.iQrcode is "0" or empty; any other value, e.g. "1",
		// gives the six-row list with the extra entry at position 5.
		if(Common.iQrcode.equals("0")||Common.iQrcode.length()==0){
			mCornerListView4.setAdapter(getMenuAdapter(menu_name_array4, menu_image_array4));    
		}else{
			mCornerListView4.setAdapter(getMenuAdapter(menu_name_array4_1, menu_image_array4_1));    //第2位为获取升级
		}
		
		mCornerListView4.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				switch(position){					
					case 0:
						//计费说明
						Intent intent3 = new Intent();
						intent3.setClass(MoreActivity.this, ChargeIntroActivity.class);
						startActivity(intent3);						
						break;
						
					// The upgrade row at position 1 has no action in this listener.
					case 1:
						// 获取升级：不做处理
						break;
						
					case 2:
						// 官网
						if(Common.iOfficeWebUrl != null && Common.iOfficeWebUrl.length() > 0 ) {
							Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(Common.iOfficeWebUrl));
							startActivity(intent2); 
						}
						break;

					case 3:
						// 关于
						Intent intent4 = new Intent();
						intent4.setClass(MoreActivity.this, AbountIntroActivity.class);
						startActivity(intent4);
						break;	
						
					case 4:
						// 帮助中心
						Intent intent5 = new Intent();
						intent5.setClass(MoreActivity.this, HelpIntroActivity.class);
						startActivity(intent5);
						break;
					// 二维码
					case 5:						
						 // Checks the same condition as the adapter choice; with the five-row
						 // list, position 5 cannot be clicked anyway.
						 if(!Common.iQrcode.equals("0")&&Common.iQrcode.length()!=0){
							     Intent intent9 = new Intent();
							     intent9.setClass(MoreActivity.this, TwoDimensionActivity.class);
								 startActivity(intent9);
						 }						
						
						break;
					}
				}
		});		
	}
	
	private void createListView4_1(){	
		mCornerListView4 = (CornerListView)findViewById(R.id.more_list5);		
		mCornerListView4.setAdapter(getMenuAdapter(menu_name_array4_1, menu_image_array4_1));		
		mCornerListView4.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				
				switch(position){
					
					case 0:
						//计费说明
						Intent intent3 = new Intent();
						intent3.setClass(MoreActivity.this, ChargeIntroActivity.class);
						startActivity(intent3);
						
						break;
						
					case 1:
						// 获取升级：不做处理
						break;
					
					case 2:
						// 关于
						Intent intent = new Intent(MoreActivity.this, AbountIntroActivity.class);
						startActivity(intent);
						
						break;

					case 3:
						// 帮助中心
						Intent intent2 = new Intent(MoreActivity.this, HelpIntroActivity.class);
						startActivity(intent2);
						
						break;					
					}
				}
		});		
	}
	
	
	/**
	 * 创建列表
	 * @param label
	 * @param image
	 * @return
	 */
	private SimpleAdapter getMenuAdapter(int[] label, int[] image) {    
		// One map per label: "title" holds the resolved string and "img" the drawable id.
		// SimpleAdapter binds them to R.id.title and R.id.img in more_list_item, in the label
		// array's order.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();    
		
		for(int i = 0; i < label.length; i++)
		{    
			HashMap<String, Object> map = new HashMap<String, Object>();    
			map.put("title", this.getApplicationContext().getString(label[i]));
			map.put("img", image[i]);    
			data.add(map);    
		}    
		
		SimpleAdapter sAdapterListView = new SimpleAdapter(this,data, R.layout.more_list_item,new String[] {"title", "img"},new int[] {R.id.title,R.id.img});
		return sAdapterListView;    
	}
	
	//显示升级是否信息
	private void showUpdateVersionDialog(){
		
		// "Yes" dismisses this dialog and opens the progress dialog before the download starts, so
		// processUpate has a bar to move; "No" only dismisses.
		new AlertDialog.Builder(this)
		.setTitle(R.string.soft_update_tip)
		.setMessage(R.string.soft_update_msg)
		.setPositiveButton(R.string.update_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
						showUpdateDialog();
						downloadAPK();
					}
				})
		.setNegativeButton(R.string.update_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
		.show();
	}
	
	//从服务器端下客户端
	private void downloadAPK(){		
	    // Set before the task runs so that its postExecute callback takes the install branch.
	    requestType=2;
		if (mAPKUrlPath.length()>0){		
		    // Passes the activity, which implements both callback interfaces, so progress reaches
		    // processUpate and the result reaches postExecute.
		    DownLoadAPK DownLoadAPK = new DownLoadAPK(this, mAPKUrlPath, this,this, 2);
		    DownLoadAPK.execute(new String[0]);
		}
	}
	//显示更新进度
	private void showUpdateDialog(){
		// Each call inflates a new bar and dialog and overwrites both fields; postExecute
		// dismisses the newest dialog.
		View view = LayoutInflater.from(this).inflate(R.layout.update_probar, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.updateing).setView(view);
		mProgressDialog = builder.create();
		mProgressDialog.show();
	}
	
	
	/**
	 * 升级返回结果
	 */
	@Override
	public void postExecute(String result,int requestCode) {
			
	   // Update-check branch: an empty reply or code "-1" shows app_update_tip1, code "0" stores
	   // the APK URL and asks whether to upgrade, and any other code does nothing.
	   if(requestType==1){
		   if(mProgressDialog!=null){
			   mProgressDialog.dismiss();
		   }
		   
		   if(result==null||result.length()==0){
		   	   Toast.makeText(this,R.string.app_update_tip1,3000).show();
		   }else{
			   AnalysisXML xml = new AnalysisXML();
			   String code=xml.paramXml(result, "code");
			   if(code!=null&&code.equals("-1")){  
			   	   Toast.makeText(this,R.string.app_update_tip1,3000).show(); 
			   }else{ 			
					if(code!=null&&code.equals("0")){
						mAPKUrlPath= xml.paramXml(result, "url");
						// 是否立即升级
						showUpdateVersionDialog();
					}
			   }
		   }
	   }
	   
	   // Download-finished branch: ignores result and builds the path external storage + "/" +
	   // Common.iAPKName. It then hands that file to the package installer through ACTION_VIEW
	   // with the APK MIME type.
	   if(requestType==2){
		    if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
        	String apkfilepath = Environment.getExternalStorageDirectory()+"/"+(Common.iAPKName);
			Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.setDataAndType(Uri.fromFile( new File(apkfilepath)), "application/vnd.android.package-archive" ); 		
			startActivity(intent); 
	   }
	   
	}

	@Override
	public void processUpate(int process) {
		//更新进度
		mProgressBar.setProgress(process);			
	}
	
	//点击返回键并退出应用
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 10000 ms shows the exit toast and records 10000. A press at 11000
		// (1000 ms later) finishes the activity returned by getInstant(). A press at 12000 (2000
		// ms) does nothing and keeps 10000. A press at 14000 (4000 ms) shows the toast again and
		// records 14000.
		if(keyCode == KeyEvent.KEYCODE_BACK){
        		
        		if(mLastSystime != 0 && (System.currentTimeMillis()-mLastSystime) <= 3000){
                	
                	if((System.currentTimeMillis() - mLastSystime) <= 1500){
                		VIVOActivity.getInstant().finish();
                	}
                	
                }else{
                	Toast.makeText(this, R.string.exit_tip, 1500).show();
                	mLastSystime = System.currentTimeMillis();
                }
            	
        	// Back is always consumed here, so the default handling never closes this activity.
        	return true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }		
	}
	
}
