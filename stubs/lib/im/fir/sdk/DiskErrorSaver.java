// Stands in for the BugHD SDK internals: DiskErrorSaver, keeps unsent error reports on disk and sends them later.
package im.fir.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class DiskErrorSaver {
    private final BugHdConfig config;
    private final File dir;

    DiskErrorSaver(BugHdConfig config, Context context) {
        this.config = config;
        this.dir = new File(context.getFilesDir(), "bughd_errors");
    }

    void save(ErrorReport report) {
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".json"));
            out.write(report.toJson().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            SdkLogger.error("Could not save error to disk", e);
        }
    }

    /** Sends the saved reports on the worker; each is deleted once the endpoint took it. */
    void flush() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    try {
                        HttpSender.post(config.url("crash"), read(file));
                        file.delete();
                    } catch (ConnectionException e) {
                        return;
                    } catch (BadResponseException e) {
                        SdkLogger.error("Bad response when sending saved error", e);
                        file.delete();
                    } catch (IOException e) {
                        SdkLogger.error("Could not read saved error", e);
                        file.delete();
                    }
                }
            }
        });
    }

    private static String read(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        int off = 0;
        while (off < bytes.length) {
            int n = in.read(bytes, off, bytes.length - off);
            if (n < 0) {
                break;
            }
            off += n;
        }
        in.close();
        return new String(bytes, 0, off, "UTF-8");
    }
}
