/*
 * Builds a discovery screen of twelve shortcut tiles above an auto-scrolling ad banner.
 * onCreateView inflates the layout, then runs initView, initListener and initData in that order;
 * the listeners need the views that initView looks up. initData posts a signed ad request, and a
 * successful reply is parsed into the model field. Message 0 then goes to mHandler, which rebuilds
 * the banner from that model. Tapping a tile opens either a course screen or a browser screen with
 * a fixed url extra.
 */
package com.valrotec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.BrowserActivity;
import com.valrotec.Common;
import com.valrotec.activity.TrainCourseActivity;
import com.valrotec.mode.AdverModel;
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryFragment extends Fragment implements View.OnClickListener{
	private LinearLayout mBtnBianMin;
	private LinearLayout mBtnMeiTuan;
	private LinearLayout mBtnYingShi;
	private LinearLayout mBtnShiJie;
	private LinearLayout mBtnGouPiao;
	private LinearLayout mBtnYinYue;
	private LinearLayout mBtnMall;
	private LinearLayout mBtnNews;
	private LinearLayout mBtnYouXi;
	private LinearLayout mBtnBaiKe;
	private LinearLayout btn_qunar;
	private LinearLayout mBtnDianying;
	private AdverModel model;
	private AbSlidingPlayView mAutoScrollBanner;

	private View mother_view;
	private FrameLayout mAdLayout;
	/**
	 * The Handler is bound to the looper of the thread that builds the fragment, so the banner
	 * rebuild runs there rather than inside the network callback; only message 0 does anything.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setAdScroll();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Play is stopped before the pages are replaced and is restarted only when there is at least
	 * one ad.
	 */
	private void setAdScroll() {
		mAutoScrollBanner.stopPlay();
		List<AdverModel.Data> data = model.getData();
		// A null or empty ad list clears the banner and leaves play stopped.
		if (data != null && data.size() > 0) {
			// The start page is Integer.MAX_VALUE / 2 rounded down to a multiple of the ad count,
			// because % binds tighter than minus. The pager starts deep in its range, aligned to
			// the first ad, so it can scroll both ways. With 4 ads: 1073741823 % 4 = 3, giving
			// page 1073741820.
			mAutoScrollBanner.getViewPager().setCurrentItem(
					Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % data.size());
			mAutoScrollBanner.removeAllViews();
			for (int i = 0; i < data.size(); i++) {
				AdverModel.Data mData = data.get(i);
				ImageView mImageView = new ImageView(getActivity());
				mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Glide fills each ImageView asynchronously, so pages can appear before their
				// images load.
				Glide.with(getActivity()).load(mData.getImg()).into(mImageView);
				mAutoScrollBanner.addView(mImageView);
			}
			mAutoScrollBanner.startPlay();
		} else {
			mAutoScrollBanner.removeAllViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment_create", "DiscoveryFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		mother_view = inflater.inflate(R.layout.fragment_discovery, container,
				false);
		initView();
		initListener();
		initData();
		return mother_view;

	}

	/**
	 * Asks the ad service for position 8 ads for the current agent and stores a successful reply
	 * in model.
	 */
	private void getAdvertise() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "8");
		params.addBodyParameter("agent_id", Common.iAgentId);
		// Request time is whole seconds since the epoch. It is sent as a parameter and also feeds
		// the token.
		String ss = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(ss);
		params.addBodyParameter("time", ss);
		// The token is the MD5 of "agent_id=<id>&position=8", then the time, then
		// Common.tianhanKey, joined with no separator. With id 12 and time 1000, the hashed text
		// starts "agent_id=12&position=81000". The server presumably builds the same string, so
		// the fields must keep this order.
		params.addBodyParameter("token", AppUtils.md5("agent_id="
				+ Common.iAgentId + "&position=8"
				+ ss + Common.tianhanKey));
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL + "/api/agentad/index", params,
				new RequestCallBack <String >() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request is only printed; the banner keeps whatever it showed
						// before.
						System.out.println("************-----------" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json= new JSONObject(responseInfo.result);
							System.out.println(responseInfo.result);
							// A reply without an integer "code" throws JSONException, which is
							// caught below and only printed.
							int iResult = json.getInt("code");
							// Code 1 is this endpoint's success value. Any other code shows the
							// server's "msg" text as a toast.
							if (iResult == 1) {
								model = new AdverModel();
								Gson gson = new Gson();
								model = gson.fromJson(responseInfo.result,
										AdverModel.class);

								// The model field is assigned before the message is sent, so the
								// handler always reads the new data.
								mHandler.sendEmptyMessage(0);
							} else {
								Toast.makeText(getActivity(),
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void initData() {
		getAdvertise();
	}

	/**
	 * Must run after initView, or every tile field is still null.
	 */
	private void initListener() {
		mBtnBianMin.setOnClickListener(this);
		mBtnMeiTuan.setOnClickListener(this);
		mBtnYingShi.setOnClickListener(this);
		mBtnShiJie.setOnClickListener(this);
		mBtnGouPiao.setOnClickListener(this);
		mBtnYinYue.setOnClickListener(this);
		mBtnMall.setOnClickListener(this);
		mBtnNews.setOnClickListener(this);
		mBtnYouXi.setOnClickListener(this);
		mBtnBaiKe.setOnClickListener(this);
		btn_qunar.setOnClickListener(this);
		mBtnDianying.setOnClickListener(this);
	}

	private void initView() {
		mBtnBianMin=(LinearLayout)mother_view.findViewById(R.id.btn_bianmin);
		mBtnMeiTuan = (LinearLayout)mother_view.findViewById(R.id.btn_meituan);
		mBtnYingShi=(LinearLayout)mother_view.findViewById(R.id.btn_yingshi);
		mBtnShiJie=(LinearLayout)mother_view.findViewById(R.id.btn_shijie);
		mBtnGouPiao=(LinearLayout)mother_view.findViewById(R.id.btn_goupiao);
		mBtnYinYue=(LinearLayout)mother_view.findViewById(R.id.btn_yinyue);
		mBtnMall=(LinearLayout)mother_view.findViewById(R.id.btn_mall);
		mBtnNews=(LinearLayout)mother_view.findViewById(R.id.btn_news);
		mBtnYouXi=(LinearLayout)mother_view.findViewById(R.id.btn_youxi);
		mBtnBaiKe=(LinearLayout)mother_view.findViewById(R.id.btn_baike);
		mBtnDianying=(LinearLayout)mother_view.findViewById(R.id.btn_dianying);
		btn_qunar=(LinearLayout)mother_view.findViewById(R.id.btn_qunar);
		mAdLayout = (FrameLayout)mother_view.findViewById(R.id.home_oval);
		mAutoScrollBanner = (AbSlidingPlayView)mother_view.findViewById(R.id.dis_scroll_ad_playview);
		// Centres the banner's page indicator horizontally.
		mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);

	}

	/**
	 * Tiles are told apart by view id. The bianmin tile opens TrainCourseActivity, and every other
	 * tile opens BrowserActivity with a hard-coded "url" extra. Any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bianmin:
		    Intent trainCourse = new Intent(getActivity(), TrainCourseActivity.class);
            getActivity().startActivity(trainCourse);
			break;
		case R.id.btn_meituan:
			Intent MeiTuan=new Intent(getActivity(), BrowserActivity.class);
			MeiTuan.putExtra("url", "http://m.kuaidi100.com/");
			getActivity().startActivity(MeiTuan);
			break;
		case R.id.btn_yingshi:
			Intent YingShi=new Intent(getActivity(), BrowserActivity.class);
			YingShi.putExtra("url", "http://m.46644.com/illegal/");
			getActivity().startActivity(YingShi);
			break;
		case R.id.btn_shijie:
			Intent ShiJie=new Intent(getActivity(), BrowserActivity.class);
			ShiJie.putExtra("url", "http://m.46644.com/transit/");
			getActivity().startActivity(ShiJie);
			break;
		case R.id.btn_goupiao:
			Intent GouPiao=new Intent(getActivity(), BrowserActivity.class);
			GouPiao.putExtra("url", "http://m.46644.com/shouji/");
			getActivity().startActivity(GouPiao);
			break;
		case R.id.btn_yinyue:
			Intent YinYueintent=new Intent(getActivity(), BrowserActivity.class);
			YinYueintent.putExtra("url", "http://m.kugou.com/");
			getActivity().startActivity(YinYueintent);
			break;
		case R.id.btn_mall:
			Intent Mallintent=new Intent(getActivity(), BrowserActivity.class);
			Mallintent.putExtra("url", "https://www.taobao.com/");
			getActivity().startActivity(Mallintent);
			break;
		case R.id.btn_news:
			Intent Newsintent=new Intent(getActivity(), BrowserActivity.class);
			Newsintent.putExtra("url", "http://www.163.com/");
			getActivity().startActivity(Newsintent);
			break;
		case R.id.btn_youxi:
			Intent Gameintent=new Intent(getActivity(), BrowserActivity.class);
			Gameintent.putExtra("url", "http://h5wap.sinaapp.com/games/");
			getActivity().startActivity(Gameintent);
			break;
		case R.id.btn_baike:
			Intent BaiKeintent=new Intent(getActivity(), BrowserActivity.class);
			BaiKeintent.putExtra("url", "http://qiqu.uc.cn/?uc_param_str=frpfvedncpssntnwbiprmi#!/index/index");
			getActivity().startActivity(BaiKeintent);
			break;
		case R.id.btn_qunar:
			Intent Qunarintent=new Intent(getActivity(), BrowserActivity.class);
			Qunarintent.putExtra("url", "https://www.qunar.com/");
			getActivity().startActivity(Qunarintent);

			break;
		case R.id.btn_dianying:
			Intent mtintent=new Intent(getActivity(), BrowserActivity.class);
			mtintent.putExtra("url", "https://m.douban.com/movie/");
			getActivity().startActivity(mtintent);
			break;
		default:
			break;
		}
	}

}
