/*
 * Downloads one image in the background to a named file and passes its path to a callback.
 * doInBackground uses external storage when it is mounted and otherwise an app-private directory.
 * Both branches create a "bocall" folder, skip the network when the file already exists, stream
 * into a ".tmp" file and rename it to the final name. The resulting path reaches the callback
 * through onPostExecute on the main thread. The URL and file name come from the constructor, and
 * the execute arguments are ignored.
 */
package com.valrotec.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImageTask extends AsyncTask<String, Integer, String> {
    private String mUrl, mImageName;
    private Context mContext;

    private CallBackForDownload mCallBack;

    public DownLoadImageTask(CallBackForDownload callBack, String url,
                             String imageName, Context context) {
        mUrl = url;
        mContext = context;
        mCallBack = callBack;
        mImageName = imageName;
    }

    @Override
    protected String doInBackground(String... params) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return updateForSD();
        } else {
            return updateForChache();
        }
    }

    private String updateForSD() {
        String path = Environment.getExternalStorageDirectory() + "/bocall";
        File d = new File(path);
        if (!d.exists()) {
            d.mkdir();
        }

        path += "/" + mImageName;
        String tag = Environment.getExternalStorageDirectory() + "/bocall" + "/" + mImageName + ".tmp";
        File f = new File(path);
        // Each candidate path is made canonical and must lie under the folder, so a name such as
        // "../x" returns null instead of writing outside it.
        if (!isInsideDir(d, f) || !isInsideDir(d, new File(tag))
                || !isInsideDir(d, new File(tag.replace(".tmp", "")))) {
            return null;
        }
        // Only the final name counts as already downloaded; a leftover ".tmp" file is overwritten
        // by the next download.
        if (f.exists()) {
            return path;
        }

        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(mUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(60000);
            con.setRequestMethod("GET");
            Log.e("test", "code" + con.getResponseCode());
            if (con.getResponseCode() == 200) {
                Log.e("test", "连接成功");
                int total = con.getContentLength();

                is = con.getInputStream();
                File tmpFile = new File(tag);
                fos = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int len;
                int sum = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    sum = sum + len;
                    // Percent of the reported length, truncated to an int; 512 of 2048 bytes gives
                    // 25.
                    float progress = (float) sum / total * 100;
                    Log.e("test", "progress = " + (int) progress);
                    // The value reaches onProgressUpdate, which only calls the superclass.
                    publishProgress((int) progress);
                }

                String desPath = tag.replace(".tmp", "");
                File tmpFile2 = new File(tag);
                // If the final file appeared while this download ran, it is kept and the ".tmp"
                // file stays behind.
                if (!new File(desPath).exists() && tmpFile2.exists()) {
                    tmpFile2.renameTo(new File(desPath));
                }
                is.close();
                fos.close();
            }
            con.disconnect();

        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
            if (con != null) {
                con.disconnect();
            }
        }

        // The path is returned whatever the response code or outcome; the file is there only if
        // the download and rename succeeded.
        return path;
    }

    private String updateForChache() {
        // getDir opens, and creates if needed, an app-private directory, and the "bocall" folder
        // sits inside it.
        String path = mContext.getDir("aaa", Context.MODE_PRIVATE).getPath() + "/" + "bocall";
        File d = new File(path);
        if (!d.exists()) {
            d.mkdir();
        }
        path += "/" + mImageName;
        String tag = mContext.getDir("aaa", Context.MODE_PRIVATE).getPath() + "/" + "bocall" + "/" + mImageName + ".tmp";
        File f = new File(path);
        if (!isInsideDir(d, f) || !isInsideDir(d, new File(tag))
                || !isInsideDir(d, new File(tag.replace(".tmp", "")))) {
            return null;
        }
        if (f.exists()) {
            return path;
        }

        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(mUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(60000);
            con.setRequestMethod("GET");
            Log.e("test", "code" + con.getResponseCode());
            if (con.getResponseCode() == 200) {
                Log.e("test", "连接成功");
                int total = con.getContentLength();

                is = con.getInputStream();
                File tmpFile = new File(tag);
                fos = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[1024];
                int len;
                int sum = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    sum = sum + len;
                    float progress = (float) sum / total * 100;
                    Log.e("test", "progress = " + (int) progress);
                    publishProgress((int) progress);
                }

                String desPath = tag.replace(".tmp", "");
                File tmpFile2 = new File(tag);
                if (!new File(desPath).exists() && tmpFile2.exists()) {
                    tmpFile2.renameTo(new File(desPath));
                }
                is.close();
                fos.close();
            }


        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
            if (con != null) {
                con.disconnect();
            }
        }
        return path;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Appending the separator stops a sibling such as "/x/bocall2/f" from matching the base
     * "/x/bocall/", and rejects the folder itself. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread with the path, or null when the name escaped the folder.
        mCallBack.postExecute(result);
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    public interface CallBackForDownload{
        public void postExecute(String result);
    }

}
