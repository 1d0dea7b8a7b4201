/*
 * Builds the app's main screen and keeps its three navigation layers in step: a ViewPager whose
 * five pages are the decor views of child activities started through a LocalActivityManager, a
 * TabHost with tabs for the same intents, and a row of radio buttons. onCreate wires the views,
 * then starts a background update check; that check parses the XML reply and hands the result code
 * to a main-thread Handler, which may offer a dialog that opens the download URL. It also fetches
 * callback numbers and rewrites the matching contacts on a worker thread. State is shared through
 * static Common fields, the static instance, and EventBus MessageBean codes addressed to
 * DialActivity.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.adapter.MyViewpagerAdapater;
import com.valrotec.bean.MessageBean;
import com.valrotec.floatwindow.FloatWindowService;
import com.valrotec.http.HttpOperation;
import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.mode.CallLineModel;
import com.valrotec.mode.UserInfoMode;
import com.valrotec.utils.AnalysisXML;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MobileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VIVOActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener , UpdateProcessInterface,View.OnClickListener {

	/**
	 * Set in onCreate and returned by getInstant and instance(); it holds the most recently
	 * created activity and is null before the first onCreate.
	 */
	private static VIVOActivity instance;
	private static final String TAG = "VIVOActivity";
	private TabHost mHost;
	public ImageButton mbtnHideCallBar;
	public ImageButton mbtnAddContact;
	private ProgressBar mProgressBar;
	private Handler mHandler;
	public LinearLayout mlayCallBar;
	private PopupWindow mPopupSysMsg;
	public LinearLayout mlayCall;
	/**
	 * Raw body of the update reply, written on the update thread before message 1000 is sent; the
	 * handler parses it again on the main thread to pull the download URL.
	 */
	private String str;
	private AnalysisXML _AnalysisXML;
	/**
	 * Download URL taken from the update reply by the handler; downLoadApk reads it.
	 */
	private String download;
	/**
	 * Update notes from the reply; when null or empty, checkVerson falls back to a fixed message.
	 */
	private String describe;
	private ImageButton ibtn_keyboard, ibtn_txl;
	private TextView ibtn_keyboard_hint;
	/**
	 * Pages in ViewPager order: 0 DialActivity, 1 ContactsActivity, 2 YouhuishangchengActivity, 3
	 * DisActivity, 4 MySelfActivity; setPageSelected and every setCurrentItem call depend on these
	 * indices.
	 */
	private List<View> views = new ArrayList<View>();
	int request_type = 1;

	/**
	 * Reached only from the handler once a non-empty download URL is known, so downLoadApk always
	 * has a URL; the dialog text is the server's describe when present.
	 */
	public void checkVerson() {

		if (describe != null && !describe.equals("")) {
			new AlertDialog.Builder(this)
					.setTitle("版本更新")
					.setMessage(describe)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoadApk();
						}
					}).create().show();
		} else {
			new AlertDialog.Builder(this).setTitle("版本更新").setMessage("当前版本不是最新版本，请更新至最新版本哦")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setNegativeButton("更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							downLoadApk();
						}
					}).create().show();
		}
	}

	/**
	 * Hands the URL to ACTION_VIEW so another installed app opens it, for example a browser that
	 * performs the download.
	 */
	protected void downLoadApk() {
		Uri uri = Uri.parse(download);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private Intent mGRSCIntent;
	private Intent mTXLIntent;
	private Intent mDialIntent;
	private Intent mMoreIntent;
	private Intent mWeishopIntent;
	private Intent mDisIntent;
	private RadioButton mbtnWeishop;
	private FrameLayout mFrameWeishop;
	private LocalActivityManager manager;
	private DisplayMetrics displayMetrics;
	/**
	 * True while the dial keypad is in its shown state; the dial button click and hideKeyBoard
	 * flip it, and every tab other than dial clears it.
	 */
	public boolean misDialCheck = true;
	private String message = "";
	private VIVOApplication mApplication;
	public static final String LAST_KNOWN_VERSION_PREF = "last_known_version";
	public LinearLayout mlayDialShow;;
	public LinearLayout mlayMainTabGroup;;
	/**
	 * versionCode of this package, or -1 when the lookup fails.
	 */
	private int version;
	private Dialog dialog;

	/**
	 * Returns -1 on any exception, for example when the named package is not installed.
	 */
	public static int getPackageVersionCode(Context context, String packageName) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Publishes the GSM signal as a positive number in Common.g_Singnal for other screens to read.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int ss = signalStrength.getGsmSignalStrength();
			// Converts the platform's 0..31 ASU value to dBm and drops the sign, so a smaller
			// result means a stronger signal; for example ss=10 gives -113+20=-93, stored as 93,
			// and ss=31 gives 51.
			int singnal = Math.abs(-113 + (2 * ss));
			Common.g_Singnal = singnal;
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * Order matters here: the LocalActivityManager must exist and receive dispatchCreate before
	 * initView starts child activities in it, and initView must assign viewpager before initEvent
	 * adds its listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		mApplication = (VIVOApplication) getApplication();
		version = getPackageVersionCode(this, this.getPackageName());
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		initView();
		initEvent();
		Common.getUserInfo(VIVOActivity.this);
		Common.mLinkSeletor =true;
		// The update check uses a blocking HttpURLConnection, so it runs on its own thread; its
		// result returns through the handler.
		new Thread(runnable).start();
		// The floating-window service starts only when Common.iDesktopFloat is 0.
		if(Common.iDesktopFloat==0){
			startService(new Intent(this,FloatWindowService.class));
		}
		getCall();
	}
	
	Runnable runnable = new Runnable() {  
        @Override  
        public void run() {  
        	checkUpdateAPK();
        }  
    };

	/**
	 * Swiping pages calls setPageSelected, which checks the matching radio button so the bar
	 * follows the pager.
	 */
	private void initEvent() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				setPageSelected(position);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		
	}
	private MyViewpagerAdapater myViewpagerAdapater;
	
	/**
	 * 切换主导航
	 * @param position
	 */
	protected void setPageSelected(int position) {
		// Checking a radio button here fires onCheckedChanged, which calls setCurrentItem with the
		// index already shown, so no second page change happens. Only case 0 leaves misDialCheck
		// unchanged.
		switch (position) {
		case 0:
			// 切换到拨号
			((RadioButton)findViewById(R.id.main_tab_dial)).setChecked(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setSelected(false);
			((RadioButton)findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_selected));
			break;
		case 1:
			// 切换到通讯录
			((RadioButton)findViewById(R.id.main_tab_txl)).setChecked(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setSelected(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
			misDialCheck = false;
			break;
		case 2:
			// 切换到优惠
			((RadioButton)findViewById(R.id.main_tab_youhuishangcheng)).setChecked(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setSelected(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
			misDialCheck = false;
			break;
		case 3:
			// 切换到发现
			((RadioButton)findViewById(R.id.main_tab_dis)).setChecked(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setSelected(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
			misDialCheck = false;
			break;
		case 4:
			// 切换到更多
			((RadioButton)findViewById(R.id.main_tab_more)).setChecked(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setSelected(true);
			((RadioButton)findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
			misDialCheck = false;
			break;

		default:
			break;
		}
		
	}

	/**
	 * Appends one CRLF-terminated line to test.txt in the app's files directory.
	 */
	void log(String text) {
		String path = VIVOApplication.getInstance().getFilesDir() + "/test.txt";
		WriterFile(path, text + "\r\n");
	}

	/**
	 * Mode "rw" creates the file if it is absent, and seeking to its length makes each call
	 * append. writeBytes keeps only the low eight bits of each char, so content is written
	 * correctly only when it is ASCII. IO errors are printed and not rethrown.
	 */
	public static void WriterFile(String FILE_NAME, String content) {
		try {
			LogUtil.i("WriteStream...");
			RandomAccessFile rf = new RandomAccessFile(FILE_NAME, "rw");
			rf.seek(rf.length());
			rf.writeBytes(content);
			rf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// 获取用户信息
	@SuppressWarnings("unused")
	private void getUserInfo(){
		// The progress dialog is dismissed in both onSuccess and onFailure.
		dialog = ProgressDialog.show(VIVOActivity.this, "", "");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		String time = Long.toString(System.currentTimeMillis()/1000);
		String key =Common.tianhanKey;
		// The token input is the query-style text followed directly by the seconds timestamp and
		// the key, with no separator; for example agent 7, uid 42 and time 1000 give
		// "agent_id=7&uid=421000" plus the key, which is then MD5-hashed.
		String str ="agent_id="+Common.iAgentId+"&uid="+Common.iUID+time+key;
		String token = AppUtils.md5(str);
		System.out.println(time);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Common.iUID);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/user/get_user_info", params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				System.out.println(result.result);
				dialog.dismiss();
				try {
					JSONObject json=new JSONObject(result.result);
					// getString throws JSONException when "data" is missing, which skips both the
					// code check and the toast.
					String data=json.getString("data");
					System.out.println(data);
					if(json.getInt("code")==1){
						UserInfoMode userInfoMode =new UserInfoMode();  
						Gson gson = new Gson();  
						userInfoMode = gson.fromJson(result.result, UserInfoMode.class);
					}else {
						Toast.makeText(VIVOActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
				dialog.dismiss();
			}
		});
	}
	
	// 获取回拨号码
	private void getCall()
	{
		HttpUtils httpUtils = new HttpUtils();
		String mobile =Common.iMyPhoneNumber;
		String time = Long.toString(System.currentTimeMillis()/1000);
		String key =Common.tianhanKey;
		String str ="act=backline&agent_id="+Common.iAgentId+"&mobile="+mobile+time+key;
		String token = AppUtils.md5(str);
		System.out.println(time);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("act", "backline");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/oem/query", params,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				
				try {
					JSONObject json=new JSONObject(result.result);
					String data=json.getString("data");
					System.out.println(data);
					if(json.getInt("code")==1){
						CallLineModel callLineModel =new CallLineModel();
						Gson gson = new Gson();
						callLineModel = gson.fromJson(result.result, CallLineModel.class);
						String tmp = callLineModel.getData().getPhone();
						// The phone field is a comma-separated list, for example "a,b" becomes two
						// numbers; each one is stored as a contact.
						String[] arrNumbers = tmp.split(",");
						int nVer = callLineModel.getData().getVersion();
						updateCallBackNumbers(nVer, arrNumbers);
					}else {
						Toast.makeText(VIVOActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(msg);
			}
		});
	}
	
	/**
	 * Contact-provider writes block, so they run on a new thread. Existing contacts under the
	 * fixed account name are deleted first, then the new numbers are batch-inserted. The version
	 * is recorded only when the insert returns non-zero.
	 */
	private void updateCallBackNumbers(final int numberVer, final String[] strNumbers)
	{
		// Because the stored version is reset to 0 here, any server version above 0 passes the
		// check below and the contacts are rewritten on every call.
		Common.iCallbackNumberVer = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (numberVer > Common.iCallbackNumberVer) {
					String accountName = "专线电话";
					MobileUtil.deleteContact(VIVOActivity.this, accountName);
					// A null or empty list still deletes the old contacts but inserts none.
					if (null != strNumbers && strNumbers.length > 0) {
						try {
							int result = MobileUtil.batchAddContact(VIVOActivity.this, strNumbers, accountName);
							if (result != 0) {
								Common.iCallbackNumberVer = numberVer;
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
					}
				}	
			}
		}).start();
	}
	
	private void welcome() {
		showBangdingTip();
	}
	
	/**
	 * Returns null before the first onCreate; instance() throws instead.
	 */
	public static VIVOActivity getInstant() {
		return instance;
	}

	private ViewPager viewpager;
	
	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Daemon timer, so it never keeps the process alive.
		this.timer = new Timer(true);
		
		displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Common.iWidthPixels = displayMetrics.widthPixels;
		Common.iheightPixels = displayMetrics.heightPixels;
		mbtnWeishop = (RadioButton) findViewById(R.id.main_tab_weishop);
		mFrameWeishop = (FrameLayout) findViewById(R.id.flay_weishop);
		// The shop tab frame shows only when a shop URL is configured, and it is then labelled
		// with Common.iWeiShopName.
		if (Common.iWeiShopUrl != null && Common.iWeiShopUrl.length() != 0) {
			mFrameWeishop.setVisibility(View.VISIBLE);
			mbtnWeishop.setText(Common.iWeiShopName);
		} else {
			mFrameWeishop.setVisibility(View.GONE);
		}

		mGRSCIntent = new Intent(this, ChongZhiListActivity.class);
		mTXLIntent = new Intent(this, ContactsActivity.class);
		mMoreIntent = new Intent(this, MySelfActivity.class);
		mDialIntent = new Intent(this, DialActivity.class);
		mWeishopIntent = new Intent(this, WeishopActivity.class);
		mDisIntent = new Intent(this, DisActivity.class);
		// The strings passed to startActivity are the manager's ids for each child; the decor
		// views are added in page order, so the pager indices follow this order.
		views.add(manager.startActivity("DialActivity", mDialIntent).getDecorView());
		views.add(manager.startActivity("ContactsActivity", mTXLIntent).getDecorView());
		views.add(manager.startActivity("YouhuishangchengActivity", new Intent(this, YouhuishangchengActivity.class)).getDecorView());
		views.add(manager.startActivity("DisActivity", mDisIntent).getDecorView());
		views.add(manager.startActivity("MySelfActivity", mMoreIntent).getDecorView());
		myViewpagerAdapater = new MyViewpagerAdapater(this, views);
		viewpager.setAdapter(myViewpagerAdapater);

		mlayMainTabGroup = (LinearLayout) findViewById(R.id.main_tab_group);
		mlayCallBar = (LinearLayout) findViewById(R.id.lay_show_call);
		mlayCall = (LinearLayout) findViewById(R.id.keyboard_dial);

		mlayCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 5 is handled by the DialActivity EventBus subscriber.
				EventBus.getDefault().post(new MessageBean("DialActivity", 5));
			}
		});
		
		ibtn_txl = (ImageButton) findViewById(R.id.ibtn_txl);
		ibtn_txl.setOnClickListener(this);
		ibtn_keyboard = (ImageButton) findViewById(R.id.ibtn_keyboard);
		ibtn_keyboard.setOnClickListener(this);
		ibtn_keyboard_hint = (TextView) findViewById(R.id.ibtn_keyboard_hint);

		mbtnHideCallBar = (ImageButton) findViewById(R.id.ibtn_dial);
		mbtnHideCallBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the tab bar in place of the call bar, then rechecks dial, which
				// re-enters onCheckedChanged's dial case.
				mlayCallBar.setVisibility(View.GONE);
				mlayMainTabGroup.setVisibility(View.VISIBLE);
				setRadioButtonCheckedToFalse();
				mHost.setCurrentTabByTag("dial_tab");
				((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);
			}
		});
		mbtnAddContact = (ImageButton) findViewById(R.id.ibtn_add_contact);
		mbtnAddContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Depends on DialActivity having been created, which initView does before this
				// listener can fire.
				DialActivity.getInstance().insertContact();
			}
		});

		((RadioButton) findViewById(R.id.main_tab_grsc)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_txl)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_weishop)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_more)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_dial)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_dis)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.main_tab_dial)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the keypad using misDialCheck and the typed-number length. When hiding,
				// it posts code 0 if digits are present, or shows the call log and posts 1 if
				// there are none. When showing, it posts 2 with digits, or 3 without, then 4 when
				// Common.iIsHasAD also hides the log.
				int dialTextSize = DialActivity.getInstance().numberTextView.getText().toString().length();
				if(misDialCheck)
				{
					((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(false);
					((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_selected));
					misDialCheck = false;

					if (dialTextSize > 0) {
						DialActivity.getInstance().mlayDial.setVisibility(View.GONE);
						EventBus.getDefault().post(new MessageBean("DialActivity", 0));
					} else {
						DialActivity.getInstance().mlayDial.setVisibility(View.GONE);
						DialActivity.getInstance().mDiallogList.setVisibility(View.VISIBLE);
						EventBus.getDefault().post(new MessageBean("DialActivity", 1));
					}
				}
				else
				{
					((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);
					misDialCheck = true;
					if (dialTextSize > 0) {
						DialActivity.getInstance().mlayDial.setVisibility(View.VISIBLE);
						EventBus.getDefault().post(new MessageBean("DialActivity", 2));
					} else {
						DialActivity.getInstance().mlayDial.setVisibility(View.VISIBLE);
						EventBus.getDefault().post(new MessageBean("DialActivity", 3));
						if(Common.iIsHasAD)
						{
							DialActivity.getInstance().mDiallogList.setVisibility(View.GONE);
							EventBus.getDefault().post(new MessageBean("DialActivity", 4));
						}
					}
				}
			}
		});

		// The TabHost is a second navigation layer switched by tag; the radio handlers drive it
		// together with the pager.
		mHost = getTabHost();

		mHost.addTab(buildTabSpec("mgrsc_tab", R.string.bar_grsc, R.drawable.grsc, mGRSCIntent));
		mHost.addTab(buildTabSpec("mtxl_tab", R.string.bar_txl, R.drawable.txl, mTXLIntent));
		mHost.addTab(buildTabSpec("more_tab", R.string.bar_more, R.drawable.more, mMoreIntent));
		mHost.addTab(buildTabSpec("dial_tab", R.string.agent_tab, R.drawable.more, mDialIntent));
		mHost.addTab(buildTabSpec("weishop_tab", R.string.weishop_tab, R.drawable.more, mWeishopIntent));
		mHost.addTab(buildTabSpec("dis_tab", R.string.dis_tab, R.drawable.selector_dis, mDisIntent));
		// Starts on the dial tab, matching pager page 0 and the checked dial button.
		mHost.setCurrentTabByTag("dial_tab");

		((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);
		((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(false);
		
	}
	
	/**
	 * Applies the same keypad toggle as the dial button click but posts no EventBus messages, for
	 * callers outside this activity.
	 */
	public void hideKeyBoard()
	{
		int dialTextSize = DialActivity.getInstance().numberTextView.getText().toString().length();
		if(misDialCheck)
		{
			((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(false);
			((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_selected));
			misDialCheck = false;

			if (dialTextSize > 0) {
				DialActivity.getInstance().mlayDial.setVisibility(View.GONE);
			} else {
				DialActivity.getInstance().mlayDial.setVisibility(View.GONE);
				DialActivity.getInstance().mDiallogList.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);
			misDialCheck = true;
			if (dialTextSize > 0) {
				DialActivity.getInstance().mlayDial.setVisibility(View.VISIBLE);
			} else {
				DialActivity.getInstance().mlayDial.setVisibility(View.VISIBLE);
				if(Common.iIsHasAD)
				{
					DialActivity.getInstance().mDiallogList.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Unchecking fires onCheckedChanged with isChecked false, which the handler ignores, so
	 * calling this from inside the handler causes no loop.
	 */
	private void setRadioButtonCheckedToFalse(){
		((RadioButton) findViewById(R.id.main_tab_grsc)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_more)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_weishop)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_dis)).setChecked(false);
		((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setOnCheckedChangeListener(this);

	}

	/**
	 * Only reacts to a button becoming checked. After all buttons are cleared, re-checking the
	 * clicked one inside its own callback does not fire it again, because the platform's
	 * CompoundButton skips broadcasting while its listener is already running. The grsc and
	 * weishop cases switch only the TabHost and leave the pager where it is.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			setRadioButtonCheckedToFalse();
			switch (buttonView.getId()) {
			case R.id.main_tab_grsc: // 充值
				mHost.setCurrentTabByTag("mgrsc_tab");
				((RadioButton) findViewById(R.id.main_tab_grsc)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(false);
				misDialCheck = false;
				break;
			case R.id.main_tab_txl: // 通讯录
				viewpager.setCurrentItem(1);
				mHost.setCurrentTabByTag("mtxl_tab");
				((RadioButton) findViewById(R.id.main_tab_txl)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(false);
				misDialCheck = false;
				// Code 7 tells DialActivity that another tab took focus; the contacts, more,
				// offers and discover cases send it.
				EventBus.getDefault().post(new MessageBean("DialActivity", 7));
				break;
			case R.id.main_tab_weishop: // 微店
				mHost.setCurrentTabByTag("weishop_tab");
				((RadioButton) findViewById(R.id.main_tab_weishop)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(false);
				misDialCheck = false;
				break;
			case R.id.main_tab_more: // 更多
				viewpager.setCurrentItem(4);
				mHost.setCurrentTabByTag("more_tab");
				((RadioButton) findViewById(R.id.main_tab_more)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(false);
				misDialCheck = false;
				EventBus.getDefault().post(new MessageBean("DialActivity", 7));
				break;
			// The dial case keeps misDialCheck as it was, so the next dial click continues the
			// toggle from its current state.
			case R.id.main_tab_dial: // 拨号
				viewpager.setCurrentItem(0);
				mHost.setCurrentTabByTag("dial_tab");
				((RadioButton) findViewById(R.id.main_tab_dial)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(false);
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_selected));
				((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(false);
				break;
			case R.id.main_tab_youhuishangcheng: // 优惠
				viewpager.setCurrentItem(2);
				mHost.setCurrentTabByTag("myhsc_tab");
				((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				misDialCheck = false;
				EventBus.getDefault().post(new MessageBean("DialActivity", 7));
				break;
			case R.id.main_tab_dis: //发现
				viewpager.setCurrentItem(3);
				mHost.setCurrentTabByTag("dis_tab");
				((RadioButton) findViewById(R.id.main_tab_dis)).setChecked(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
				((RadioButton) findViewById(R.id.main_tab_dial)).setTextColor(getResources().getColor(R.color.text_normol));
				((RadioButton) findViewById(R.id.main_tab_youhuishangcheng)).setChecked(false);
				misDialCheck = false;
				EventBus.getDefault().post(new MessageBean("DialActivity", 7));
				break;
			}
		}
	}

	/**
	 * Checking the grsc button also runs onCheckedChanged's matching case, which repeats this tab
	 * switch.
	 */
	public void gotoChongZhi() {
		mHost.setCurrentTabByTag("mgrsc_tab");
		((RadioButton) findViewById(R.id.main_tab_grsc)).setChecked(true);
		((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
		misDialCheck = false;
	}

	public void gotoMore() {
		mHost.setCurrentTabByTag("more_tab");
		((RadioButton) findViewById(R.id.main_tab_more)).setChecked(true);
		((RadioButton) findViewById(R.id.main_tab_dial)).setSelected(true);
		misDialCheck = false;
	}

	/**
	 * Builds the notice popup and wires its close image to dismiss it; the menu and destroy
	 * callbacks dismiss it if it exists.
	 */
	private void initSysTipPopupwindow(String txt) {

		View view = LayoutInflater.from(this).inflate(R.layout.activity_notice_pop, null);
		mPopupSysMsg = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupSysMsg.setAnimationStyle(R.style.popup_style);

		ImageView btn = (ImageView) view.findViewById(R.id.tv_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupSysMsg.dismiss();

			}
		});
	}
	
	private Timer timer;
	// 自动更新
	private void checkUpdateAPK() {
		

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<root>");
		sb.append("<productid>" + Common.iAgentId + "</productid>");
		sb.append("<platform>android</platform>");
		sb.append("<version>" + Common.iVersionCode + "</version>");
		sb.append("</root>");
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			byte[] xml = sb.toString().getBytes("UTF-8");
			
			System.out.println(sb);
			conn = (HttpURLConnection) new URL(Common.updatePath()).openConnection();
			// 5 * 60000 ms is a five-minute connect timeout.
			conn.setConnectTimeout(5 * 60000);
			conn.setDoOutput(true);// 允许对外传输数据
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// Content-Length is the UTF-8 byte count, not the char count, so it stays correct for
			// non-ASCII ids.
			conn.setRequestProperty("Content-Length", String.valueOf(xml.length));
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.getOutputStream().write(xml);
			conn.getOutputStream().flush();
			conn.getOutputStream().close();

			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("请求url失败");
			}
			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bufferBytes = new byte[1024];
			int len;
			while ((len = is.read(bufferBytes)) != -1) {
				baos.write(bufferBytes, 0, len);
			}
			str = baos.toString("UTF-8");
			Log.e("获取到的升级内容=", str);
			baos.close();
			_AnalysisXML = new AnalysisXML();
			// An empty reply sends no message, so the handler is never told.
			if (str != null && str.length() != 0) {
				describe = _AnalysisXML.paramXml(str, "describe");
				String code = _AnalysisXML.paramXml(str, "code");
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = code;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			System.out.println(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	/**
	 * POSTs an empty form to Common.iNetworkSubmitUrl; a reply of "ok" selects submit mode 0 and
	 * anything else mode 1. Any exception, including a null reply, leaves the mode unchanged.
	 */
	private Thread threadSelect = new Thread(new Runnable() {
		@Override
		public void run() {

			try {
				HttpOperation httpOP = new HttpOperation();
				HashMap<String, String> params = new HashMap<String, String>();
				String strResult = httpOP.postRequestTest(Common.iNetworkSubmitUrl, params, VIVOActivity.this);

				LogUtil.i("threadSelect :" + strResult);

				if (strResult.equals("ok")) {
					Common.iNetworkSubmitMode = 0;
				} else {
					Common.iNetworkSubmitMode = 1;
				}
			} catch (Exception ex) {

			}
		}
	});
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show dialogs and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				String result = (String) msg.obj;
				if (result != null) {
					// Code "0" means a newer version exists; the URL is also saved in private
					// preferences under "URL" before the dialog is offered.
					if (result.equals("0")) {
						// 有版本更新
						download = _AnalysisXML.paramXml(str, "url");
						SharedPreferences sharedPreferences = getSharedPreferences("VALROTEC", Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						editor.putString("URL", download).commit();
						if (download != null && download.length() > 0) {

							checkVerson();
						}
					}
				}
				break;
			// msg.obj must be a File; it is opened with the package-archive MIME type so the
			// installer handles it.
			case 3:
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile((File) (msg.obj)), "application/vnd.android.package-archive");
				startActivity(intent);
				break;
			}
		};
	};

	private void showMessageTip() {
		// Showing a dialog on a finishing activity can fail because its window is going away, so
		// the tip is skipped then.
		if (isFinishing()) {
			return;
		}
		Log.i(TAG, "showMessageTip = " + message);

		String title = getString(R.string.app_tip);
		String ok = getString(R.string.app_ok);
		String content = message;

		new AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	/**
	 * Confirming opens BangDingActivity; cancelling only closes the dialog. Exceptions while
	 * building it are printed and swallowed.
	 */
	private void showBangdingTip() {
		if (isFinishing() ) {
			return;
		}

		try {
			String title = getString(R.string.app_tip);
			String ok = getString(R.string.app_ok);
			String cancel = getString(R.string.app_cancel);
			String content = getString(R.string.app_update_tip3);

			new AlertDialog.Builder(this).setTitle(title).setMessage(content).setPositiveButton(ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(VIVOActivity.this, BangDingActivity.class);
					VIVOActivity.this.startActivity(intent);
				}
			}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final boolean isInstanciated() {
		return instance != null;
	}

	/**
	 * Unlike getInstant, this fails fast with a RuntimeException when no activity has been
	 * created.
	 */
	public static final VIVOActivity instance() {
		if (instance == null) {
			throw new RuntimeException("YaloeActivity not instantiated yet");
		}
		return instance;
	}

	@Override
	public void processUpate(int progress) {
		// ProgressBar clamps the value to its 0..max range.
		mProgressBar.setProgress(progress);
	}

	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
		if (mPopupSysMsg != null) {
			mPopupSysMsg.dismiss();
		}
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		if (mPopupSysMsg != null) {
			mPopupSysMsg.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing the popup here keeps it from outliving the activity's window.
		super.onDestroy();
		if (mPopupSysMsg != null) {
			mPopupSysMsg.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Guards onResume so a new background load starts only after the previous one has finished.
	 */
	private boolean isDataLoadFinish = true;

	@Override
	protected void onResume() {
		super.onResume();

		// The worker clears the flag at its start and sets it at its end; a resume while it is
		// false starts nothing.
		if (isDataLoadFinish) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					isDataLoadFinish = false;

					
					isDataLoadFinish = true;
				}
			}).start();
		}
	}
	
	public interface KeyInterface {

		void popup();
	}

	/**
	 * The keyboard button keeps its own selected state as a toggle: unselected posts code 0 and
	 * becomes selected, selected posts code 2 and clears. The contacts button moves the pager to
	 * page 1, which then syncs the radio bar through setPageSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_keyboard:
			if(!v.isSelected()){
				EventBus.getDefault().post(new MessageBean("DialActivity", 0));		
				v.setSelected(true);
			}else {
				EventBus.getDefault().post(new MessageBean("DialActivity", 2));		
				v.setSelected(false);

			}

			break;
		case R.id.ibtn_txl:
			viewpager.setCurrentItem(1);
			break;
		default:
			break;
		}
		
	}

}
