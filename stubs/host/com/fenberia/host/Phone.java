// Host stand-in: what the phone holds for the app under Robolectric: the replacement server that answers every
// host, reached through the JVM's proxy settings, started once per JVM; and, for each run of the app, its call log
// and what the phone's Android does for it.
package com.fenberia.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;

import com.ixronor.commonValues.CommonValues;
import com.loopj.android.http.AsyncHttpClient;
import com.valrotec.Common;
import com.valrotec.activity.DashBoardActivityNew;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

public final class Phone {
    private static ReplacementServer server;

    private Phone() {
    }

    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = ReplacementServer.start(0);
            server.routeJvm();
        }
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // The phone's runtime, last in line for an error no thread caught: it logs it and ends the app's process.
            // It is there before the app starts, so that the app's crash reporters hand errors on to it (rather than
            // end the process themselves); the process here is the test's, so it stays.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.out.println("FATAL EXCEPTION: " + thread.getName());
                e.printStackTrace(System.out);
            });
        }
        return server;
    }

    /**
     * The app's process ended with an uncaught error, and the app's next run is a new process (here the same JVM): what
     * a crash reporter keeps for one process goes with it. Bugly's is the name of the thread that crashed; a second
     * crash of that thread name in one process can only come from inside its own handling, so it then ends the process
     * itself (System.exit), which here would end the test's JVM.
     */
    public static void processEnded() {
        ReflectionHelpers.setStaticField(com.tencent.bugly.proguard.av.class, "h", null);
    }

    /**
     * Sets up the phone for the running app: its call log with the permission to read and write it, a media player
     * that plays every sound it is given (two seconds long), and activities
     * hosted in an activity (TabActivity, LocalActivityManager), which this Android starts only with SDK-sandbox
     * activities switched off, as they are on a phone without the SDK sandbox; its storage card, mounted; its GPS
     * receiver, on, with the permission to locate the phone.
     */
    public static void device() {
        CallLogProvider.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // the phone's network proxy for the app's loopj client, which reads no JVM proxy setting
        ((AsyncHttpClient) ReflectionHelpers.getStaticField(DashBoardActivityNew.class, "client")).setProxy("127.0.0.1",
                server().port());
        try {
            Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
            ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
                    Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] { flags }, (p, m, a) -> false));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs the account in as the app's log-in screen does: the app keeps its number, password and uid, and the main
     * screen copies the session to the mall's values.
     */
    public static ServerState.Account logIn(ServerState.Account a) {
        Common.iMyPhoneNumber = a.mobile;
        Common.iPassword = a.password;
        Common.iUID = String.valueOf(a.uid);
        Common.saveUserInfo(RuntimeEnvironment.getApplication());
        CommonValues.iMyPhoneNumber = Common.iMyPhoneNumber;
        CommonValues.iUID = Common.iUID;
        return a;
    }

    /** Where the phone is (WGS-84): in Shenzhen's Futian district. */
    public static final double LATITUDE = 22.5431;
    public static final double LONGITUDE = 114.0579;

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone's GPS receiver gives a fix of where the phone is to whoever listens (the AMap SDK listens to it). */
    public static void gps() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        shadowOf(locationManager()).simulateLocation(fix);
    }
}
