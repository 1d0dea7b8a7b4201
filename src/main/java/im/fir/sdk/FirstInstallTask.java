/*
 * Install-info task that posts device and app info once per install. send returns null at once
 * unless the sender reports a first install. Otherwise it collects device and app info, then posts
 * to the task URL with this object writing the body through writeBody. The install is marked only
 * after a successful post.
 */
package im.fir.sdk;

import android.util.Log;

final class FirstInstallTask extends InstallSendTask {

    private InstallInfoSender sender;
    
    FirstInstallTask(BugHdConfig config)
    {
        super(config);
        this.setType(Dispatcher.INSTALL);
    }

    @Override
    public final void writeBody(BodyWriter writer) {
        // Without a sender, nothing is written to the body.
        if (sender != null) {
            Log.i("FIR", "send install info.");
            sender.writeBody(writer);
        }
    }

    public final void setSender(InstallInfoSender sender2) {
        this.sender = sender2;
    }

    @Override
    final String send() {
        String r = null;
        // setSender must be called first; if no sender is set, this line throws.
        if (!sender.isFirstInstall()) return r;
        try {
            sender.collectDeviceInfo();
            sender.collectAppInfo();
            r = HttpSender.post(getUrl(), this);
            Log.i("FIR", "first install");
            // Reached only if post returns without throwing, so a failed post leaves the install
            // unmarked and the next client construction tries again.
            sender.markInstalled();
            return r;
        } catch (ConnectionException e) {
            e.printStackTrace();
        } catch (BadResponseException e) {
            e.printStackTrace();
        }
        return r;
    }
}
