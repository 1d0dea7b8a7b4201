package com.briveto.net.fastdevelop.listener;

import android.os.Message;

/**
 * @Description FDActivity自定义Handler事件监听器，先于FD默认异常提示处理收到每条消息
 */
public interface FDHandlerListener {
	public void handleMessage(Message msg);
}
