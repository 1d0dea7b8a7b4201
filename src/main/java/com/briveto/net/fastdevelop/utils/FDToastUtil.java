package com.briveto.net.fastdevelop.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @Description Toast工具类
 */
public class FDToastUtil {

	// 显示短时间的提示
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
