package com.valrotec.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

/**
 * Registered on the call log (DialActivity) or the contacts (ContactsActivity). On each change it
 * sends the handler message 0 whose obj is the number of the newest call-log entry (null when
 * there is none).
 */
public class CallLogsContentObserver extends ContentObserver {

    private Context mContext;

    private Handler mHandler;

    public CallLogsContentObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String number = null;
        Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] { CallLog.Calls.NUMBER }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                number = cursor.getString(0);
            }
            cursor.close();
        }
        mHandler.obtainMessage(0, number).sendToTarget();
    }
}
