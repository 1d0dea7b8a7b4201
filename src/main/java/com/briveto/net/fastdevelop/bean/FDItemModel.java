package com.briveto.net.fastdevelop.bean;

import android.view.View;

import java.util.HashMap;

/**
 * @Description FDAdapter中一行的数据模型：行视图、该行数据及其位置
 */
public class FDItemModel {
	public View itemView;
	public HashMap<String, Object> map;
	public int position;
}
