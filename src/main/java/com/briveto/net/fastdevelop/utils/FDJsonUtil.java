package com.briveto.net.fastdevelop.utils;

import java.net.HttpURLConnection;

/**
 * @Description JSON请求工具类，持有当前取JSON的HTTP连接，FDActivity销毁时关闭
 */
public class FDJsonUtil {
	protected HttpURLConnection connection;

	// 关闭当前连接
	public void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
