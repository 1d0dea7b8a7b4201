/*
 * Client entry point for error reporting, install reporting and version checks. The constructor
 * resolves the key, falling back to application meta-data, and builds the config, dispatcher,
 * device-info collector and disk saver. It then optionally installs the crash handler, flushes the
 * disk saver, and queues a first-install task, a data-send task and, if the update policy allows,
 * an update check on TaskExecutor. reportError builds an ErrorReport, and sendReport attaches the
 * shared collectors and dispatcher to it before queuing an ErrorSendTask. Version results and
 * errors are posted to the main looper.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class BugHdClient {
    /**
     * Package-visible so tasks such as VersionCheckTask can read its id; every report and sender
     * this client creates shares it.
     */
    final Dispatcher store;
    private final Context context;
    private final DeviceInfoCollector deviceInfo;
    /**
     * ErrorSendTask reads this to persist reports whose connection failed.
     */
    final DiskErrorSaver diskSaver;
    final BugHdConfig config;

    BugHdClient(Context context2) {
        this(context2, null);
    }

    BugHdClient(Context context2, String key) {
        this(context2, key, true);
    }

    BugHdClient(Context context2, String key, boolean initUnhandledExceptionHandler) {
        if (context2 == null) {
            throw new NullPointerException("You must set a non-null context");
        }
        // Only the application context is kept, not the context passed in.
        this.context = context2.getApplicationContext();
        // A null or empty key falls back to BUG_HD_SDK_GENERAL_KEY in the manifest meta-data; any
        // failure in that lookup, including absent meta-data, is printed and leaves key as it was.
        if (TextUtils.isEmpty(key)) {
            try {
                ApplicationInfo ai = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                key = ai.metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null here means neither the argument nor the meta-data supplied a key.
        if (key == null) {
            throw new NullPointerException("You must provide a BugHD General key");
        }
        this.config = new BugHdConfig(key);
        this.store = new Dispatcher(this.context, this.config);

        this.deviceInfo = new DeviceInfoCollector(this.context);
        this.diskSaver = new DiskErrorSaver(this.config, this.context);
        // CrashHandler receives this client only after config, store and diskSaver are assigned.
        if (initUnhandledExceptionHandler) {
            CrashHandler.install(this);
        }
        // The flush is started before any of the send tasks below are queued.
        this.diskSaver.flush();
        // submit firstInstall
        InstallInfoSender sender = new InstallInfoSender(this.context, this.config);
        sender.setDeviceInfo(this.deviceInfo);
        sender.setDispatcher(this.store);
        FirstInstallTask task = new FirstInstallTask(this.config);
        task.setSender(sender);
        TaskExecutor.execute(new FirstInstallRunnable(this, task));
        // submit collect executor
        DataSender dtoSender = new DataSender(config);
        dtoSender.setDeviceInfo(this.deviceInfo);
        dtoSender.setDispatcher(this.store);
        DataSendTask dataSendTask = new DataSendTask(config);
        dataSendTask.setSender(dtoSender);
        TaskExecutor.execute(new DataSendRunnable(this, dataSendTask));
        // submit version check
        UpdateCheckPolicy ss = new UpdateCheckPolicy(this.context);
        ss.configure(this.config.versionCheckMode);
        ss.configure(this.config.versionCheckEnabled);
        // The policy is given both the check mode and the enabled flag before shouldCheck decides
        // whether to queue the update check.
        if (ss.shouldCheck()) {
            UpdateChecker task1 = new UpdateChecker(this.context,this.config);
            task1.setPolicy(ss);
            TaskExecutor.execute(new UpdateCheckRunnable(this, task1));
        }
    }

    /**
     * Uses the default callback; sending happens later on TaskExecutor, so this returns before
     * delivery.
     */
    public final void reportError(Throwable e) {
        ErrorReport error = new ErrorReport(this.config, e);
        error.useDefaultCallback();
        sendReport(error);
    }

    public final void reportError(Throwable e, ErrorCallback callback) {
        ErrorReport error = new ErrorReport(this.config, e);
        error.setCallback(callback);
        sendReport(error);
    }

    private void sendReport(ErrorReport error) {
        error.setDeviceInfo(this.deviceInfo);
        error.setDispatcher(this.store);
        error.setAppInfo(new AppInfoCollector(this.context));

        ErrorSender sender = new ErrorSender(this.config);
        sender.setReport(error);
        TaskExecutor.execute(new ErrorSendTask(this, sender, error));
    }

    /**
     * callback.onStart runs on the calling thread before the task is queued, so a null callback
     * throws here.
     */
    public final void checkVersion(String appId, int versionCode, VersionCheckCallback callback) {
        callback.onStart();
        TaskExecutor.execute(new VersionCheckTask(BugHdClient.this, appId, versionCode, callback));
    }

    /**
     * Returns the task's response string, or null when sending fails; every exception is logged
     * and swallowed rather than passed on.
     */
    static String sendTask(InstallSendTask task) {
        String string = null;
        try {
            string = task.send();
        } catch (ConnectionException e) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
        } catch (BadResponseException e2) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e3) {
            SdkLogger.error("Problem sending error to BugHD", e3);
        }
        return string;
    }

    public final SdkSettings getSettings() {
        return this.config.settings;
    }

    public final void setSettings(SdkSettings settings) {
        this.config.settings = settings;
    }

    /**
     * A null callback returns at once; otherwise the error is posted to the main looper, so the
     * callback runs on the main thread.
     */
    void notifyVersionError(Exception e, VersionCheckCallback callback) {
        if (callback == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new VersionErrorNotifier(BugHdClient.this, callback, e));
    }
}
