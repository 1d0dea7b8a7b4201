/*
 * Reacts to phone-state broadcasts by reading the call state and the "autoanswer" preference, then
 * updating static flags on Common. When the preference is on, Common.iShowAutoAnswer is set and
 * the extra reports ringing, it starts AutoAnswerIntentService and clears iShowAutoAnswer so later
 * rings do not restart it until that flag is set again. When the preference is off, a ring only
 * marks iIsCalling. On return to idle, a set iIsCalling becomes iEndCallUIFlag.
 */
package com.valrotec.autoanswer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valrotec.Common;
import com.valrotec.utils.PreferencesWrapper;

// 电话拨入执行
public class AutoAnswerReceiver extends BroadcastReceiver {
	private static final int PHONE_STATE_CHANGED = 101;
	private com.valrotec.utils.PreferencesWrapper mPreferencesWrapper;
	private String TAG="AutoAnswerReceiver";
	
	public AutoAnswerReceiver(){
		super();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive");
		mPreferencesWrapper = new com.valrotec.utils.PreferencesWrapper(context);
		
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The polled call state is only consulted in the preference-off branch, where either it or
		// the ringing extra counts as an incoming call.
		int state = tManager.getCallState();
		
			if(Common.iShowAutoAnswer && mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")){
				String phoneState=intent.getStringExtra(TelephonyManager.EXTRA_STATE);// 当前通话状态
				if(phoneState.equals(android.telephony.TelephonyManager.EXTRA_STATE_RINGING)){
					Log.i(TAG, "正在接听");
					Intent serviceIntent=new Intent(context, AutoAnswerIntentService.class);
					context.startService(serviceIntent);
					Common.iShowAutoAnswer=false;
					Common.iIsCalling=true;
				}
			}else if(!mPreferencesWrapper.getPreferenceBooleanValue("autoanswer")){
				String phoneState=intent.getStringExtra(TelephonyManager.EXTRA_STATE);// 当前通话状态
				if(phoneState.equals(android.telephony.TelephonyManager.EXTRA_STATE_RINGING) || state == android.telephony.TelephonyManager.CALL_STATE_RINGING){
					Common.iIsCalling=true;
				}
			}
			
			// Runs after either branch, so an idle broadcast closes a call marked by either path
			// above.
			String phoneState=intent.getStringExtra(TelephonyManager.EXTRA_STATE);// 当前通话状态
			if(phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)){
				Log.i(TAG, "挂断");
				// Only when iIsCalling is set, as the ringing branches do, is iEndCallUIFlag
				// raised; an idle broadcast with no preceding ring changes no flags.
				if(Common.iIsCalling){
					Common.iEndCallUIFlag=true;
					Common.iIsCalling=false;
				}
			}
	}
}
