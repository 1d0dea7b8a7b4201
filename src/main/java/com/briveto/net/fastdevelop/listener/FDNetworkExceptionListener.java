package com.briveto.net.fastdevelop.listener;

/**
 * @Description 网络异常监听器：线程在取数据失败时按失败原因回调
 */
public interface FDNetworkExceptionListener {
	// 返回结果为空
	public void resultIsNull();

	// 网络异常
	public void networkException();

	// 网络不可用
	public void networkDisable();

	// 连接超时
	public void connectionTimeOut();
}
