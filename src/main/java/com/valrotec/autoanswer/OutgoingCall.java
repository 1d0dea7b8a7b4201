/*
 * Intercepts outgoing-call broadcasts and decides whether the dialled number goes through the
 * normal dialer or is redirected to OutgoingCallChooser as a csip URI. The number comes from the
 * intent extra, else from the ordered broadcast's result data, and is stored in
 * Common.iCallNumber. Emergency numbers pass through unchanged, as do calls when
 * Common.getUserInfo leaves iCallTip at 1 or iMyPhoneNumber empty. Common.iCallFromPhone marks a
 * call to pass through once, after which the flag is cleared.
 */
package com.valrotec.autoanswer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import com.valrotec.Common;
import com.valrotec.utils.PreferencesWrapper;

public class OutgoingCall extends BroadcastReceiver {
	public static String ignoreNext="";
	private Context context;
	private String TAG="OutgoingCall";
	private String mPhoneNumber="";
	private com.valrotec.utils.PreferencesWrapper mPreferencesWrapper;
	@Override
	public void onReceive(Context context, Intent intent) {//ACTION_NEW_OUTGOING_CALL = android.intent.action.NEW_OUTGOING_CALL
		String action=intent.getAction();
		mPhoneNumber=intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);	
		mPreferencesWrapper = new com.valrotec.utils.PreferencesWrapper(context);
		// 判断当前拨打的电话号码是否合法
		if(mPhoneNumber==null||mPhoneNumber.length()==0){
			// Falls back to the result data, which earlier receivers of the ordered broadcast may
			// have set or rewritten.
			mPhoneNumber=getResultData();
		}
		if(mPhoneNumber!=null&&mPhoneNumber.length()!=0){
			Common.iCallNumber=mPhoneNumber;
			
			if(PhoneNumberUtils.isEmergencyNumber(mPhoneNumber)){
				ignoreNext="";
				setResultData(mPhoneNumber);
				return;
			}
			
			Common.getUserInfo(context);
			if(Common.iCallTip==1 || Common.iMyPhoneNumber.length()==0){
				return;
			}
			
			if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL) && !Common.iCallFromPhone){// 监视所有的外出电话动作
				this.context=context;
				// Keypad letters become digits and separators are dropped, e.g. "1-800-FLOWERS"
				// becomes "18003569377".
				String sipNumber=PhoneNumberUtils.stripSeparators(PhoneNumberUtils.convertKeypadLettersToDigits(mPhoneNumber));
				Intent it = new Intent(Intent.ACTION_CALL);
				it.setData(Uri.fromParts("csip", sipNumber, null));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setClassName(this.context, OutgoingCallChooser.class.getName());
				this.context.startActivity(it);
				// Null result data cancels the system call, so only the chooser activity handles
				// the number.
				setResultData(null);
			}else if(Common.iCallFromPhone){
				setResultData(mPhoneNumber);
				Common.iCallFromPhone=false;
			}
		}
	}
}
