package com.briveto.net.fastdevelop.listener;

import com.briveto.net.fastdevelop.custom.FDThread;

/**
 * @Description FDThread创建监听器：每个FDThread在构造时回调，便于统一管理与中断线程
 */
public interface FDThreadListener {
	public void fdThreadCreate(FDThread fDThread);
}
