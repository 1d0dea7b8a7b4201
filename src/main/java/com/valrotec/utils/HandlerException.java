/*
 * A single shared instance installs itself as the process-wide default handler for uncaught
 * exceptions when init is called. It keeps the previous default handler and the given context.
 * handlerException logs both the localized and the plain message of a throwable and returns true
 * in every case, including null.
 */
package com.valrotec.utils;

import android.content.Context;
import android.util.Log;

public class HandlerException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "HandlerException";
    /**
     * Created once when the class loads; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static HandlerException mHandlerException = new HandlerException();
    private Context context;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private HandlerException() {

    }

    public static HandlerException getInstance() {
        return mHandlerException;
    }

    public void init(Context context) {
        this.context = context;
        // The current default must be read before it is replaced, or it could no longer be
        // reached.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }

    public boolean handlerException(Throwable ex) {
        if (null == ex) {
            return true;
        }
        String msg = ex.getLocalizedMessage();
        String msg1 = ex.getMessage();
        Log.d(TAG, "zzzy" + msg);
        Log.d(TAG, "zzzy" + msg1);
        return true;
    }

}
