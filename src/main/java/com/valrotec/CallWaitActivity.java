/*
 * Runs the in-call screen for a call that a server places back to this phone. On create it shows
 * either a normal content view or, when the "autoanswer" preference is set, a full-screen system
 * overlay. It then posts the callback request, starts a ringback sound and starts a one-second
 * timer. A PhoneStateListener follows the real phone call: ringing stops the ringback, may start
 * the auto-answer service and arms a short countdown; off-hook reapplies the user's mute and
 * speaker choices; idle closes the screen. The timer thread and the listener share static Common
 * flags such as iIsCalling and iEndCallUIFlag, and the timer reaches the UI only through numbered
 * Handler messages. A background request fills a sliding ad view, and onDestroy writes the elapsed
 * time into the system call log.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.ixronor.bean.AdverModel.Data;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CallWaitActivity extends Activity implements OnClickListener{

    private String TAG = "CallWaitActivity";
    private MediaPlayer mediaPlayer;
    /**
     * Counts timer ticks while Common.iIsCalling is set; once it reaches 5 it stops counting, and
     * message 6 is sent on every later tick.
     */
    private int mWaitCallCount;
    /**
     * Set by the speaker button and reapplied by the listener when the call goes off-hook.
     */
    private boolean mSpeak;		//扬声器
    /**
     * Set by the mute button and reapplied by the listener when the call goes off-hook.
     */
    private boolean mMriPhone;		//麦克风
    private String mCallFaill;
    private CountDownTimer timer;
    private long mSartTime;		//通话开始时间
    private TextView mtvCallSataus,mtvUserName ;
    private TextView mtvUserNumber;	//"拨打电号码..."
    private TextView mtvCallTime;		//通话时间
    private ImageButton mbtnSilence,mbtnHFP;//静音按钮,handsfree按钮
    private Button mbtnEndCall;	//"结束通话"按钮
    private RelativeLayout mlayCallAdert;	//内容切换控件
    private AudioManager mAudioManager;
    private View mView;
    private Handler mHandler;
    private boolean misSilence = true;
    private boolean misHFP = true;
    /**
     * Set once the ringback starts in onCreate. Every path that stops MediaPlayService clears it
     * first, so the stop happens at most once.
     */
    private boolean mIsRring = false;
    /**
     * mHour, mMinute and mCount are the elapsed-time counters advanced by the timer task; mCount
     * holds the seconds.
     */
    private int mHour = 0;
    private int mMinute = 0;
    private int mSecond = 0;
    private int mCount = 0;
    private TimerTask mTimerTask;
    /**
     * Created eagerly here; stopTimer nulls it so that startTimer builds a new one.
     */
    private Timer mTimer = new Timer ();
    private Bitmap mBitmap;
    private SlideImageLayout mSlideImageLayout;
    private ImageView[] mImageCircleViews = null;
    private ArrayList<View> mImagePageViews= null;
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
    private PreferencesWrapper mPreferencesWrapper;
    /**
     * Cycles 0 to 5 in the timer task.
     */
    private int mAdertPlayDelay = 0;
    private int pageIndex = 0;
    private int mRequestNum = 0;
    /**
     * Handler message that unmutes the mic, turns the speaker off and releases the ringback
     * player.
     */
    private static final int END_MEDIAO = 10;
    /**
     * Target number sent to the server; callBack may prefix it with "9" depending on
     * Common.iShowOrHidePhone.
     */
    private String callNumber = "";
    protected AdverModel adverModel;//广告
    protected List<Data> ad_list;
    private AbSlidingPlayView scroll_ad_playview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferencesWrapper = new PreferencesWrapper(this);
        // The preference picks the display mode. mView is non-null only in overlay mode, and
        // initView, the handler and onClick all test the same preference to decide whether mView
        // is in use.
        if (!mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
            setContentView(R.layout.callwait);
        } else {
            mView = LayoutInflater.from(this).inflate(R.layout.callwait, null);
            showTopWindow(mView);
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // initView must run before initListener, which attaches listeners to the buttons it finds.
        initView();
        initListener();;
        telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mPhoneStateListener = new MobliePhoneStateListener();
        telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Runs on the main thread, so it is the one place where the timer thread's requests touch
        // views, the player or finish().
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //时间
                    case 2:
                        mtvCallTime.setText(mHour + ":" + mMinute + ":" + mCount);
                        break;
                    // Any exception, such as stop() on a player already released by its completion
                    // listener, is ignored.
                    case END_MEDIAO:
                        try {
                            mAudioManager.setMicrophoneMute(false);
                            mAudioManager.setSpeakerphoneOn(false);
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        } catch (Exception e) {
                        }
                        break;
                    // Sent when the timer sees iEndCallUIFlag. It stops the ringback service,
                    // removes the overlay in autoanswer mode, then closes the screen.
                    case 4:
                        if (mIsRring) {
                            Intent intent = new Intent(CallWaitActivity.this, MediaPlayService.class);
                            stopService(intent);
                            mIsRring = false;
                        }
                        if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
                            clearTopWindow(mView);
                        }
                        finish();
                        break;
                    // Sent while the ringback is flagged and a call is marked active. It stops the
                    // ringback service only.
                    case 5:
                        if (mIsRring) {
                            Intent intent = new Intent(CallWaitActivity.this, MediaPlayService.class);
                            stopService(intent);
                            mIsRring = false;
                        }
                        break;
                    // Sent after five waiting ticks. The screen closes only if the phone is still
                    // ringing at that moment.
                    case 6:
                        if(telManager.getCallState() == TelephonyManager.CALL_STATE_RINGING){
                            if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
                                clearTopWindow(mView);
                            }
                            finish();
                        }
                        break;
                    // Sent by the ad request callback so that the ad views are built on the main
                    // thread.
                    case 7:
                        initAdetViews();
                        break;
                    default:
                        break;
                }
            }
        };
        // The call is placed only when isConnNetWork returns 3. Any other value shows a toast and
        // leaves the screen open.
        if(Common.isConnNetWork(this)==3)
        {
            // An empty number closes the overlay (clearTopWindow ignores a null view) and
            // finishes.
            if(Common.iCallNumber.length()>0)
            {
                // Both flags are reset before the timer starts, so its first ticks don't act on a
                // previous call's state.
                Common.iIsCalling=false;
                Common.iEndCallUIFlag = false;
                callBack();
                threadMediaPlay.start();
                mIsRring = true;
                startTimer();
            }else{
                try {
                    clearTopWindow(mView);
                    finish();
                } catch (Exception e) {
                }
            }
        } else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
        // The ad fetch runs on its own thread, independent of whether the call was placed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAdert();
            }
        }).start();

    }

    private void initView() {
        // Both branches look up the same view IDs. In overlay mode no content view is set, so the
        // views must be found in mView rather than in the activity.
        if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
            mtvCallSataus=(TextView)mView.findViewById(R.id.cw_status_tip);
            mtvUserName=(TextView)mView.findViewById(R.id.cw_tv_name);
            // Name and number come from Common here; callBack may later rewrite the number with a
            // zone prefix.
            mtvUserName.setText(Common.iCallName);
            mtvUserNumber = (TextView)mView.findViewById(R.id.cw_tv_number);
            mtvUserNumber.setText(Common.iCallNumber);
            mtvCallTime = (TextView) mView.findViewById(R.id.cw_callTimer);
            mtvCallTime.setText("");
            mbtnHFP = (ImageButton)mView.findViewById(R.id.cw_btn_mt);
            mbtnSilence = (ImageButton)mView.findViewById(R.id.cw_btn_voice);
            mbtnEndCall = (Button)mView.findViewById(R.id.cw_btn_end);
            scroll_ad_playview = (AbSlidingPlayView)mView.findViewById(R.id.scroll_ad_playview);
        } else {
            mtvCallSataus=(TextView)findViewById(R.id.cw_status_tip);
            mtvUserName=(TextView)findViewById(R.id.cw_tv_name);
            mtvUserName.setText(Common.iCallName);
            mtvUserNumber = (TextView)findViewById(R.id.cw_tv_number);
            mtvUserNumber.setText(Common.iCallNumber);
            mtvCallTime = (TextView) findViewById(R.id.cw_callTimer);
            mtvCallTime.setText("");
            mbtnHFP = (ImageButton)findViewById(R.id.cw_btn_mt);
            mbtnSilence = (ImageButton) findViewById(R.id.cw_btn_voice);
            mbtnEndCall = (Button)findViewById(R.id.cw_btn_end);
            scroll_ad_playview = (AbSlidingPlayView)findViewById(R.id.scroll_ad_playview);
        }
        scroll_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
    }

    private void initListener() {
        mbtnHFP.setOnClickListener(this);
        mbtnSilence.setOnClickListener(this);
        mbtnEndCall.setOnClickListener(this);
    }

    private void getAdert(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "7");
        params.addBodyParameter("user_id",Common.iUID);
        params.addBodyParameter("mobile",Common.iMyPhoneNumber);
        params.addBodyParameter("agent_id",Common.iAgentId);
        // Seconds since the epoch. The same string is sent as "time" and signed into the token.
        String time=Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time",time);
        // The token source is the parameters in alphabetical key order as a query string, followed
        // directly by the time and the key with no separator. For example, with time 1000 it is
        // agent_id=A&mobile=M&position=7&user_id=U followed by 1000 and then the key.
        String toke="agent_id="+Common.iAgentId+"&mobile="+Common.iMyPhoneNumber+"&position=7&user_id="+Common.iUID + time+CommonValues.tianhanKey;
        params.addBodyParameter("token", AppUtils.md5(toke));
        AppUtils.getHttpUtils().send(HttpMethod.POST, CommonValues.ADVERTISEURL+"/api/agentad/index", params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------"+msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    // For this endpoint, code 1 means success; any other code shows the server's
                    // msg as a toast.
                    if(jsonObject.getInt("code")==1){
                        Gson gson = new Gson();
                        adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        ad_list = adverModel.getData();
                        // The model is stored in fields, and view work is handed to message 7
                        // instead of being done in this callback.
                        mHandler.sendEmptyMessage(7);
                    }else{
                        Toast.makeText(CallWaitActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Nulls both after cancelling, because a cancelled java.util.Timer can't schedule again;
     * startTimer then creates fresh ones.
     */
    private void stopTimer(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer=null;
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void startTimer(){
        // Recreates the Timer if stopTimer or onDestroy cleared it.
        if(mTimer == null){
            mTimer = new Timer();
        }
        if(mTimerTask == null){
            // Runs on the Timer's background thread, which is why every UI effect goes through
            // mHandler.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Seconds roll into minutes and minutes into hours. For example, at 0:59:59
                    // the next tick makes mCount 60, which resets it to 0 and makes mMinute 60,
                    // which resets it to 0 and makes mHour 1.
                    mCount++;
                    if(mCount > 59){
                        mCount = 0;
                        mMinute++;
                        if(mMinute > 59){
                            mMinute = 0;
                            mHour ++ ;
                        }
                    }
                    if (Common.iIsCalling) {
                        if (mWaitCallCount == 5) {
                            mHandler.sendEmptyMessage(6);
                        }else{
                            mWaitCallCount ++;
                        }
                    }
                    // The flag is cleared before the message is sent, so one end-of-call event
                    // yields one message 4.
                    if (Common.iEndCallUIFlag) {
                        Common.iEndCallUIFlag = false;
                        mHandler.sendEmptyMessage(4);
                    }

                    // Message 5 is repeated on each tick until the handler clears mIsRring.
                    if (mIsRring && Common.iIsCalling) {
                        mHandler.sendEmptyMessage(5);
                    }

                    // The counter goes 0 through 5 and wraps, so this branch fires on every sixth
                    // tick.
                    if (mAdertPlayDelay == 5) {
                        mAdertPlayDelay = 0;
                        mHandler.sendEmptyMessage(8);
                    }else{
                        mAdertPlayDelay ++;
                    }

                    Message msg = new Message();
                    mHandler.sendEmptyMessage(2);
                }
            };
        }
        // The first run is one second after scheduling, and the task repeats every second after
        // that.
        if(mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private void initAdetViews(){
        try {
            // Any running slide show is stopped before its children are rebuilt.
            scroll_ad_playview.stopPlay();
            List<Data> data = adverModel.getData();
            // One stretched ImageView is added per ad, and Glide loads each ad's image into it. A
            // null or empty list just clears the view.
            if(data!=null && data.size()>0){
                scroll_ad_playview.setVisibility(View.VISIBLE);
                scroll_ad_playview.removeAllViews();
                for (int i = 0; i < data.size(); i++) {
                    Data adData = data.get(i);
                    ImageView view = new ImageView(this);
                    view.setScaleType(ScaleType.FIT_XY);
                    Glide.with(this).load(adData.getImg()).into(view);
                    scroll_ad_playview.addView(view);
                }
                scroll_ad_playview.startPlay();
            }else{
                scroll_ad_playview.removeAllViews();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cw_btn_mt:
                // Toggles the speaker, then reads the state back, so the icon and mSpeak follow
                // what AudioManager actually reports.
                mAudioManager.setSpeakerphoneOn(!mAudioManager.isSpeakerphoneOn());
                if (mAudioManager.isSpeakerphoneOn()) {
                    mbtnHFP.setImageResource(R.drawable.mt_select);
                    mSpeak = true;
                }else{
                    mbtnHFP.setImageResource(R.drawable.mt_none);
                    mSpeak = false;
                }
                break;
            case R.id.cw_btn_voice:
                // Toggles the mute from the current AudioManager state and records it in mMriPhone
                // for the off-hook handler.
                if (mAudioManager.isMicrophoneMute()) {
                    mAudioManager.setMicrophoneMute(false);
                    mMriPhone = false;
                    mbtnSilence.setImageResource(R.drawable.voice_none);
                }else{
                    mAudioManager.setMicrophoneMute(true);
                    mMriPhone = true;
                    mbtnSilence.setImageResource(R.drawable.voice_select);
                }
                break;
            case R.id.cw_btn_end:
                // The ringback stop is queued first; endCall then hangs up only if a call is
                // off-hook.
                mHandler.sendEmptyMessage(END_MEDIAO);
                endCall();
                // Clearing iIsCalling keeps the listener's idle branch from setting iEndCallUIFlag
                // when the hang-up arrives.
                Common.iIsCalling = false;
                if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
                    clearTopWindow(mView);
                }
                finish();
                break;
            default:
                break;
        }
    }

    TelephonyManager telManager;
    private MobliePhoneStateListener mPhoneStateListener;
    /**
     * Registered in onCreate and unregistered in onDestroy; its callbacks drive the screen's life
     * through the shared Common flags.
     */
    private class MobliePhoneStateListener extends PhoneStateListener{
        /*
         * state 当前状态
         * incomingNumber,来电号码
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle is acted on only after a call was marked active, so an idle state
                    // reported before any ring is ignored.
                    if (Common.iIsCalling) {
                        Common.iEndCallUIFlag = true;
                        Common.iIsCalling = false;
                        finish();
                    }
                    break;
                // When the call is answered, the ringback stops and the user's mute and speaker
                // choices from onClick are applied to the live call.
                case TelephonyManager.CALL_STATE_OFFHOOK:		//摘机状态(接听)通话开始
                    mHandler.sendEmptyMessage(END_MEDIAO);		//停止接听拨号回铃音
                    Log.i(TAG, "CALL_STATE_OFFHOOK");
                    Common.iShowAutoAnswer = false;
                    if(mMriPhone){
                        mAudioManager.setMicrophoneMute(true);
                    }else{
                        mAudioManager.setMicrophoneMute(false);
                    }
                    if (mSpeak) {
                        mAudioManager.setSpeakerphoneOn(true);
                    }else {
                        mAudioManager.setSpeakerphoneOn(false);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:		//响铃状态(未接听)
                    mHandler.sendEmptyMessage(END_MEDIAO);		//停止接听拨号回铃音
                    // Stops the ringback service once, then clears the flag so the handler and
                    // onDestroy won't stop it again.
                    if (mIsRring) {
                        Intent intent = new Intent(CallWaitActivity.this, MediaPlayService.class);
                        stopService(intent);
                        mIsRring = false;
                    }
                    // iShowAutoAnswer is cleared here, so the auto-answer service starts at most
                    // once per armed ring, and only in autoanswer mode.
                    if(Common.iShowAutoAnswer)		{
                        if (mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
                            Log.i(TAG, "CALL_STATE_RINGING");
                            Common.iShowAutoAnswer = false;
                            Common.iIsCalling = true;
                            Intent intent = new Intent(CallWaitActivity.this,AutoAnswerIntentService.class);
                            startService(intent);
                        }
                    }
                    // Without auto-answer, the call is still marked active so that idle and the
                    // timer's wait count apply.
                    if (!mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")) {
                        Common.iIsCalling = true;
                    }
                    // Closes the screen after (3 + 2) seconds whatever happens with the ring.
                    startCountDownTime(3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created with the activity. A Thread can be started only once, and onCreate starts it at most
     * once per instance. The ringback player is created and started on this thread, and it is
     * released when playback completes or fails.
     */
    Thread threadMediaPlay = new Thread(new Runnable(){
        @Override
        public void run(){
            mediaPlayer = MediaPlayer.create(CallWaitActivity.this, R.raw.ring);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                }
            });
            mediaPlayer.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.release();
                    return false;
                }
            });
        }
    });

    private void callBack() {
        // Normalizes the number before it is used for the log, the zone check and the request.
        Common.iCallNumber = Common.analysePhoneNumber(Common.iCallNumber);
        Log.e("进入了通话", "开始打电话了");
        try {
            CallLogData clog = new CallLogData();
            // The local log entry uses the contact name if one is known, otherwise the number.
            if (!Common.iCallName.equals("")) {
                clog.setName(Common.iCallName);
            } else {
                clog.setName(Common.iCallNumber);
            }
            clog.setDate(String.valueOf(System.currentTimeMillis()));
            clog.setNumber(Common.iCallNumber);
            clog.setType("2");
            VIVOApplication.getInstance().addCallLog(clog);
        } catch (Exception ex) {
            Log.e("出错了", "错误=" + ex.getMessage());
        }
        // Seven- and eight-digit numbers get the zone prefix when a zone is set. For example, zone
        // 010 with 12345678 gives 01012345678, and the shown number is updated to match.
        if(Common.iCallNumber.length()==7||Common.iCallNumber.length()==8){		//加区号
            if(Common.iZone.length()!=0)
            {
                Common.iCallNumber=Common.iZone+Common.iCallNumber;
                mtvUserNumber.setText(Common.iCallNumber);
            }
        }
        callNumber = "";
        // With iShowOrHidePhone at 0 the target gets a leading "9", e.g. 01012345678 becomes
        // 901012345678. Any other value sends the number as is.
        if (Common.iShowOrHidePhone == 0) {
            callNumber = "9" + Common.iCallNumber;
        }else{
            callNumber = Common.iCallNumber;
        }
        // 回拨请求，token 为参数串加时间戳和 key 的 MD5
        System.out.println(Common.iCallNumber+"****************"+Common.iMyPhoneNumber);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("call_mobile", Common.iMyPhoneNumber);
        params.addBodyParameter("act","call");
        params.addBodyParameter("target_mobile",callNumber);
        params.addBodyParameter("agent_id",Common.iAgentId);
        String time=Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time",time);
        // Signed like the ad request: keys act, agent_id, call_mobile and target_mobile in
        // alphabetical order, then the time and Common's key. These must match the body parameters
        // above.
        String toke="act=call&agent_id="+Common.iAgentId+"&call_mobile="+Common.iMyPhoneNumber+"&target_mobile="+callNumber + time+Common.tianhanKey;
        params.addBodyParameter("token", AppUtils.md5(toke));

        String url;
        // One fixed agent ID is sent to a dedicated callback endpoint; all other IDs use a path
        // under Common.ADVERTISEURL.
        if(Common.iAgentId.equals("6775")){
            url="https://callback.example/api/call/back";
        }else{
            url=Common.ADVERTISEURL+"/api/oem/query";
        }
        httpUtils.send(HttpMethod.POST, url, params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------"+msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    // Here 2000 is the success code. Any other code shows the server's msg, but
                    // the screen stays open.
                    if(jsonObject.getInt("code")!=2000){
                        Toast.makeText(CallWaitActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Adds the view as a full-size overlay through the application's WindowManager. The view
     * belongs to the WindowManager rather than the activity, so finish() alone doesn't remove it;
     * clearTopWindow must be called.
     */
    public void showTopWindow(View view) {// active,WindowManageService
        WindowManager wm2 = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        param.width = WindowManager.LayoutParams.FILL_PARENT;
        param.height = WindowManager.LayoutParams.FILL_PARENT;
        param.x = 0; // 位置x 0,屏幕的左上。
        param.y = 0; // 位置y
        wm2.addView(view, param);
    }

    /**
     * A variant overlay that can't take focus and passes outside touches on. It sits at the top
     * left, full width, with its height wrapped to its content.
     */
    public void showTopWindow2(View view) {// active,WindowManageService
        WindowManager wm2 = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        param.flags =WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 调整悬浮窗显示的停靠位置为左侧置顶
        param.gravity = Gravity.LEFT | Gravity.TOP;
        param.width = WindowManager.LayoutParams.FILL_PARENT;
        param.height =WindowManager.LayoutParams.WRAP_CONTENT;
        param.x = 0; // 位置x 0,屏幕的左上。
        param.y = 0; // 位置y
        wm2.addView(view, param);
    }

    /**
     * Removes the view only when it exists and is shown, so a null mView in normal mode or a
     * repeated call does nothing.
     */
    public void clearTopWindow(View view) {

            if (view != null && view.isShown()) {
                WindowManager wm2 = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                wm2.removeView(view);
            }

    }

    /**
     * State 2 is TelephonyManager.CALL_STATE_OFFHOOK, so only an active call is ended. Exceptions
     * from TelecomManager are printed and otherwise ignored.
     */
    private void endCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            TelecomManager iTelephony = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            if (tm.getCallState() == 2) {
                iTelephony.endCall();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Answers the ringing call through TelecomManager; any exception is printed.
     */
    private void startCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        try {
            TelecomManager iTelephony = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            iTelephony.acceptRingingCall();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The total is time + 2 seconds with empty ticks, e.g. 3 gives 5000 ms before finish().
     */
    private void startCountDownTime(long time) {
        timer = new CountDownTimer((time+2) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                    finish();

            }
        };
        timer.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mHandler.sendEmptyMessage(END_MEDIAO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered first so that no further call-state callbacks reach the finishing activity.
        telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mHandler.sendEmptyMessage(END_MEDIAO);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mIsRring) {
            mIsRring = false;
            Intent intent = new Intent(this, MediaPlayService.class);
            stopService(intent);
        }
        if(Common.iCallNumber.length() > 0){
            ContentValues values = new ContentValues();
            values.put("number",Common.iCallNumber);
            values.put("date",System.currentTimeMillis());
            values.put("type",CallLog.Calls.OUTGOING_TYPE);
            // Duration in seconds, e.g. 0:2:5 gives 0*3600 + 2*60 + 5 = 125.
            values.put("duration",mHour * 60 * 60 + mMinute * 60 + mCount);
            values.put("new",1);
            values.put("numbertype",0);
            values.put("numberlabel","");
            values.put("name",Common.iCallName);
            // The row is recorded as an outgoing call for any non-empty number, and the date is
            // the time of destruction.
            getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
        }
        // Resets shared state so the next call screen starts clean: the auto-answer flag, the
        // active-call flag, the speaker and the cached name.
        Common.iShowAutoAnswer = false;
        Common.iIsCalling = false;
        mAudioManager.setSpeakerphoneOn(false);
        Common.iCallName = "";
    }



    /**
     * 数据适配器
     *
     */
    private class SlideImageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // The page count is the size of mImagePageViews, which must be non-null before the
            // adapter is used.
            return mImagePageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Ignores positions outside the current list, e.g. after the list has shrunk.
            if (mImagePageViews.size() == 0|| position >=mImagePageViews.size()) {
                return;
            }
            ((ViewPager) container).removeView(mImagePageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Errors from addView, such as a view that already has a parent, are ignored. The same
            // view is still returned so that isViewFromObject matches it.
            try {
                ((ViewPager)container).addView(mImagePageViews.get(position));
            } catch (Exception e) {
            }
            return mImagePageViews.get(position);
        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */

    private class ImagePageChangeListener implements OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the selected index in the field and in mSlideImageLayout, marks that page's
            // dot as selected and resets every other dot.
            pageIndex = position;
            mSlideImageLayout.setPageIndex(position);
            for(int i=0;i<mImageCircleViews.length;i++){
                mImageCircleViews[position].setImageResource(R.drawable.dot_selected);
                if(position != i){
                    mImageCircleViews[i].setImageResource(R.drawable.dot_none);
                }
            }
        }
    }


}
