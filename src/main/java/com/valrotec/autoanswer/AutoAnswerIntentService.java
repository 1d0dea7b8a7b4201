package com.valrotec.autoanswer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Answers the ringing call-back (auto answer) through TelecomManager, if the phone is still
 * ringing when the service runs. Needs ANSWER_PHONE_CALLS.
 */
public class AutoAnswerIntentService extends IntentService {

    private static final String TAG = "AutoAnswerIntentService";

    public AutoAnswerIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                telecomManager.acceptRingingCall();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "acceptRingingCall", e);
        }
    }
}
