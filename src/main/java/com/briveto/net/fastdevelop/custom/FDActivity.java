/*
 * Base Activity that toasts four network error codes posted to its handler, lets a subclass add to
 * or replace that handling, and stops tracked worker threads on destroy. FDThread instances built
 * with fdThreadListener add themselves to fdThreads. onDestroy closes both utility connections,
 * then clears each thread's flag and joins it before calling super. The handler passes every
 * message to the optional FDHandlerListener first, then, unless isReplace is set, maps codes 10001
 * to 10004 to the TIP_ strings.
 */
package com.briveto.net.fastdevelop.custom;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDNetUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.util.ArrayList;

/**
 * @Description 自定义Activity基类<br>
 * 1、提供全局异常处理，通过handler机制进行处理。<br>
 * 2、提供并更改{@link #onDestroy()}，实现FD库中相关对象的关闭与释放。<br>
 * 3、提供线程管理，通过FDThread进行创建。
 */
public class FDActivity extends Activity {
	protected FDJsonUtil fdJsonUtil;
	protected FDNetUtil fdNetUtil;
	/**
	 * Filled only through fdThreadListener and never pruned, so a thread stays listed until the
	 * Activity is destroyed.
	 */
	ArrayList<FDThread> fdThreads = new ArrayList<FDThread>();
	FDHandlerListener fdHandlerListener;
	boolean isReplace;// 是否替换FD默认异常提示处理

	// 添加FD自定义Handler事件
	protected void setFDHandlerListener(FDHandlerListener fdHandlerListener) {
		this.fdHandlerListener = fdHandlerListener;
	}

	// 是否替换FD默认异常提示处理
	protected void setIsReplace(boolean isReplace) {
		this.isReplace = isReplace;
	}

	@Override
	protected void onDestroy() {
		if (fdJsonUtil != null) {
			fdJsonUtil.closeConnection();
		}
		if (fdNetUtil != null) {
			fdNetUtil.closeConnection();
		}
		// join blocks the UI thread until each thread ends; the catch sits inside the loop so a
		// failure on one thread does not skip the rest.
		for (FDThread fDThread : fdThreads) {// 遍历中断所有FDThread
			if (fDThread != null) {
				try {
					fDThread.flag = false;
					fDThread.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onDestroy();
	}
	
	protected static String TIP_CONNECTION_TIMEOUT = "连接超时，请重试！";
	protected static String TIP_NETWORK_EXCEPTION = "网络异常，请重试！";
	protected static String TIP_SERVER_ERROR = "服务器出错，请重试！";
	protected static String TIP_NETWORK_DISABLE = "网络不可用！";
	protected static String TIP_NO_DATA = "没有取到数据，请重试！";

	protected Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (fdHandlerListener != null) {
				fdHandlerListener.handleMessage(msg);
			}
			if (!isReplace) {// 未替换FD默认异常提示处理
				switch (msg.what) {
				case 10001:// 连接超时
					FDToastUtil.show(FDActivity.this, TIP_CONNECTION_TIMEOUT);
					break;
				case 10002:// 网络异常
					FDToastUtil.show(FDActivity.this, TIP_NETWORK_EXCEPTION);
					break;
				case 10003:// 服务器出错
					FDToastUtil.show(FDActivity.this, TIP_SERVER_ERROR);
					break;
				case 10004:// 网络不可用
					FDToastUtil.show(FDActivity.this, TIP_NETWORK_DISABLE);
					break;
				}
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	// FDThread创建监听器
	protected FDThreadListener fdThreadListener = new FDThreadListener() {

		@Override
		public void fdThreadCreate(FDThread fDThread) {
			fdThreads.add(fDThread);
		}
	};

}
