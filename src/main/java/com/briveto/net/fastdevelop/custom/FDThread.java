/*
 * Thread subclass that reports itself to an FDThreadListener as soon as it is constructed and
 * carries a Handler for sending status codes to the UI side. Every constructor mirrors a Thread
 * constructor, stores the handler and then calls doFDThreadCreate, so FDActivity's listener tracks
 * the thread before it starts. fdNetworkExceptionListener turns four network failure callbacks
 * into the message codes that FDActivity's handler maps to toasts.
 */
package com.briveto.net.fastdevelop.custom;

import android.os.Handler;

import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;

/**
 * @Description 自定义线程
 */
public class FDThread extends Thread {
	/**
	 * Cleared by FDActivity.onDestroy on the UI thread; volatile makes that write visible to the
	 * running thread without locking.
	 */
	public volatile boolean flag = true;
	protected Handler handler;

	public FDThread(Handler handler, FDThreadListener fdThreadListener) {
		this.handler = handler;

		// This constructor passes no Runnable, so the inherited Thread.run does nothing and a
		// subclass must override run.
		doFDThreadCreate(fdThreadListener);
	}

	public FDThread(Runnable runnable, Handler handler,
			FDThreadListener fdThreadListener) {
		super(runnable);
		this.handler = handler;
		doFDThreadCreate(fdThreadListener);
	}

	public FDThread(Runnable runnable, String threadName, Handler handler,
			FDThreadListener fdThreadListener) {
		super(runnable, threadName);
		this.handler = handler;
		doFDThreadCreate(fdThreadListener);
	}

	public FDThread(String threadName, Handler handler,
			FDThreadListener fdThreadListener) {
		super(threadName);
		this.handler = handler;
		doFDThreadCreate(fdThreadListener);
	}

	public FDThread(ThreadGroup group, Runnable runnable, Handler handler,
			FDThreadListener fdThreadListener) {
		super(group, runnable);
		this.handler = handler;
		doFDThreadCreate(fdThreadListener);
	}

	public FDThread(ThreadGroup group, Runnable runnable, String threadName,
			long stackSize, Handler handler, FDThreadListener fdThreadListener) {
		super(group, runnable, threadName, stackSize);
		this.handler = handler;
		doFDThreadCreate(fdThreadListener);
	}

	public FDThread(ThreadGroup group, Runnable runnable, String threadName,
			Handler handler, FDThreadListener fdThreadListener) {
		super(group, runnable, threadName);
		this.handler = handler;
		doFDThreadCreate(fdThreadListener);
	}

	public FDThread(ThreadGroup group, String threadName, Handler handler,
			FDThreadListener fdThreadListener) {
		super(group, threadName);
		this.handler = handler;
		doFDThreadCreate(fdThreadListener);
	}

	// 提供默认的网络异常顶替功能
	protected FDNetworkExceptionListener fdNetworkExceptionListener = new FDNetworkExceptionListener() {

		// Each callback posts an empty message, so handler must be non-null and each code must
		// match a case in FDActivity's handler.
		@Override
		public void resultIsNull() {
			handler.sendEmptyMessage(10003);// 服务器出错
		}

		@Override
		public void networkException() {
			handler.sendEmptyMessage(10002);// 网络异常
		}

		@Override
		public void networkDisable() {
			handler.sendEmptyMessage(10004);// 网络不可用
		}

		@Override
		public void connectionTimeOut() {
			handler.sendEmptyMessage(10001);// 连接超时
		}
	};

	private void doFDThreadCreate(FDThreadListener fdThreadListener) {
		if (fdThreadListener != null) {
			fdThreadListener.fdThreadCreate(this);
		}
	}
}
