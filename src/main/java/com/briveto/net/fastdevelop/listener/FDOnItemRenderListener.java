package com.briveto.net.fastdevelop.listener;

import com.briveto.net.fastdevelop.bean.FDItemModel;

/**
 * @Description FDAdapter填充完一行后回调，可对item内组件做自定义处理
 */
public interface FDOnItemRenderListener {
	public void onItemRender(FDItemModel fdItemModel);
}
