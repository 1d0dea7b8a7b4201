package com.briveto.net.fastdevelop.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * @Description Bitmap工具类
 */
public class FDBitmapUtil {

	// Bitmap转Drawable
	public static Drawable bitmap2drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
