package com.valrotec.db;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valrotec.Common;
import com.valrotec.bean.QRCodeBean;
import com.valrotec.mode.AdverModel;
import com.valrotec.utils.AppUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Stands in for the missing writer of msg_db and advert_db, which the old screens only read: at the start it
 * keeps the server's texts and banner pictures there. msg_db types 2 (charge intro), 4 (help intro), 7 (offers)
 * and 10 (share text) take the article of the same type, type 9 (scrolling notice) the text of the ad at
 * position 2; advert_db type 7 (the old home pages' banner) takes the pictures and links of the ads at position 10.
 */
public class LocalDataSync {
	private static final int[] ARTICLE_TYPES = { 2, 4, 7, 10 };

	public static void sync(Context context) {
		final Context app = context.getApplicationContext();
		for (final int type : ARTICLE_TYPES) {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("agent_id", Common.iAgentId);
			params.addBodyParameter("type", String.valueOf(type));
			params.addBodyParameter("time", time);
			params.addBodyParameter("token", AppUtils.md5("agent_id=" + Common.iAgentId + "&type=" + type + time + Common.tianhanKey));
			AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/article/detail", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							QRCodeBean bean = new Gson().fromJson(responseInfo.result, QRCodeBean.class);
							if (bean.getCode() == 1) {
								keepText(app, type, bean.getData().getContent());
							}
						}
					});
		}
		getAds(app, "2");
		getAds(app, "10");
	}

	private static void keepText(Context app, int type, String text) {
		DatabaseHelper dbHelper = new DatabaseHelper(app, "msg_db", null, 1);
		if (dbHelper.insert(type, "1.0", text) == -1) {
			dbHelper.update(type, "1.0", text);
		}
		dbHelper.close();
	}

	private static void getAds(final Context app, final String position) {
		String time = Long.toString(System.currentTimeMillis() / 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("mobile", Common.iMyPhoneNumber);
		params.addBodyParameter("user_id", Common.iUID);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber
				+ "&position=" + position + "&user_id=" + Common.iUID + time + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final AdverModel model = new Gson().fromJson(responseInfo.result, AdverModel.class);
						if (model.getData() == null || model.getData().isEmpty()) {
							return;
						}
						if (position.equals("2")) {
							keepText(app, 9, model.getData().get(0).getText());
							return;
						}
						new Thread() {
							@Override
							public void run() {
								AdvertBaseHelper adHelper = new AdvertBaseHelper(app, "advert_db", null, 8);
								adHelper.delete(7);
								for (AdverModel.Data ad : model.getData()) {
									try {
										InputStream in = new URL(ad.getImg()).openStream();
										try {
											adHelper.insert(ad.getName(), BitmapFactory.decodeStream(in), 7, ad.getUrl());
										} finally {
											in.close();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								adHelper.close();
							}
						}.start();
					}
				});
	}
}
