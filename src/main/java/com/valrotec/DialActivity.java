/*
 * Drives the dial-pad screen. Twelve keys build a number in a field that opens no soft keyboard.
 * Typing three or more characters filters contacts by phone number or by the keypad digits of
 * their pinyin; otherwise the list shows the device call log merged by number. Placing a call
 * first posts a signed balance query and opens the call-wait screen only when the balance is at
 * least 0.5. Data reaches views through mHandler message codes, sent by the once-a-second timer
 * and network callbacks, and through MessageBean events on EventBus, which the background call-log
 * reload uses after each provider change.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.adapter.CallLogAdapter;
import com.valrotec.bean.MessageBean;
import com.valrotec.contacts.KaguPhones;
import com.valrotec.mode.AdverModel;
import com.valrotec.mode.BalanceModel;
import com.valrotec.network.NetWorkActivity;
import com.valrotec.network.TipsToast;
import com.valrotec.observer.CallLogsContentObserver;
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.service.MediaPlayService;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.ui.AutoScrollTextView;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AnimationUtil;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.LogUtil;
import com.valrotec.utils.MarqueeTextView;
import com.valrotec.utils.MobileUtil;
import com.valrotec.utils.NumberAddressDBUtils;
import com.valrotec.utils.PlaySoundPool;
import com.valrotec.utils.SlideImageLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DialActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "DialActivity";
	private static final String[] PHONES_PROJECTION = new String[] { "",
			"display_name",// 联系人名
			"data1",// 电话号码
			"sort_key", // 排序
			"photo_id", //照片ID
			"contact_id" }; // 联系人的ID

	/**
	 * When true, the next page built by SlideImageAdapter.instantiateItem passes mLinkUrl to
	 * mSlideImageLayout as the link of page 0, and the flag is then cleared so this happens once.
	 */
	private boolean mHashmapmark = false;
	private String mLinkUrl = ""; // 地址

	/** 12宫格 */
	private ImageButton btn1 = null;
	private ImageButton btn10 = null;
	private ImageButton btn11 = null;
	private ImageButton btn12 = null;
	private ImageButton btn2 = null;
	private ImageButton btn3 = null;
	private ImageButton btn4 = null;
	private ImageButton btn5 = null;
	private ImageButton btn6 = null;
	private ImageButton btn7 = null;
	private ImageButton btn8 = null;
	private ImageButton btn9 = null;
	private String version = "1.0";
	/** 拨号区域 */
	private Button btnAdd = null;
	private ImageButton mBtnDelete;
	private Button btnCall = null;
	private ImageView btnDel = null;
	EditText numberTextView = null;

	private VIVOApplication mApplication;

	/**
	 * Call-log rows shown while the number field is empty, one entry per distinct number; refilled
	 * from the application object by refreshDataAndUI or from the content provider by
	 * setListItemAdapter.
	 */
	ArrayList<CallLogData> mCallLogList = new ArrayList<CallLogData>();
	/**
	 * Contact matches for the current typed digits; rebuilt on each text change of three or more
	 * characters and handed to the same adapter in place of mCallLogList.
	 */
	ArrayList<CallLogData> searchList = new ArrayList<CallLogData>();
	/**
	 * Local copy of the application's contact list, scanned by the search loop in the text
	 * watcher.
	 */
	ArrayList<KaguPhones> mContactList = new ArrayList<KaguPhones>();
	private CallLogAdapter mCallLogAdapter;
	/**
	 * Time of the last Back press that showed the exit toast; zero until the first press.
	 */
	private long mLastSystime;

	private MarqueeTextView mtvDisplayRolltxt;// 滚动文本
	private AutoScrollTextView autoScrollTextView;
	private TextView mtvDisplayNetState;// 网络是否
	private TextView mtvDisplayBalance;// 底部余额文本
	private ImageView mivPay;
	private String mOnlinePeople = "";
	private TipsToast tipsToast;
	/** 广告的view */
	private SlideImageLayout mSlideImageLayout;

	/**
	 * Runs on the main thread, so the timer thread, worker threads and network callbacks send it a
	 * code instead of touching views: 1 to 3 report network state, 4 builds the ad pages, 5
	 * advances the ad pager, 6 plays a DTMF tone, 7 rebinds the call-log adapter, 8 shows the
	 * notice text and 10 marks connected. Codes with no case, such as 9 from getNowDate, fall to
	 * default and do nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mtvDisplayNetState
						.setText(R.string.network_no_connect);
				// tiptime limits the network screen to one launch per disconnection: the first
				// disconnected tick opens it and sets tiptime to 1, later ticks only update the
				// text, and a connected tick in case 3 resets it to 0 so the next loss opens it
				// again.
				if (tiptime < 1) {
					AutoOpenWifi();
					tiptime++;
				}
				break;
			case 2:
				mtvDisplayNetState
						.setText(R.string.network_connecting);
				break;

			case 3:
				// 判断是否有人在线//有人在线，更新界面
				mOnlinePeople = mOnlinePeople.replace("\n", "");
				if (TextUtils.isEmpty(mOnlinePeople)) {
					mtvDisplayNetState
							.setText(R.string.network_connected);
				} else {
					mtvDisplayNetState
							.setText(getString(R.string.network_connected));
				}
				tiptime = 0;
				break;
			case 4:
				initAdetViews();
				break;

			// 广告轮播
			case 5:
				// Rotation step sent every sixth timer tick; it wraps from the last page to the
				// first, so with three pages the pager shows 0, 1, 2, 0 and so on. Nothing moves
				// until initAdetViews has built the page list.
				if (mViewPager != null && mImagePageViews != null
						&& mImageCircleViews.length != 0) {
					if (mViewPager.getCurrentItem() == mImagePageViews.size() - 1) {
						mViewPager.setCurrentItem(0);
					} else {
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					}
				}
				break;
			case PLAY_TONE:
				// 播放按键音
				final Integer i = (Integer) msg.obj;
				if (i != null) {
					playTone(i.intValue());
				}
				break;
			case 7:
				// A new adapter is built over mCallLogList each time, so the list shows whatever
				// setListItemAdapter has collected so far.
				mCallLogAdapter = new CallLogAdapter(mCallLogList,
						DialActivity.this);
				mDiallogList.setAdapter(mCallLogAdapter);
				break;
			case 8: // 显示滚动文本
				// A non-empty notice switches the header to the auto-scrolling view and records
				// that in isScrollText, which setTitleVisibility reads to know which of the two
				// header views to show or hide.
				if (rolltxt != null && !rolltxt.equals("")) {
					mtvDisplayRolltxt.setVisibility(View.GONE);
					isScrollText = true;
					autoScrollTextView.setText(rolltxt);
					autoScrollTextView.init(getWindowManager());
					autoScrollTextView.setVisibility(View.VISIBLE);
				} else {
					autoScrollTextView.setVisibility(View.GONE);
					mtvDisplayRolltxt.setVisibility(View.VISIBLE);
					isScrollText = false;
				}
				break;
			case 10:
				mOnlinePeople = mOnlinePeople.replace("\n", "");
				mtvDisplayNetState.setText(getString(R.string.network_connected));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Network-screen launches since the last connected tick; see case 1 of mHandler.
	 */
	private int tiptime = 0;
	private TimerTask mTimerTask = null;
	/**
	 * Static, so the value read in initTone is shared by every instance of this activity in the
	 * process.
	 */
	private static boolean mDTMFToneEnabled;
	private Timer mTimer = null;
	/**
	 * Guards creation and use of mToneGenerator between initTone and playTone.
	 */
	private Object mToneGeneratorLock = new Object();

	/** 广告的View start */
	private ViewPager mViewPager;
	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private ArrayList<View> mImagePageViews = null;// 轮播的view
	private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();//广告集合
	/**
	 * Tick counter for ad rotation; the timer raises it once a second and sends message 5 when it
	 * wraps back to 0.
	 */
	private int mAdertPlayDelay = 0;// 轮播时间
	/**
	 * Last page position reported by onPageSelected.
	 */
	private int pageIndex = 0;// 记录当前view的位置
	/**
	 * Link of each ad page keyed by pager position, looked up when a page is selected.
	 */
	private HashMap<Integer, String> mBitmapLinkMap = new HashMap<Integer, String>();// 广告图片链接地址
	private boolean mshowFundsTip = true;// 提示余额不足
	private boolean mshowTimeTip = true;// 提示可拨打的时长
	private boolean mshowbalanceTip = true;
	private int mRequestNum = 0;
	/** 广告的View end */
	private ToneGenerator mToneGenerator;
	private AudioManager mAudioManager;
	/** dialer布局,拨号盘 */
	LinearLayout mlayDial;
	FrameLayout mlayOval;// 静态广告

	/**
	 * Shows either call-log rows or contact matches, both through mCallLogAdapter.
	 */
	MyListView mDiallogList;// 通话记录列表显示的listview
	private WifiInfo mWifiInfo;
	private WifiManager mWifiManager;
	private WifiManager.WifiLock mWifiLock;
	/**
	 * 0 while the list holds call-log rows, 1 while it holds search matches.
	 */
	int itemType;

	/**
	 * Banner filled from the ad model loaded in getAdert; its click positions index into the same
	 * model list.
	 */
	private AbSlidingPlayView mAutoScrollBanner;// 自动滑动的VIEW

	/**
	 * Last ad response parsed by getAdert; it stays null until a response with code 1 arrives, and
	 * setAdScroll and banner clicks read it.
	 */
	private AdverModel model;

	/**
	 * Reloads the call log from the provider with no selection and the default newest-first order.
	 */
	private Runnable queryCalllogRun = new Runnable() {

		@Override
		public void run() {
			setListItemAdapter("", null);

		}
	};

	Thread queryRollText = (new Thread(new Runnable() {

		@Override
		public void run() {
			getRollText();
		}
	}));
	private Runnable getBalanceDateRun = new Runnable() {

		@Override
		public void run() {
			getNowDate();

		}
	};
	long start = 0;
	long end = 0;
	private CallLogsContentObserver CallLogsCO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since each findViewById there reads it.
		setContentView(R.layout.dial);
		// Registered before the loader thread below starts, so its event 6 reaches
		// messageEventBus.
		EventBus.getDefault().register(this);
		start = System.currentTimeMillis();
		Common.getUserInfo(this);
		end = System.currentTimeMillis();
		Log.v("simon", (end - start) + "");
		initView();
		initTone();
		// Publishes this instance through getInstance for other classes.
		INSTANCE = this;

		registBroadcast();

		mApplication = (VIVOApplication) getApplication();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		getRollText();
		// 请求广告数据
		new Thread() {
			public void run() {
				try {
					// The ad request runs on a plain thread, and any exception it throws is
					// swallowed so the screen still opens.
					getAdert();
				} catch (Exception e) {
				}
			};
		}.start();

		mPlaySoundPool = new PlaySoundPool(this);

		// initEvent needs mAutoScrollBanner, which initView has already looked up.
		initEvent();
		initData();

		// Loads the call log off the main thread: the NumberAddressDBUtils database is copied from
		// raw resources and opened around MobileUtil.getCallLogData, the result is stored on the
		// application object, and event 6 then makes refreshDataAndUI copy it into mCallLogList on
		// the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				NumberAddressDBUtils.copyDBFromRaw(mApplication);
				NumberAddressDBUtils.openDatabase();
				ArrayList<CallLogData> callLogData = MobileUtil
						.getCallLogData(DialActivity.this, "", null);
				NumberAddressDBUtils.closeDatabase();
				mApplication.setCallLogData(callLogData);
				// Delivered to messageEventBus on the main thread because that subscriber is
				// declared with ThreadMode.MAIN.
				EventBus.getDefault().postSticky(
						new MessageBean("DialActivity", 6));
			}
		}).start();

	}

	/**
	 * Same reload as in onCreate, started by mLogsHandler when the call-log observer reports a
	 * change.
	 */
	private void updataLog() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				NumberAddressDBUtils.copyDBFromRaw(mApplication);
				NumberAddressDBUtils.openDatabase();
				ArrayList<CallLogData> callLogData = MobileUtil
						.getCallLogData(DialActivity.this, "", null);
				NumberAddressDBUtils.closeDatabase();
				mApplication.setCallLogData(callLogData);
				EventBus.getDefault().postSticky(
						new MessageBean("DialActivity", 6));
			}
		}).start();
	}
	/**
	 * Receives message 0 from CallLogsContentObserver; updataLog is called the same way whatever
	 * number arrives in msg.obj.
	 */
	Handler mLogsHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				final String number = (String) msg.obj;
				updataLog();
			}
		}

	};
	
	
	private void initData() {
		// The observer is given mLogsHandler so its change callbacks come back as messages; false
		// for notifyForDescendants limits it to changes reported on the CallLog.Calls URI rather
		// than its descendants.
		CallLogsCO = new CallLogsContentObserver(this, mLogsHandler);
        getContentResolver().registerContentObserver(
                CallLog.Calls.CONTENT_URI, false, CallLogsCO);
	}

	protected void onDestroy() {
		// Releases the EventBus registration, the timer, the broadcast receiver and the call-log
		// observer taken in onCreate and onResume.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		stopTimer();
		unregisterReceiver(mBroadcastReceiver);
		getContentResolver().unregisterContentObserver(CallLogsCO);
	}

	/**
	 * A banner click opens BrowserActivity with that ad's url, and an empty url does nothing. The
	 * position indexes model.getData(), which matches because setAdScroll adds the banner children
	 * in that list's order.
	 */
	private void initEvent() {
		mAutoScrollBanner
				.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

					@Override
					public void onClick(int position) {
						String url = model.getData().get(position).getUrl();
						if(!TextUtils.isEmpty(url)){
							Intent intent = new Intent(DialActivity.this, BrowserActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
				});

	}

	/**
	 * Listens for two actions: fresh_contact_ui reloads the lists and finish ends the process.
	 */
	private void registBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("fresh_contact_ui");
		filter.addAction("finish");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts sent by
		// other apps are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mBroadcastReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, filter);
		}
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("fresh_contact_ui")) {
				Log.e("mBroadcastReceiver", "DialActivity refreshDataAndUI");
				refreshDataAndUI();
			}else if (action.equals("finish")) {
				// After finishing, the whole process is killed; if that call throws,
				// System.exit(0) ends it instead.
				DialActivity.this.finish();
				try {
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					System.exit(0);
				}
			}
		};
	};
	/**
	 * Both local lists are cleared first, so a null or empty source on the application object
	 * leaves the matching list empty. mCallLogAdapter must already exist, which initView ensures
	 * before any caller runs.
	 */
	public void refreshDataAndUI(){
		LogUtil.e("refreshDataAndUI");
		mContactList.clear();
		mCallLogList.clear();
		if (mApplication.contactList != null
				&& mApplication.contactList.size() > 0) {
			mContactList.addAll(mApplication.contactList);
		}
		if (mApplication.callLogData != null
				&& mApplication.callLogData.size() > 0) {
			mCallLogList.addAll(mApplication.callLogData);
		}
		Log.v("simon",mCallLogList.size()+"");
		mCallLogAdapter.notifyDataSetChanged(mCallLogList);
		
	}
	/**
	 * Opens NetWorkActivity with request code 1; mHandler case 1 calls it at most once per
	 * disconnection.
	 */
	private void AutoOpenWifi() {
		Intent intent = new Intent()
				.setClass(DialActivity.this, NetWorkActivity.class);
		startActivityForResult(intent, 1);
	}

	public static DialActivity INSTANCE;

	/**
	 * Returns the instance stored in onCreate, or null before any instance has been created.
	 */
	public static DialActivity getInstance() {
		if (INSTANCE == null)
			return null;
		return INSTANCE;
	}

	/**
	 * stopTimer nulls both fields, so each onResume after onPause builds a new Timer and task;
	 * this matters because a cancelled Timer cannot schedule again and a TimerTask cannot be
	 * scheduled twice.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so results go to mHandler rather than to views.
					// Each check calls Common.isConnectingToInternet again, and results 1, 2 and 3
					// map to handler messages 1, 2 and 3.
					if (Common.isConnectingToInternet(DialActivity.this) == 1) {
						mHandler.sendEmptyMessage(1);
					}
					if (Common.isConnectingToInternet(DialActivity.this) == 2) {
						mHandler.sendEmptyMessage(2);
					}
					if (Common.isConnectingToInternet(DialActivity.this) == 3) {
						mHandler.sendEmptyMessage(3);
					}
					// From 0 the counter climbs to 5 over five ticks, and the sixth tick resets it
					// and sends message 5, so pages change about every 6 seconds.
					if (mAdertPlayDelay < 5) {
						mAdertPlayDelay++;
					} else {
						mAdertPlayDelay = 0;
						mHandler.sendEmptyMessage(5);
					}

				}
			};
		}
		// First run at once, then every 1000 ms.
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Called from onPause and onDestroy; a second call does nothing extra because each field is
	 * nulled after cancel.
	 */
	private void stopTimer() {

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	// 广告显示,View位置
	private void initAdetViews() {
		// Rebuilds the pager pages from mAdertBitmaps each time message 4 arrives after a
		// successful ad response, then refreshes the banner through setAdScroll.
		mImagePageViews = new ArrayList<View>();// 轮播的View对象
		mSlideImageLayout = new SlideImageLayout(this);
		mViewPager.setCurrentItem(mAdertBitmaps.size());
		mSlideImageLayout.setCircleImageLayout(mAdertBitmaps.size());

		// One indicator dot per bitmap, each wrapped in a 20 by 20 layout; the dot container is
		// emptied first so repeated calls do not stack dots.
		mImageCircleViews = new ImageView[mAdertBitmaps.size()];
		mImageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images);
		mImageCircleView.removeAllViews();

		for (int i = 0; i < mAdertBitmaps.size(); i++) {
			mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(mAdertBitmaps
					.get(i)));
			mImageCircleViews[i] = mSlideImageLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideImageLayout.getLinearLayout(
					mImageCircleViews[i], 20, 20));
		}

		// The adapter reads mImagePageViews, so it is set only after the loop has filled that
		// list.
		SlideImageAdapter aa = new SlideImageAdapter();
		mViewPager.setAdapter(aa);
		setAdScroll();
	}

	private void setAdScroll() {

		// Playback stops before the views are replaced and restarts only when there is data, so an
		// empty ad list leaves the banner empty and stopped.
		mAutoScrollBanner.stopPlay();
		List<AdverModel.Data> data = model.getData();
		if (data != null && data.size() > 0) {

			// Starts the pager far from position 0 so it can scroll both ways; subtracting the
			// remainder makes the start an exact multiple of the item count. With 4 items,
			// Integer.MAX_VALUE / 2 is 1073741823, the remainder is 3, and the start is
			// 1073741820.
			int currentItem = (Integer.MAX_VALUE) / 2;
			int place = (Integer.MAX_VALUE / 2) % data.size();
			int scrollPlace = currentItem - place;

			mAutoScrollBanner.getViewPager().setCurrentItem(scrollPlace);
			mAutoScrollBanner.removeAllViews();
			// 设置滚动的视图资源
			for (int i = 0; i < data.size(); i++) {
				AdverModel.Data data2 = data.get(i);
				ImageView view = new ImageView(this);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				// Glide loads each image asynchronously into its view, using the application
				// context.
				Glide.with(getApplicationContext())
						.load(data2.getImg()).into(view);
				mAutoScrollBanner.addView(view);
			}
			mAutoScrollBanner.startPlay();
		} else {
			mAutoScrollBanner.removeAllViews();
		}

	}

	/**
	 * Binds the twelve keys and action buttons to this activity's onClick, then wires the number
	 * field's text watcher, the list's tap and long-press menu, and the scroll view's touch
	 * handling.
	 */
	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.dial_sv);
		autoScrollTextView = (AutoScrollTextView) findViewById(R.id.TextViewNotice);
		autoScrollTextView.init(this.getWindowManager());
		mAutoScrollBanner = (AbSlidingPlayView) findViewById(R.id.scroll_ad_playview);
		mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		mAutoScrollBanner.setFocusable(true);
		mAutoScrollBanner.setFocusableInTouchMode(true);
		mAutoScrollBanner.requestFocus();

		btn1 = (ImageButton) findViewById(R.id.popup_key_btn1);
		btn1.setOnClickListener(this);
		btn2 = (ImageButton) findViewById(R.id.popup_key_btn2);
		btn2.setOnClickListener(this);
		btn3 = (ImageButton) findViewById(R.id.popup_key_btn3);
		btn3.setOnClickListener(this);
		btn4 = (ImageButton) findViewById(R.id.popup_key_btn4);
		btn4.setOnClickListener(this);
		btn5 = (ImageButton) findViewById(R.id.popup_key_btn5);
		btn5.setOnClickListener(this);
		btn6 = (ImageButton) findViewById(R.id.popup_key_btn6);
		btn6.setOnClickListener(this);

		btn7 = (ImageButton) findViewById(R.id.popup_key_btn7);
		btn7.setOnClickListener(this);
		btn8 = (ImageButton) findViewById(R.id.popup_key_btn8);
		btn8.setOnClickListener(this);
		btn9 = (ImageButton) findViewById(R.id.popup_key_btn9);
		btn9.setOnClickListener(this);
		btn10 = (ImageButton) findViewById(R.id.popup_key_btn_star);
		btn10.setOnClickListener(this);
		btn11 = (ImageButton) findViewById(R.id.popup_key_btn0);
		btn11.setOnClickListener(this);
		btn12 = (ImageButton) findViewById(R.id.popup_key_btn_hash);
		btn12.setOnClickListener(this);

		btnAdd = (Button) findViewById(R.id.popup_key_btn_add);
		btnAdd.setOnClickListener(this);

		btnDel = (ImageView) findViewById(R.id.latest_sd_del);
		btnDel.setOnClickListener(this);

		mBtnDelete = (ImageButton) findViewById(R.id.btn_dial_delete);
		mBtnDelete.setOnClickListener(this);

		mlayDial = (LinearLayout) findViewById(R.id.lay_dial);

		mlayOval = (FrameLayout) findViewById(R.id.oval);

		mViewPager = (ViewPager) findViewById(R.id.iv_dial_ad);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());

		// The adapter starts bound to the empty mCallLogList; later refreshes pass whichever list
		// should show to notifyDataSetChanged.
		mDiallogList = (MyListView) findViewById(R.id.lv_diallog);
		mCallLogAdapter = new CallLogAdapter(mCallLogList, DialActivity.this);
		mDiallogList.setAdapter(mCallLogAdapter);
		mtvDisplayRolltxt = (MarqueeTextView) findViewById(R.id.tv_rolltext);

		mtvDisplayNetState = (TextView) findViewById(R.id.tv_isonline);
		// Network state, balance text and pay icon start hidden.
		mtvDisplayNetState.setVisibility(View.GONE);
		mtvDisplayBalance = (TextView) findViewById(R.id.tv_balance);
		mtvDisplayBalance.setVisibility(View.GONE);
		mtvDisplayBalance.setText("");

		mivPay = (ImageView) findViewById(R.id.iv_pay);
		mivPay.setOnClickListener(this);
		mivPay.setVisibility(View.GONE);

		numberTextView = (EditText) findViewById(R.id.latest_sd_text);
		// 不弹出软键盘
		numberTextView.setInputType(InputType.TYPE_NULL);
		// Each text change switches between two layouts. With text, the header, the outer
		// activity's tab group and the static ad area are hidden and the call bar shown; with
		// empty text they return. Three or more characters also run the contact search.
		numberTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					mBtnDelete.setVisibility(View.VISIBLE);
					setTitleVisibility(false);
					numberTextView.setVisibility(View.VISIBLE);
					VIVOActivity.getInstant().mlayCallBar.setVisibility(View.VISIBLE);
					VIVOActivity.getInstant().mlayMainTabGroup.setVisibility(View.GONE);
					mlayOval.setVisibility(View.GONE);
					mDiallogList.setVisibility(View.VISIBLE);
					// The search starts at the third character. A contact matches when the typed
					// digits occur in its phone number or in the keypad digits of its pinyin, so
					// typing 138 matches the number 13800138000. Matches become type-1 rows with
					// zero times and an empty date.
					if (s.length() >= 3) {
						searchList.clear();
						for (int i = 0; i < mContactList.size(); i++) {
							KaguPhones phonesItem = null;
							CallLogData temp = new CallLogData();
							phonesItem = mContactList.get(i);
							String U4EMobile = phonesItem.getPhoneNum();
							String nameFirstLetter = Character.toString(s
									.charAt(0));
							String number = phonesItem.getPinYin();
							String pinyin = charChangeToNum(number);
							if (pinyin.contains(s) || U4EMobile.contains(s)) {
								temp.setName(phonesItem.getDisplayName());
								temp.setNumber(phonesItem.getPhoneNum());
								temp.setItemType(1);
								temp.setTimes(0);
								temp.setDate("");
								temp.setT9num(pinyin);
								searchList.add(temp);
							}
						}
						// Records that the list now holds search results; the empty-text branch
						// sets it back to 0.
						itemType = 1;
						if (searchList.size() > 0) {
							// Height estimate of 80 per row, so five matches give 400.
							int calHeight = 80 * searchList.size();
							setLayoutParam(calHeight);
						}
						// With no matches the adapter gets the empty searchList, so the list shows
						// nothing instead of the earlier rows.
						mCallLogAdapter.notifyDataSetChanged(searchList);
						Log.e("test","searchList size = "+searchList.size());
						Log.e("test","mContactList size = "+mContactList.size());
					}
				} else {
					mlayOval.setVisibility(View.VISIBLE);
					mBtnDelete.setVisibility(View.GONE);
					setTitleVisibility(true);
					numberTextView.setVisibility(View.GONE);
					VIVOActivity.getInstant().mlayCallBar.setVisibility(View.GONE);
					VIVOActivity.getInstant().mlayMainTabGroup.setVisibility(View.VISIBLE);
					
					// Both branches refresh the call log the same way; when Common.iIsHasAD is
					// set, the list itself is also hidden.
					if (Common.iIsHasAD) {
						mlayOval.setVisibility(View.VISIBLE);//静态二维码显示
						
						mDiallogList.setVisibility(View.GONE);
						if (mCallLogList.size() != 0 && mCallLogAdapter != null) {
							itemType = 0;
							int calHeight = mCallLogList.size() * 80;
							setLayoutParam(calHeight);
							mCallLogAdapter.notifyDataSetChanged(mCallLogList);
						}
					} else {
						if (mCallLogList.size() != 0 && mCallLogAdapter != null) {
							itemType = 0;
							int calHeight = mCallLogList.size() * 80;
							setLayoutParam(calHeight);
							mCallLogAdapter.notifyDataSetChanged(mCallLogList);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A long press on the # key clears the whole number; returning false lets the regular
		// click run as well.
		btn12.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				numberTextView.setText("");
				return false;
			}
		});

		mDiallogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row comes from the adapter, not from mCallLogList, so a tap works the same
				// on search results and call-log rows. Its name and number go into Common before
				// submitCall starts the balance check.
				CallLogData temp = (CallLogData) parent.getAdapter().getItem(
						position);
				String toCall = temp.number;
				Common.iCallName = temp.name;
				Common.iCallNumber = temp.number;
				submitCall();
			}
		});
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// The first drag while the dial tab is checked unchecks it in the outer activity
				// and posts event 0, which hides the dial pad; returning false leaves scrolling to
				// the ScrollView.
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
						&& VIVOActivity.getInstant().misDialCheck) {
					VIVOActivity.getInstant().misDialCheck = false;
					((RadioButton) VIVOActivity.getInstant().findViewById(
							R.id.main_tab_dial)).setChecked(false);

					((RadioButton) VIVOActivity.getInstant().findViewById(
							R.id.main_tab_dial)).setTextColor(getResources()
							.getColor(R.color.text_selected));
					EventBus.getDefault().post(new MessageBean("DialActivity", 0));
				}

				return false;
			}
		});
		
		calLogItemLongClick();
	}
	/**
	 * Shows or hides whichever header view is active, chosen by isScrollText as set by message 8.
	 */
	public void setTitleVisibility(boolean blo){
		if(isScrollText){
			if(blo){
				autoScrollTextView.setVisibility(View.VISIBLE);
			}else{
				autoScrollTextView.setVisibility(View.GONE);
			}
		}else{
			if(blo){
				mtvDisplayRolltxt.setVisibility(View.VISIBLE);
			}else{
				mtvDisplayRolltxt.setVisibility(View.GONE);
			}
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void messageEventBus(MessageBean messageBean) {
		// Events for other screens are ignored. Codes: 0 and 1 slide the dial pad away and 1 also
		// shows the list, 2 and 3 bring the pad back, 4 hides the list, 5 calls the typed number,
		// 6 reloads the lists and 7 clears the number.
		if(messageBean.activityName.equals("DialActivity")){
		switch (messageBean.event) {
		case 0:
			mlayDial.setAnimation(AnimationUtil.moveToViewBottom());
			mlayDial.setVisibility(View.GONE);
			break;
		case 1:
			mlayDial.setAnimation(AnimationUtil.moveToViewBottom());
			mlayDial.setVisibility(View.GONE);
			mDiallogList.setVisibility(View.VISIBLE);
			break;
		case 2:
			mlayDial.setVisibility(View.VISIBLE);
			mlayDial.setAnimation(AnimationUtil.moveToViewLocation());
			break;
		case 3:
			mlayDial.setVisibility(View.VISIBLE);
			mlayDial.setAnimation(AnimationUtil.moveToViewLocation());
			break;
		case 4:
			mDiallogList.setVisibility(View.GONE);
			break;
		case 5:
			sumbitCall2();
		break;
		case 6:
			// 刷新通话记录
			
			refreshDataAndUI();
			break;
		case 7:
			numberTextView.setText("");
			break;
		}
		}
	}
	// 广告数据的请求
	private void getAdert() {
		// Asks the ad API for position 1. The token is the MD5 of agent_id=<id>&position=1,
		// followed directly by the timestamp and the key from Common; with agent 7 and time 1000,
		// the hashed text begins agent_id=7&position=11000.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "1");
		params.addBodyParameter("agent_id", Common.iAgentId);
		// Seconds since the epoch, not milliseconds.
		String timeStamp = Long
				.toString(System.currentTimeMillis() / 1000L);
		System.out.println(timeStamp);
		params.addBodyParameter("time", timeStamp);
		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + Common.iAgentId
						+ "&position=1" + timeStamp + Common.tianhanKey));
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
				+ "/api/agentad/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------"
								+ msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							System.out.println(responseInfo.result);
							// Only code 1 counts as success: the parsed model replaces the field
							// and message 4 builds the pages on the main thread. Other codes show
							// the server's msg text, and a parse error is only printed.
							if (json.getInt("code") == 1) {
								model = new AdverModel();
								Gson gson = new Gson();
								model = gson.fromJson(responseInfo.result,
										AdverModel.class);
								mHandler.sendEmptyMessage(4);

							} else {
								Toast.makeText(DialActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	// 请求图片资源
	public Bitmap getBitmap(String url) {

		// Downloads and decodes one image, using the reported content length as the stream's
		// buffer size. It returns null when the connection, stream or decoding fails.
		Bitmap bitmap = null;

		try {

			URLConnection conn = new URL(url).openConnection();

			int length = ((HttpURLConnection) conn).getContentLength();

			conn.connect();

			InputStream is = conn.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is, length);

			bitmap = BitmapFactory.decodeStream(bis);

			bis.close();

			is.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return bitmap;

	}
	/**
	 * xUtil请求余额
	 */
	private void submitQuery() {
		// Balance check run before each call. It is signed like getAdert, but the hashed text is
		// act=balance&agent_id=<id>&mobile=<own number>, then the timestamp, then the key.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "balance");
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		String timeStamp = Long
				.toString(System.currentTimeMillis() / 1000L);
		System.out.println(timeStamp);
		params.addBodyParameter("time", timeStamp);
		params.addBodyParameter(
				"token",
				AppUtils.md5("act=balance&agent_id="
						+ Common.iAgentId + "&mobile="
						+ Common.iMyPhoneNumber + timeStamp
						+ Common.tianhanKey));
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
				+ "/api/oem/query", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------"
								+ msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Throws when the response has no data key, so control lands in the
							// catch and the attempt ends with no message shown.
							json.getString("data");
							System.out.println(responseInfo.result);
							// Code 4000 is success for this API, unlike code 1 for the ad API.
							if (json.getInt("code") == 4000) {
								BalanceModel model = new BalanceModel();
								Gson gson = new Gson();
								model = gson.fromJson(responseInfo.result,
										BalanceModel.class);
								String money = String.valueOf(model
										.getData().getBalance());
								String valid_time = String.valueOf(model
										.getData()
										.getValid_time());
								float money_balance = Float
										.parseFloat(money);
								// A balance below 0.5 shows the low-funds dialog instead of the
								// call screen: 0.3 shows the dialog, while 2.0 opens
								// CallWaitActivity.
								if (money_balance < 0.5) {
									showNotFundsDialog(
											getResources()
													.getString(
															R.string.not_funds_tip1),
											getResources()
													.getString(
															R.string.not_funds_msg1));
								} else {
									Intent intent = new Intent();
									intent.setClass(
											DialActivity.this,
											CallWaitActivity.class);
									startActivity(intent);
								}
							} else {
								Toast.makeText(DialActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 进入联系人详情
	public void switchToContactDetail(String displayName, String displayPhone) {
		// A row whose number equals the private-number string gets a toast instead of the detail
		// screen. Otherwise the name and number reach ContactDetail through static fields on
		// Common.
		if (displayPhone.equals(getString(R.string.number_private)))
		{
			Toast.makeText(this, getString(R.string.app_net_tip1), Toast.LENGTH_LONG)
					.show();
			return;
		}
		Common.iCallName = displayName;
		Common.iCallNumber = displayPhone;
		Intent intent = new Intent();
		intent.setClass(DialActivity.this, ContactDetail.class);
		startActivity(intent);
	}

	public void insertContact() {
		// Opens the system insert-contact screen prefilled with the typed number; an empty field
		// does nothing.
		if (numberTextView.getText() != null
				&& !numberTextView.getText().toString().equals(""))
		{
			String number = numberTextView.getText().toString();
			Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION,
					ContactsContract.Contacts.CONTENT_URI);
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
			startActivity(intent);
			return;
		}
	}
	public void submitCall() {
		// Nothing happens until the user's own number is known, since the balance query sends it.
		// The balance text is cleared when the query goes out.
		if (Common.iMyPhoneNumber.length() > 0)
		{
			submitQuery();
			mtvDisplayBalance.setText("");
		}
	}
	public void sumbitCall2() {
		// Dialing from the keypad clears the name so Common carries only the typed number. The
		// field is emptied after the request goes out, which also brings back the idle layout
		// through the text watcher.
		if (numberTextView.getText() != null
				&& !numberTextView.getText().toString().equals(""))
		{

			Common.iCallName = "";
			String number = numberTextView.getText().toString();
			if (number != null)
			{
				Common.iCallNumber = number;
			}
			submitCall();
			numberTextView.setText("");
			return;
		}
	}

	private void keyPressed(int keyCode) {
		// Sends a synthetic key-down to the field, so digits and deletes edit it as a hardware key
		// would. It then removes the last character of Common.iCallNumber when that string is not
		// empty.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		numberTextView.onKeyDown(keyCode, event);
		int len = Common.iCallNumber.length();
		if (len > 0)
			Common.iCallNumber = Common.iCallNumber.substring(0, len - 1);

	}

	private PlaySoundPool mPlaySoundPool;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Stays -1 for keys that are not digits, so only digit keys reach the sound check at the
		// end.
		int i = -1;
		switch (id) {
		case R.id.btn_dial_delete:
			numberTextView.setText("");
			break;
		case R.id.latest_sd_del:
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
		// The star key opens the call settings instead of entering a star.
		case R.id.popup_key_btn_star:
			Intent intent = new Intent();
			intent.setClass(DialActivity.this, CallSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.popup_key_btn0:
			i = 0;
			keyPressed(KeyEvent.KEYCODE_0);
			Integer zero = (Integer) mToneMap.get("0");
			break;
		case R.id.popup_key_btn1:
			i = 1;
			keyPressed(KeyEvent.KEYCODE_1);
			Integer one = (Integer) mToneMap.get("1");
			break;
		case R.id.popup_key_btn2:
			Integer two = (Integer) mToneMap.get("2");
			keyPressed(KeyEvent.KEYCODE_2);
			i = 2;
			break;
		case R.id.popup_key_btn3:
			Integer three = (Integer) mToneMap.get("3");
			keyPressed(KeyEvent.KEYCODE_3);
			i = 3;
			break;
		case R.id.popup_key_btn4:
			i = 4;
			keyPressed(KeyEvent.KEYCODE_4);
			Integer four = (Integer) mToneMap.get("4");
			break;
		case R.id.popup_key_btn5:
			i = 5;
			keyPressed(KeyEvent.KEYCODE_5);
			Integer five = (Integer) mToneMap.get("5");
			break;
		case R.id.popup_key_btn6:
			i = 6;
			keyPressed(KeyEvent.KEYCODE_6);
			Integer six = (Integer) mToneMap.get("6");
			break;
		case R.id.popup_key_btn7:
			i = 7;
			keyPressed(KeyEvent.KEYCODE_7);
			Integer seven = (Integer) mToneMap.get("7");
			break;
		case R.id.popup_key_btn8:
			i = 8;
			keyPressed(KeyEvent.KEYCODE_8);
			Integer eight = (Integer) mToneMap.get("8");
			break;
		case R.id.popup_key_btn9:
			i = 9;
			keyPressed(KeyEvent.KEYCODE_9);
			Integer nine = (Integer) mToneMap.get("9");
			break;
		// The hash key deletes one character, like the delete icon.
		case R.id.popup_key_btn_hash:
			keyPressed(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.iv_pay:
			Intent intents = new Intent(DialActivity.this,MeActivity.class);
			startActivity(intents);
			break;
		}
		// Key sounds play only when Common.iDialerTipSound is 0; the digit itself is passed to
		// PlaySoundPool as the sound to play.
		if ((Common.iDialerTipSound == 0) && (i > -1)) {
			mPlaySoundPool.play(i, 0);
		}
	}

	/**
	 * Handler code for playing a DTMF tone, with the tone constant in msg.obj.
	 */
	private static final int PLAY_TONE = 6;
	/**
	 * Maps each key label to its ToneGenerator DTMF constant.
	 */
	private static final HashMap mToneMap = new HashMap();

	static {
		mToneMap.put("1", Integer.valueOf(ToneGenerator.TONE_DTMF_1));
		mToneMap.put("2", Integer.valueOf(ToneGenerator.TONE_DTMF_2));
		mToneMap.put("3", Integer.valueOf(ToneGenerator.TONE_DTMF_3));
		mToneMap.put("4", Integer.valueOf(ToneGenerator.TONE_DTMF_4));
		mToneMap.put("5", Integer.valueOf(ToneGenerator.TONE_DTMF_5));
		mToneMap.put("6", Integer.valueOf(ToneGenerator.TONE_DTMF_6));
		mToneMap.put("7", Integer.valueOf(ToneGenerator.TONE_DTMF_7));
		mToneMap.put("8", Integer.valueOf(ToneGenerator.TONE_DTMF_8));
		mToneMap.put("9", Integer.valueOf(ToneGenerator.TONE_DTMF_9));
		mToneMap.put("0", Integer.valueOf(ToneGenerator.TONE_DTMF_0));
		mToneMap.put("*", Integer.valueOf(ToneGenerator.TONE_DTMF_S));
		mToneMap.put("#", Integer.valueOf(ToneGenerator.TONE_DTMF_P));
	}

	/**
	 * Length of each key tone in milliseconds.
	 */
	private static final int DTMF_DURATION_MS = 120;

	private void initTone() {

		try {
			// A setting value of 1, which is also the default, turns tones on.
			mDTMFToneEnabled = (Settings.System.getInt(getContentResolver(),
					"", 1) == 1);
			synchronized (mToneGeneratorLock) {
				if (mDTMFToneEnabled && (mToneGenerator == null)) {
					// Created once, at volume 80 on the DTMF stream, and the hardware volume keys
					// are pointed at that stream. Any failure turns tones off and leaves the
					// generator null, and playTone then stays silent.
					mToneGenerator = new ToneGenerator(
							AudioManager.STREAM_DTMF, 80);
					setVolumeControlStream(AudioManager.STREAM_DTMF);
				}
			}
		} catch (Exception e) {
			mDTMFToneEnabled = false;
			mToneGenerator = null;
		}
	}

	private void playTone(int tone) {
		// Skips the tone when tones are off, when Common.iDialerTipSound is 1, or when the ringer
		// is silent or on vibrate.
		if ((!mDTMFToneEnabled) || Common.iDialerTipSound == 1)
			return;
		int ringerMode = mAudioManager.getRingerMode();
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}
		// Held so initTone cannot change the generator between the null check and startTone.
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				return;
			}
			mToneGenerator.startTone(tone, DTMF_DURATION_MS);
		}
	}

	/**
	 * @param title 查询条件
	 * @param sortOrder 排序方式, 为null时按date DESC排序
	 * */
	// 设置通话记录列表的adapter
	public void setListItemAdapter(String title, String sortOrder) {

		// Queries CallLog.Calls with the given selection and merges rows by number. The first row
		// seen is kept, which with the default date DESC order is the newest, and later rows for
		// the same number raise its times.
		String strSortOrder = (sortOrder == null) ? "date DESC" : sortOrder;
		Cursor cursor = null;
		itemType = 0;
		// Cleared first, so each call rebuilds the list from scratch.
		mCallLogList.clear();

		cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,// 通话记录的Uri.
				new String[] { "date", // 相应的列，通话时间.
						"number", // 电话号码.
						"name",// 姓名
						"type" }, // 来电/去电/未接
				title, // 查询条件
				null,
				strSortOrder);// 排序方式.
		
		// Hands the cursor to the activity, which deactivates and closes it across the lifecycle.
		startManagingCursor(cursor);
		// 判断是否搜索到.
		if (cursor != null && cursor.getCount() != 0) {
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {

				cursor.moveToPosition(i);
				CallLogData temp = new CallLogData();
				String number = cursor.getString(cursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				// Dashes and spaces are removed before comparing, so 138-0013 8000 and 13800138000
				// merge; numbers of three or fewer characters after this are skipped.
				if (number != null) {
					number = number.replace("-", "").replace(" ", "");
				} else {
					number = "";
				}
				if (number.length() > 3) {
					temp.number = number;
					temp.name = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.CACHED_NAME));
					temp.date = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.DATE));

					temp.type = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.TYPE));
					temp.itemType = 0;
					// In_Phone 0 marks rows with no cached contact name.
					if (temp.name == null || temp.name.equals("")) {
						temp.In_Phone = 0;
					}
					Common.analysePhoneNumber(number);
					boolean bAdd = true;

					// The first kept row goes straight in, and continue skips the rest of the loop
					// body, including message 7 for that row.
					if (mCallLogList.size() == 0) {
						mCallLogList.add(temp);
						continue;
					}
					for (int j = 0; j < mCallLogList.size(); j++) {
						if (mCallLogList.get(j).number.equals(number)) {
							mCallLogList.get(j).times++;
							bAdd = false;
							break;
						}
					}
					if (bAdd) {
						mCallLogList.add(temp);
					}
				}

				// Asks the main thread to rebind the adapter; sent for each row visited except the
				// one taken by the continue above.
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	// 滚动文本
	private void getRollText() {

		// Same signed request as getAdert but for position 2; the first item's text becomes the
		// notice line.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "2");
		params.addBodyParameter("agent_id", Common.iAgentId);
		String timeStamp = Long
				.toString(System.currentTimeMillis() / 1000L);
		System.out.println(timeStamp);
		params.addBodyParameter("time", timeStamp);
		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + Common.iAgentId
						+ "&position=2" + timeStamp + Common.tianhanKey));
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
				+ "/api/agentad/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------"
								+ msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							System.out.println(responseInfo.result);
							if (json.getInt("code") == 1) {
								AdverModel advertRoll = new AdverModel();
								Gson gson = new Gson();
								advertRoll = gson.fromJson(responseInfo.result,
										AdverModel.class);
								// An empty data list leaves rolltxt unchanged, yet message 8 is
								// still sent, so the header falls back to the marquee view when no
								// text has been set.
								if (advertRoll.getData() != null && advertRoll.getData().size() > 0) {
									rolltxt = advertRoll.getData().get(0).getText();
								}
								mHandler.sendEmptyMessage(8);
							} else {
								Toast.makeText(DialActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private String rolltxt;// 滚动文本
	private ScrollView mScrollView;
	private boolean isScrollText = false;// 判断用的是否滚动的文本

	// 拼音转换为T9数字键
	private String charChangeToNum(String str) {
		// Lowercases first so the comparisons see one case. Each character in one of the groups
		// appends that group's digit, 2 to 9; any other character adds nothing, so the result can
		// be shorter than the input.
		str = str.toLowerCase();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			String temp = Character.toString(str.charAt(i));
			if (temp.equals("") || temp.equals("") || temp.equals("")) {
				sb.append("2");
			} else if (temp.equals("") || temp.equals("") || temp.equals("")) {
				sb.append("3");
			} else if (temp.equals("") || temp.equals("") || temp.equals("")) {
				sb.append("4");
			} else if (temp.equals("") || temp.equals("") || temp.equals("")) {
				sb.append("5");
			} else if (temp.equals("") || temp.equals("") || temp.equals("")) {
				sb.append("6");
			} else if (temp.equals("") || temp.equals("") || temp.equals("")
					|| temp.equals("")) {
				sb.append("7");
			} else if (temp.equals("") || temp.equals("") || temp.equals("")) {
				sb.append("8");
			} else if (temp.equals("") || temp.equals("") || temp.equals("")
					|| temp.equals("")) {
				sb.append("9");
			}
		}

		return sb.toString();
	}

	/**
	 * A long press on a row offers item 1, delete this entry, and item 2, delete all.
	 */
	private void calLogItemLongClick() {
		mDiallogList
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.add(0, 1, 0,
								getString(R.string.callLog_delete_entry));
						menu.add(0, 2, 0,
								getString(R.string.callLog_delete_all));
					}

				});

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		CallLogData data = null;
		try {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// The menu position indexes mCallLogList directly; menu info of another type makes the
			// method return false.
			data = mCallLogList.get(menuInfo.position);
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}

		if (data == null) {
			return false;
		}
		int id = item.getItemId();
		switch (id) {
		case 1:
			String number = data.number;
			// Deletes by number through PhoneUtilsFunction and reloads from the provider on
			// success; a failure only shows a toast.
			if (number != null && number.length() > 0) {
				boolean delete_result = PhoneUtilsFunction
						.deleteCallLogByNumber(this, number);
				if (delete_result) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.callLog_delete_success),
							3000).show();
					setListItemAdapter("", null);
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.callLog_delete_fail),
							3000).show();
				}

			}
			return false;

		case 2:
			// Skips the dialog once the activity is finishing.
			if (isFinishing()) {
				return true;
			}
			new AlertDialog.Builder(this)
					.setTitle(R.string.callLog_delDialog_title)
					.setMessage(R.string.callLog_delDialog_message)
					.setNeutralButton(R.string.callLog_delDialog_no, null)
					.setPositiveButton(R.string.callLog_delDialog_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									// The local list is emptied before the provider is cleared;
									// clearCallLog reloads from the provider when clearing
									// succeeds.
									mCallLogList.clear();
									clearCallLog();
								}
							}).show();
			return true;

		default:
			return false;
		}
	}

	/**
	 * Clears the provider call log through PhoneUtilsFunction; on failure only a toast is shown
	 * and the list stays as the caller left it.
	 */
	private void clearCallLog() {
		boolean del_result = PhoneUtilsFunction.clearCallLog(this);
		if (del_result) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.callLog_delete_success),
					3000).show();
			setListItemAdapter("", null);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.callLog_delete_fail),
					3000).show();
		}

	}

	// 显示余额不足
	private void showNotFundsDialog(String tip, String msg) {
		// Returns early while finishing. The go button closes the dialog and calls gotoMore on the
		// outer activity; the other button only closes it.
		if (isFinishing()) {
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle(tip)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(msg)
				.setPositiveButton(R.string.not_funds_go,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								VIVOActivity.getInstant().gotoMore();
							}
						})
				.setNegativeButton(R.string.not_funds_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 获取网络时间
	 */
	private void getNowDate() {
		// Takes the Date header of an HTTP response as network time. getDate returns 0 when the
		// header is absent, and then Common.iNowDate keeps its old value; any exception falls back
		// to the device clock.
		try {
			URL url = new URL("http://www.baidu.com/");
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			uc.setConnectTimeout(2000);
			long ld = uc.getDate(); // 取得网站日期时间（时间戳）
			Log.i(TAG,
					""
							+ new SimpleDateFormat("yyyy/MM/dd")
									.format(ld));
			if (ld != 0) {
				Common.iNowDate = ld;
				Log.i(TAG, "format after =" + Common.iNowDate);
			}
			Log.i(TAG, "Nettime=" + ld);
		} catch (Exception ex) {
			Common.iNowDate = System.currentTimeMillis();
			Log.i(TAG, "location date" + Common.iNowDate);
		}
		// Code 9 has no case in mHandler.
		mHandler.sendEmptyMessage(9);

	}

	@Override
	protected void onResume() {
		// Restarts the timer stopped in onPause and reloads both lists from the application object
		// each time the screen returns.
		super.onResume();
		startTimer();
		refreshDataAndUI();
		if (Common.deleteCalllogFlag) {
			Common.deleteCalllogFlag = false;
		}
		// Stops MediaPlayService whenever this screen resumes while that service is running.
		if (Common.isServiceRunning(this,
				"com.valrotec.service.MediaPlayService")) {
			stopService(new Intent(this, MediaPlayService.class));
		}

	}

	protected void onPause() {
		super.onPause();
		stopTimer();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed. A press with no earlier toast, or more than 3 s after it,
			// shows the toast; a press within 1.5 s finishes the outer activity; a press between
			// 1.5 and 3 s does nothing and keeps the old time. Presses at 0 s, 2 s and 2.5 s toast
			// only at 0 s, while presses at 0 s and 1 s exit.
			if (mLastSystime == 0
					|| System.currentTimeMillis() - mLastSystime > 3000)
			{
				Toast.makeText(this, R.string.exit_tip, 1500).show();
				mLastSystime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - mLastSystime <= 1500)
			{
				VIVOActivity.getInstant().finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置拨号历史记录listview的布局参数
	 * 
	 * @param hight
	 */

	private void setLayoutParam(int hight) {
		// Makes the list fill its parent in both directions.
		LinearLayout.LayoutParams headParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		 mDiallogList.setLayoutParams(headParam);

	}

	/**
	 * Converts dp to pixels with rounding: 48 dp at density 1.5 gives 72 + 0.5, truncated to 72.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/*********************** 广告播放start ********************/
	// 指引页面更改事件监听器
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * On each page change the selected dot gets dot_selected and every other dot gets
		 * dot_none, and the page's link from mBitmapLinkMap goes to mSlideImageLayout.
		 */
		@Override
		public void onPageSelected(int position) {
			pageIndex = position;
			mSlideImageLayout.setPageIndex(position);
			String url = mBitmapLinkMap.get(position);
			Log.i(TAG, "" + url);
			mSlideImageLayout.setPageImageUrl(url);

			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[position]
						.setBackgroundResource(R.drawable.dot_selected);

				if (position != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}

		}
	}

	// 填充ViewPager页面的适配器
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Does nothing when the page list is empty or the position is past its end.
			if (mImagePageViews.size() == 0)
				return;
			if (position < mImagePageViews.size())
				((ViewPager) container).removeView(mImagePageViews.get(position));
		}

		@Override
		public int getCount() {
			// Read live from the field, so it follows the list that initAdetViews last built.
			return mImagePageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// One-time link setup for page 0, described at mHashmapmark. An error while adding
				// the page is swallowed and the page view is still returned.
				if (mHashmapmark == true) {
					String url = mLinkUrl;
					Log.e(TAG, "" + url);
					mSlideImageLayout.setPageIndex(0);
					mSlideImageLayout.setPageImageUrl(url);
					mHashmapmark = false;
				}
				((ViewPager) container).addView(mImagePageViews.get(position));

			} catch (Exception e) {
			}
			return mImagePageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, which is what instantiateItem returns.
			return view == object;
		}
	}
	/*********************** 广告播放end ********************/
}
