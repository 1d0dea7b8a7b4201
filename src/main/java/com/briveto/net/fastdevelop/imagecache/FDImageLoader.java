package com.briveto.net.fastdevelop.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 图片加载器：内存缓存 + SD卡缓存 + 网络下载，把图片显示到ImageView。<br>
 * 加载过程中显示默认图；ImageView被复用时只显示最后一次请求的图片。
 */
public class FDImageLoader {
	private static FDImageLoader instance;

	private final Context context;
	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private File cacheDir;

	private FDImageLoader(Context context) {
		this.context = context.getApplicationContext();
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		cacheDir = new File(this.context.getCacheDir(), "fdimage");
	}

	public static synchronized FDImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new FDImageLoader(context);
		}
		return instance;
	}

	// 设置图片在SD卡中的缓存子目录
	public void setImageSubDirInSDCard(String subDir) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), subDir);
	}

	// 显示默认图
	public void displayDefaultImage(View view) {
		((ImageView) view).setImageDrawable(new ColorDrawable(Color.LTGRAY));
	}

	// 显示url对应的图片：先内存，再SD卡，最后网络
	public void displayImage(final String url, final ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		displayDefaultImage(imageView);
		final File file = new File(cacheDir, String.valueOf(url.hashCode()));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url, file);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, File file) {
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			file.getParentFile().mkdirs();
			tmp = File.createTempFile("fd" + file.getName(), ".tmp", file.getParentFile());
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			tmp.renameTo(file);
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (tmp != null) {
				tmp.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
