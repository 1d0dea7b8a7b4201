/*
 * Shows the screen for a callback call. It posts the dialed number to a server, plays a local ring
 * tone, counts elapsed time once a second, and loads a sliding ad strip. The "autoanswer"
 * preference decides whether the layout becomes the activity content or a full-screen window added
 * through WindowManager. A background TimerTask and a PhoneStateListener both report to one
 * main-thread Handler, which does the UI and audio work. They share state through the static
 * Common flags iIsCalling and iEndCallUIFlag. When the phone rings, the screen may start the
 * auto-answer service and then closes. On destroy it stops the timer, ring and listener and writes
 * an outgoing entry to the system call log.
 */
package com.valrotec;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.telecom.TelecomManager;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.autoanswer.AutoAnswerIntentService;
import com.valrotec.service.MediaPlayService;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.PreferencesWrapper;
import com.valrotec.utils.SlideImageLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.fenberia.R;
import com.ixronor.bean.AdverModel;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CallWaitActivity218 extends Activity {
    // 结束媒体播放的消息
    private static final int END_MEDIAO = 10;
    private AudioManager mAudioManager;
    private String mCallFaill;
    // 本地参数保存对象
    private PreferencesWrapper mPreferencesWrapper;
    private String TAG="CallWaitActivity";
    TelephonyManager telManager;
    private MobliePhoneStateListener mPhoneStateListener;
    // 静音
    private boolean misSilence = true;
    // 手持
    private boolean misHFP = true;
    // 声音提示
    private boolean mIsRring = false;
    private Bitmap mBitmap;
    // 计算拨打电话时长
    private int mHour = 0;
    private int mMinute = 0;
    private int mSecond = 0;
    /**
     * mCount is the seconds part of the elapsed time (mSecond is not used for it); startTimer
     * rolls it into mMinute and mMinute into mHour.
     */
    private int mCount = 0;
    /**
     * Created eagerly so the first startTimer can reuse it; onDestroy cancels it and sets it to
     * null.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    private Handler mHandler;
    private ImageButton cw_btn_mt;
    private ImageButton cw_btn_voice;
    private TextView mtvCallSataus;
    private TextView mtvUserNumber;
    private TextView mtvUserName;
    private TextView mtvCallTime;
    private SlideImageLayout mSlideImageLayout;
    private RelativeLayout mlayCallAdert;
    private Button mbtnEndCall;
    private boolean mSpeak;
    private long mSartTime;
    private boolean mMriPhone;
    /**
     * Counts timer ticks after Common.iIsCalling turns true; once it reaches 5 it stops growing.
     */
    private int mWaitCallCount;
	private ImageView[] mImageCircleViews = null;
	private ArrayList<View> mImagePageViews = null;
	private AbSlidingPlayView scroll_ad_playview;
	protected List<AdverModel.Data> ad_list;
	protected AdverModel adverModel;
	// 圖片輪片器的Bitmap
	private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
	// 廣告播放延遲計時器
	private int mAdertPlayDelay = 0;
	// 廣告播放索引
	private int pageIndex = 0;
	private MediaPlayer mediaPlayer;//播放电话声音
	private int mRequestNum=0;//获取广告的自动的刷新次数
	/**
	 * The number actually sent to the server, which may carry a prefix that the displayed number
	 * does not.
	 */
	private String callNumber="";
	/**
	 * Non-null only in auto-answer mode, where it is the layout added as a window rather than set
	 * as content.
	 */
	private View mView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferencesWrapper = new PreferencesWrapper(this);
		// The same layout is used in both modes; only where it is attached differs, and initView
		// follows the same preference to find its views.
		if(!mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")){
			setContentView(R.layout.callwait218);
		}else{
			LayoutInflater inflater = LayoutInflater.from(this);
			mView = inflater.inflate(R.layout.callwait218, null);
			// A view added to WindowManager outlives the activity unless removed, so the close
			// paths and onDestroy call clearTopWindow.
			showTopWindow(mView);
		}
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Must run after the layout is set or inflated, because it looks up views in it, and
		// before initListener, which uses the buttons it finds.
		initView();
		initListener();
		// 获取
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// 监听电话状态
		mPhoneStateListener = new MobliePhoneStateListener();
		// Registered here and unregistered with LISTEN_NONE in onDestroy so callbacks stop after
		// the screen closes.
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Messages: 2 refreshes the timer text, 4 closes the screen, 5 stops the ring service, 6
		// closes only while the phone is still ringing, 7 builds the ad pages, END_MEDIAO
		// resets mute and speaker and frees the ring player.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					// Shows hours:minutes:seconds without zero padding; after 65 ticks the text is
					// "0:1:5".
					mtvCallTime.setText(mHour + ":"+ mMinute + ":"+ mCount);
					break;
				case 4:
					// 结束通话
					if (mIsRring) {
						Intent intent = new Intent(CallWaitActivity218.this,MediaPlayService.class);
						stopService(intent);
						mIsRring = false;
					}
					// 关闭自动接听页面
					if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")){
						clearTopWindow(mView);
					}
					finish();
					break;
				case 5:
					// 关闭超时强制取消铃声播放
					if (mIsRring) {
						Intent intent = new Intent(CallWaitActivity218.this,MediaPlayService.class);
						stopService(intent);
						mIsRring = false;
					}
					break;
				case 6:
					// Closes only while ringing, so once the call has been answered the screen
					// stays up.
					int iState = telManager.getCallState();
					if (iState == TelephonyManager.CALL_STATE_RINGING) {
						// 关闭自动接听页面
						if(mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")){
							clearTopWindow(mView);
						}
						finish();
					}
					break;
				case 7:
					initAdetViews();
					break;
				case END_MEDIAO:
					try {
						mAudioManager.setMicrophoneMute(false);
						mAudioManager.setSpeakerphoneOn(false);
						if(mediaPlayer!=null){
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						}
					} catch (Exception e) {
					}
					break;
				}
			}
		};
		// The call starts only when isConnNetWork returns 3; any other value shows a toast and
		// leaves the screen open with no timer running.
		if (Common.isConnNetWork(this) == 3) {
			if (Common.iCallNumber.length() > 0) {
				// Clearing both flags first stops a value left over from an earlier call from
				// closing this screen on the first tick.
				Common.iIsCalling = false;
				Common.iEndCallUIFlag = false;
				callBack();
				threadMediaPlay.start();
				// Marks the ring as active, so the timer sends message 5 once iIsCalling turns
				// true.
				mIsRring = true;
				startTimer();
			} else {
				try {
					// clearTopWindow ignores a null view, so this is also harmless in the
					// non-window mode.
					clearTopWindow(mView);
					finish();
				} catch (Exception e) {
				}
			}
		} else {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
		}
		// The ad request runs off the main thread; a successful reply posts message 7 so the ad
		// views are built on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getAdert();
			}
		}).start();
	}

	private void initView() {
		if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
			mtvCallSataus = (TextView) mView.findViewById(R.id.cw_status_tip);
			mtvUserName = (TextView) mView.findViewById(R.id.cw_tv_name);
			mtvUserName.setText(Common.iCallName);
			mtvUserNumber = (TextView) mView.findViewById(R.id.cw_tv_number);
			mtvUserNumber.setText(Common.iCallNumber);
			mtvCallTime = (TextView) mView.findViewById(R.id.cw_callTimer);
			mtvCallTime.setText("");
			cw_btn_mt = (ImageButton) mView.findViewById(R.id.cw_btn_mt);
			cw_btn_voice = (ImageButton) mView.findViewById(R.id.cw_btn_voice);
			mbtnEndCall = (Button) mView.findViewById(R.id.cw_btn_end);
	        scroll_ad_playview = (AbSlidingPlayView) mView.findViewById(R.id.scroll_ad_playview);
		} else {
			mtvCallSataus = (TextView) findViewById(R.id.cw_status_tip);
			mtvUserName = (TextView) findViewById(R.id.cw_tv_name);
			mtvUserName.setText(Common.iCallName);
			mtvUserNumber = (TextView) findViewById(R.id.cw_tv_number);
			mtvUserNumber.setText(Common.iCallNumber);
			mtvCallTime = (TextView) findViewById(R.id.cw_callTimer);
			mtvCallTime.setText("");
			cw_btn_mt = (ImageButton) findViewById(R.id.cw_btn_mt);
			cw_btn_voice = (ImageButton) findViewById(R.id.cw_btn_voice);
			mbtnEndCall = (Button) findViewById(R.id.cw_btn_end);
	        scroll_ad_playview = (AbSlidingPlayView) findViewById(R.id.scroll_ad_playview);
		}
        // Runs for both modes, so scroll_ad_playview must exist in the layout either way.
        scroll_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
	}

	private void initListener() {
		cw_btn_mt.setOnClickListener(new OnCallSatausClickListener());
		cw_btn_voice.setOnClickListener(new OnCallSatausClickListener());
		mbtnEndCall.setOnClickListener(new OnCallSatausClickListener());
	}

    private class OnCallSatausClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
				case R.id.cw_btn_end:{//挂断电话
					// The reset is only queued; the handler stops the ring and turns off mute and
					// speaker after this click has been handled.
					mHandler.sendEmptyMessage(END_MEDIAO);
					endCall();
					// Cleared so the timer stops sending message 6 for this call.
					Common.iIsCalling = false;
					if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
						clearTopWindow(mView);
					}
					finish();
					break;
				}
				case R.id.cw_btn_mt:{//静音
					// This toggles the microphone mute and sets the icon from the state read back.
					// mMriPhone keeps the choice so OFFHOOK can reapply it.
					mAudioManager.setMicrophoneMute(!mAudioManager.isMicrophoneMute());
					if (mAudioManager.isMicrophoneMute()) {
						cw_btn_mt.setImageResource(R.drawable.btn_silence_on);
						mMriPhone = true;
					} else {
						cw_btn_mt.setImageResource(R.drawable.btn_silence);
						mMriPhone = false;
					}
					break;
				}
				case R.id.cw_btn_voice:
					// Turning the speaker off also puts the audio into communication mode (in-call
					// mode before API 11); turning it on returns to normal mode.
					if (mAudioManager.isSpeakerphoneOn()) {
						mAudioManager.setSpeakerphoneOn(false);
						if (Build.VERSION.SDK_INT >= 11) {
							mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
						} else {
							mAudioManager.setMode(AudioManager.MODE_IN_CALL);
						}
						cw_btn_voice.setImageResource(R.drawable.btn_loudspeaker_on);
					} else {
						mAudioManager.setSpeakerphoneOn(true);
						mAudioManager.setMode(AudioManager.MODE_NORMAL);
						cw_btn_voice.setImageResource(R.drawable.btn_loudspeaker);
					}
					break;
				default:
					break;
			}
        }
    }
    
    /**
     * 获取首页的广告
     */
    private void getAdert(){
    	HttpUtils utils = AppUtils.getHttpUtils();
		RequestParams params = new RequestParams();
		// The ad position is fixed at "7" and must match the "position=7" text in the token string
		// below.
		params.addBodyParameter("position", "7");
		params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("agent_id", Common.iAgentId);
		// The timestamp is in whole seconds and appears both as a body field and in the token
		// input.
		String time = Long.toString(System.currentTimeMillis() / 1000); 
		System.out.println(time);
		params.addBodyParameter("time", time);
		//md5(“agent_id=xxxxx&mobile=xxxxx&position=xxxxx&user_id=xxxxx” +时间戳+密钥)
		String regis = "agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+
				"&position=7"+"&user_id="+Common.iUID+time+CommonValues.tianhanKey;
		String mydMd5 =AppUtils.md5(regis);
		params.addBodyParameter("token",mydMd5);
		utils.send(HttpMethod.POST,CommonValues.ADVERTISEURL+"/api/agentad/index",params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {	
				System.out.println("************-----------"+arg1);
			}
				
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object =new JSONObject(arg0.result);	
					System.out.println((arg0.result));
					// Only code 1 counts as success; the model is stored in fields before message
					// 7 is sent, because initAdetViews reads adverModel.
					if(object.getInt("code")==1){
						Gson gson = new Gson();
						adverModel = gson.fromJson(arg0.result,AdverModel.class);
						ad_list = adverModel.getData();
						mHandler.sendEmptyMessage(7);
					}else{
						// Any other code shows the server's msg text; a reply that is not JSON is
						// only printed.
						Toast.makeText(CallWaitActivity218.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    }
    
    /**
     * Both are set to null so that a later startTimer builds new ones, since a cancelled Timer or
     * TimerTask cannot be scheduled again.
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

	private void startTimer() {
		// A java.util.Timer cannot be scheduled again after cancel, so a missing one is recreated
		// here.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					// Runs on the Timer's thread, so every UI change is sent to mHandler instead
					// of being made here.
					mCount++;
					// On the tick after mCount is 59 it goes back to 0 and mMinute goes up by one;
					// 3600 ticks give 1:0:0.
					if (mCount > 59) {
						mCount = 0;
						mMinute++;
						if (mMinute > 59) {
							mMinute = 0;
							mHour++;
						}
					}
					//每隔5秒，判断是否呼叫中，如果不是呼叫中，呼叫界面就消失。
					if (Common.iIsCalling == true) {
						// mWaitCallCount is never reset, so after 5 calling ticks message 6 is
						// sent again on every tick until the screen closes.
						if (mWaitCallCount == 5) {
							mHandler.sendEmptyMessage(6);
						} else {
							mWaitCallCount++;
						}
					}
					// 结束播放
					if (Common.iEndCallUIFlag) {
						// The flag is cleared before sending, so message 4 is sent once for each
						// time the flag is set.
						Common.iEndCallUIFlag = false;
						mHandler.sendEmptyMessage(4);
					}
					// 边接通，取消铃声播放
					if (mIsRring) {
						// Sent on every tick until the handler's case 5 clears mIsRring.
						if (Common.iIsCalling) {
							mHandler.sendEmptyMessage(5);
						}
					}
					// 自动刷新广告图片
					if(mAdertPlayDelay==5){//(消息是 8)
						mAdertPlayDelay=0;
						mHandler.sendEmptyMessage(8);
					}else{
						mAdertPlayDelay++;
					}
					Message msg=new Message();
					// Each tick also refreshes the elapsed-time text through message 2.
					mHandler.sendEmptyMessage(2);
				}
			};
		}
		if (mTimer != null && mTimerTask != null) {
			// The first tick comes one second after scheduling, then one every second.
			mTimer.schedule(mTimerTask, 1000, 1000);
		}
	}
	
	private void initAdetViews() {
		 try {
			 // Playback is stopped before the pages are replaced, then restarted only if at least
			 // one ad exists.
			 scroll_ad_playview.stopPlay();
			 List<AdverModel.Data> data = adverModel.getData();
			 if (data != null && data.size() > 0) {
		            scroll_ad_playview.setVisibility(View.VISIBLE);
		            scroll_ad_playview.removeAllViews();
		            for (int i = 0; i < data.size(); i++) {
		                AdverModel.Data adData = data.get(i);
		                ImageView view = new ImageView(this);
		                view.setScaleType(ImageView.ScaleType.FIT_XY);
		                // Each ad gets its own ImageView filled in by Glide from the ad's image
		                // address; an empty or null list just clears the strip.
		                Glide.with(this).load(adData.getImg()).into(view);
		                scroll_ad_playview.addView(view);
		            }
		            scroll_ad_playview.startPlay();
		        } else {
		            scroll_ad_playview.removeAllViews();
		        }
			} catch (Exception e) {
			}
	}
	
	
	private void callBack() {
			// 把电话号码进行解析
			Common.iCallNumber = Common.analysePhoneNumber(Common.iCallNumber);
			Log.e("进入了通话","开始打电话了");
			try {
				// Stores an app-level log entry of type "2" named after the contact, or after the
				// number when the name is empty; a failure is only logged.
				CallLogData c = new CallLogData();
				if (!Common.iCallName.equals("")) {
					c.setName(Common.iCallName);
				} else {
					c.setName(Common.iCallNumber);
				}
				// 拨出时间
				c.setDate(String.valueOf(System.currentTimeMillis())); 
				c.setNumber(Common.iCallNumber);
				c.setType("2");
				VIVOApplication.getInstance().addCallLog(c);
			} catch (Exception e) {
				Log.e("出错了", "错误="+e.getMessage());
			}
			// 这里判断是否加区号，就是把手机在前面加0，开始
			if ((Common.iCallNumber.length() == 7)
					|| (Common.iCallNumber.length() == 8)) {
				if (Common.iZone.length() != 0) {
					Common.iCallNumber = Common.iZone + Common.iCallNumber;
					mtvUserNumber.setText(Common.iCallNumber);
				}	
			}
			callNumber="";
			// When iShowOrHidePhone is 0 the number sent gets a leading "9"; the shown and logged
			// number keep no prefix.
			if(Common.iShowOrHidePhone==0){//隐藏
				callNumber="9"+Common.iCallNumber;
			}else{
				callNumber=Common.iCallNumber;
			}
			System.out.println(Common.iCallNumber+"****************"+Common.iMyPhoneNumber);
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("call_mobile", Common.iMyPhoneNumber);
			params.addBodyParameter("act", "call");
			params.addBodyParameter("target_mobile",callNumber);
			params.addBodyParameter("agent_id", Common.iAgentId);
			String time = Long.toString(System.currentTimeMillis() / 1000); 
			System.out.println(time);
			params.addBodyParameter("time", time);
			// The token input uses the fixed key order act, agent_id, call_mobile, target_mobile,
			// then the timestamp and key, and must match the body values exactly.
			String regis = "act=call&agent_id="+Common.iAgentId+"&call_mobile="+Common.iMyPhoneNumber+
					"&target_mobile="+callNumber+time+Common.tianhanKey;
			String mydMd5 = AppUtils.md5(regis);
			params.addBodyParameter("token",mydMd5);
			String url="";
			// One agent id is sent to a separate endpoint; all others use the common query
			// address.
			if(Common.iAgentId.equals("6775")){//这个代理单独对接。
				url="https://callback.example/api/call/back";
			}else{
				url=Common.ADVERTISEURL+"/api/oem/query";
			}
			utils.send(HttpMethod.POST,url,params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {	
					System.out.println("************-----------"+arg1);
				}
					
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject object =new JSONObject(arg0.result);	
						System.out.println((arg0.result));
						// This request treats 2000 as success and does nothing further; other
						// codes show the server's msg.
						if(object.getInt("code")==2000){
							
						}else{
							Toast.makeText(CallWaitActivity218.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * A field thread that plays the bundled ring once; it is started once from onCreate, since a
	 * Thread cannot be started twice.
	 */
	Thread threadMediaPlay = new Thread(new Runnable() {
		@Override
		public void run() {
			mediaPlayer = MediaPlayer.create(CallWaitActivity218.this, R.raw.ring);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Releases the player itself when playback ends or fails; the END_MEDIAO case
					// stops and releases the field too while it is non-null.
					mediaPlayer.release();
				}
			});
			mediaPlayer.setOnErrorListener(new OnErrorListener(){
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mediaPlayer.release();
					return false;
				}
			});
		}
	});
	
	private class MobliePhoneStateListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: {
				// A ring means the callback has arrived, so the local ring tone and the ring
				// service are stopped first.
				mHandler.sendEmptyMessage(END_MEDIAO);
				// 停止播放铃声
				if (mIsRring) {
					Intent intent = new Intent(CallWaitActivity218.this,MediaPlayService.class);
					stopService(intent);
					mIsRring = false;
				}
				if (Common.iShowAutoAnswer && mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
					Log.i(TAG, "CALL_STATE_RINGING");
					// Clearing iShowAutoAnswer first means the auto-answer service is started at
					// most once for each time the flag is set.
					Common.iShowAutoAnswer = false;
					Common.iIsCalling = true;
					CallWaitActivity218.this.startService(new Intent(CallWaitActivity218.this,AutoAnswerIntentService.class));
				}
				if(!mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")){
					// Without auto-answer, iIsCalling is still set, which lets the timer's message
					// 6 close the screen while the phone keeps ringing.
					Common.iIsCalling = true;
				}
				// Closes the screen five seconds later (3 plus the 2 extra seconds) even if the
				// call is not answered.
				startCountDownTime(3);
			}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK: {
				mHandler.sendEmptyMessage(END_MEDIAO);
				Log.i(TAG, "CALL_STATE_OFFHOOK");
				Common.iShowAutoAnswer = false;
				// Reapplies the user's mute choice once the call is off-hook; the speaker follows
				// mSpeak.
				if (mMriPhone) {
					mAudioManager.setMicrophoneMute(true);
				} else {
					mAudioManager.setMicrophoneMute(false);
				}
				if (mSpeak) {
					mAudioManager.setSpeakerphoneOn(true);
				} else {
					mAudioManager.setSpeakerphoneOn(false);
				}
			}
				break;
			case TelephonyManager.CALL_STATE_IDLE: {
				 // 呼叫状态为 挂断或接通 并且 为呼叫中
				if (Common.iIsCalling) {
					Common.iEndCallUIFlag = true;
					Common.iIsCalling = false;
					finish();
				}
			}
				break;
			}
		}
	}
	
	
	public void showTopWindow(View curview) {  
	        WindowManager mWindowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
	        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();  
	        // A full-screen priority-phone window added through the application context; adding it
	        // throws if the app cannot draw over other apps.
	        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
	        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; 
	        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;  
	        mLayoutParams.x = 0;
	        mLayoutParams.y = 0; 
	        mWindowManager.addView(curview, mLayoutParams);  	       
	 }  
	
	 public void showTopWindow2(View curview) {
	        WindowManager mWindowManager = (WindowManager) this
	                .getApplicationContext()
	                .getSystemService(Context.WINDOW_SERVICE);
	        LayoutParams mLayoutParams = new LayoutParams();
	        mLayoutParams.type = LayoutParams.TYPE_PHONE;
	        // Not focusable and not touch-modal, so touches outside this wrap-height strip go to
	        // the windows below.
	        mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
	                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
	        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
	        // 以屏幕左上角为原点，设置x、y初始值
	        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        mLayoutParams.x = 0;
	        mLayoutParams.y = 0;

	        mWindowManager.addView(curview, mLayoutParams);

	 }  
	 
	 public  void clearTopWindow(View curview){       
         // isShown guards against removing a view that is not attached, which WindowManager
         // rejects with an exception.
         if(curview!=null && curview.isShown()){
             WindowManager mWindowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
             mWindowManager.removeView(curview);  
         }
     } 
	 
	// 页卡切换监听
	private class ImagePageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
			
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		public void onPageSelected(int arg0) {
			pageIndex = arg0;
			mSlideImageLayout.setPageIndex(arg0);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				// The chosen dot is marked on every pass and all other dots are cleared, so only
				// the selected page's dot stays highlighted.
				mImageCircleViews[arg0].setImageResource(R.drawable.dot_selected);
				if (arg0 != i) {
					mImageCircleViews[i].setImageResource(R.drawable.dot_none);
				}
			}
		}
	}
	
	// 填充ViewPager页面的适配器
	private class SlideImageAdapter extends PagerAdapter {
		public int getCount() {
			return mImagePageViews.size();
		}
		
		public Object instantiateItem(View arg0, int arg1) {
			try {
				((ViewPager) arg0).addView(mImagePageViews.get(arg1));
			} catch (Exception e) {
				
			}
			return mImagePageViews.get(arg1);
		}
		
		public void destroyItem(View view, int position, Object object) {
			// The position is checked because the page list can be shorter than the position the
			// pager asks to remove.
			if(mImagePageViews.size()==0){
				return;
			}
			if(position<mImagePageViews.size()){
				((ViewPager) view).removeView(mImagePageViews.get(position));
			}
		}
		
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	 /**
     * 触发倒计时停止事件
     */
    private CountDownTimer timer;

    private void endCall() {
        // tm is used only to read the call state.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The hidden ITelephony.endCall() is gone; TelecomManager.endCall() is its public
            // equivalent. Any failure is caught and only printed, so hang-up then does nothing.
            // Only an off-hook call is ended; a ringing one is left alone.
            TelecomManager mITelephony = null;
            mITelephony = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            int state = tm.getCallState();
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                mITelephony.endCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            TelecomManager mITelephony = null;
            mITelephony = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

            // Answers whichever call is ringing; any failure is only printed.
            mITelephony.acceptRingingCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param currentTimeStamp
     *            倒计时秒数（实际多等待2秒）
     */
    private void startCountDownTime(long currentTimeStamp) {
        // Waits two seconds longer than asked, so an argument of 3 gives a 5000 ms countdown whose
        // finish closes the activity.
        timer = new CountDownTimer((currentTimeStamp + 2) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                CallWaitActivity218.this.finish();
            }
        };
        // 开始倒计时
        timer.start();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs whenever the screen leaves the foreground, so the ring and any speaker or mute
		// state are reset even without a hang-up.
		mHandler.sendEmptyMessage(END_MEDIAO);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.sendEmptyMessage(END_MEDIAO);
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		clearTopWindow(mView);
		// 关闭定时器
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mIsRring) {
			mIsRring = false;
			stopService(new Intent(this, MediaPlayService.class));
		}
		// Writes an outgoing entry to the system call log, with duration in seconds from the
		// counters; 0:2:5 becomes 125.
		if (Common.iCallNumber.length() > 0) {
			ContentValues values = new ContentValues();
			values.put("number", Common.iCallNumber);
			values.put("date", System.currentTimeMillis());
			values.put("type", CallLog.Calls.OUTGOING_TYPE);
			int callDur=mHour*3600+mMinute*60+mCount;
			values.put("duration", callDur);
			values.put("new", 1);
			values.put("numbertype", 0);
			values.put("numberlabel", "");
			values.put("name", Common.iCallName);
			getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		}
		// The shared flags and name are reset so the next call starts clean; iCallNumber is kept.
		Common.iShowAutoAnswer = false;
		Common.iIsCalling = false;
		mAudioManager.setSpeakerphoneOn(false);
		Common.iCallName = "";
	}
	
	
}
