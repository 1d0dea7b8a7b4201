package com.briveto.net.fastdevelop.utils;

import java.net.HttpURLConnection;

/**
 * @Description 网络请求工具类，持有当前的HTTP连接，FDActivity销毁时关闭
 */
public class FDNetUtil {
	protected HttpURLConnection connection;

	// 关闭当前连接
	public void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
