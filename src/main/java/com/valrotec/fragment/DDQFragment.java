/*
 * Lists goods for one time slot, given in milliseconds and sent to the server in seconds, loading
 * them page by page with signed GET requests. Pull-down empties the list and asks for page 1, and
 * pull-up asks for the next page. Each response is appended to goods_list and signalled with
 * message 3. The handler then shows either a "no goods" text or the list, and always ends the
 * refresh. The first load runs in onActivityCreated, after onCreateView has built the views the
 * handler needs.
 */
package com.valrotec.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.Common;
import com.valrotec.SpecialCommdityDetailActivity;
import com.valrotec.bean.CategoryRequestBean;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CommdityBean;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class DDQFragment extends Fragment{
	private MyListView mSearch_commodity_lv;
	private CommdityAdapter commdityAdapter;
	private int current_page = 1;
	private int last_page;
	/**
	 * The slot start in milliseconds. It is divided by 1000 for the request and compared with the
	 * current time in milliseconds when an item is tapped.
	 */
	private long ddqtime;
	private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<CommdityBean.GoodData>();
	private CategoryRequestBean data;
	private PullToRefreshScrollView selectScroll;
	private TextView mNodataTv;

	public DDQFragment() {}

	/**
	 * The system recreates fragments with the no-argument constructor. After that, ddqtime comes
	 * back from the arguments and data is null.
	 */
	@SuppressLint("ValidFragment")
	public DDQFragment(long ddqtime) {
		this.ddqtime = ddqtime;
		Bundle arguments = new Bundle();
		arguments.putLong("ddqtime", ddqtime);
		// Stored in the arguments so the value survives recreation, which goes through the
		// no-argument constructor.
		setArguments(arguments);
	}

	@SuppressLint("ValidFragment")
	public DDQFragment(CategoryRequestBean data) {
		this.data = data;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_ddq_main, container, false);
		mSearch_commodity_lv = (MyListView) v.findViewById(R.id.search_commodity_lv);
		commdityAdapter = new CommdityAdapter(getActivity(), goods_list);
		mSearch_commodity_lv.setAdapter(commdityAdapter);

		selectScroll = (PullToRefreshScrollView) v.findViewById(R.id.select_scroll);
		mNodataTv = (TextView) v.findViewById(R.id.frag_nodata_text_tv);
		mNodataTv.setVisibility(View.GONE);
		selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initEvent();
	}

	private void initData() {
		// The arguments take precedence over the field. When the CategoryRequestBean constructor
		// was used, there are no arguments and ddqtime stays 0.
		if (getArguments() != null) {
			ddqtime = getArguments().getLong("ddqtime");
		}
		// The first load sends an empty page string, both in the token and as the parameter.
		// current_page stays 1, so the first pull-up asks for page 2.
		getCommdityList(ddqtime, "get", "");
	}

	private void getCommdityList(long ddqtime, String method, final String page) {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Integer division drops the milliseconds: 1500999 becomes 1500. This hash uses
			// Common.iKey and a parameter named ddqstime.
			String token = MD5.getMD5("agent_id=" + Common.iAgentId + "&ddqstime=" + ddqtime/1000 + "&page=" + page + time + Common.iKey);
			// Only "get" sends a request. Any other method value does nothing.
			if(method.equals("get")) {
				OkGo.<String>get(Common.BASEURL + "/api/v1/ddq/").tag(this)
				.cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
				.cacheMode(CacheMode.NO_CACHE)    //缓存模式
				.params("ddqstime", ddqtime/1000)
				.params("page", page)
				.params("agent_id", Common.iAgentId)
				.params("time", time)
				.params("token", token)
				.execute(new StringCallback() {
					public void onSuccess(Response<String> response) {
						String result = response.body();
						CommdityBean cb = new Gson().fromJson(result, CommdityBean.class);
						goods_list.addAll(cb.getData().getGoods().getData());
						mHandler.sendEmptyMessage(3);
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						String result = response.body();
						// Rolls back only when the failed page is still current_page and above 1:
						// a failed page 3 leaves current_page at 2. The first load's empty page
						// string never matches, so it changes nothing.
						if (page.equals(String.valueOf(current_page)) && current_page > 1) {
							current_page--;
						}
						mHandler.sendEmptyMessage(3);
					}
				});
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// When the list is empty, the adapter is not updated and the placeholder text is
				// shown instead.
				if (goods_list.size() == 0) {
					mNodataTv.setText(R.string.no_good);
					mNodataTv.setVisibility(View.VISIBLE);
				} else {
					mNodataTv.setVisibility(View.GONE);
					commdityAdapter.setList(goods_list);
				}
				// Called on every message, even when no pull gesture is running, as on the first
				// load.
				selectScroll.onRefreshComplete();
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private void initEvent() {
		//点击商品 跳转到详情
		mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						SpecialCommdityDetailActivity.class);
				// The item comes from the adapter's getItem, and a null item means nothing is
				// started.
				CommdityBean.GoodData item = (CommdityBean.GoodData) commdityAdapter
						.getItem(position);
				if (item != null) {
					intent.putExtra("id", item.getId());
					intent.putExtra("url", item.getUrl());
					// istmall 0 maps to item_type 2, and any other value maps to 1.
					if(item.getIstmall() == 0) {
						intent.putExtra("item_type", 2);
					} else {
						intent.putExtra("item_type", 1);
					}
					// A slot that starts later than now sends order_from 7, and a slot already
					// started sends 3.
					if(ddqtime > (Calendar.getInstance().getTimeInMillis())) {
						intent.putExtra("order_from", 7);
					} else {
						intent.putExtra("order_from", 3);
					}
					startActivity(intent);
				}
			}
		});

		selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				current_page = 1;
				// Cleared before the request, because the success callback appends and would
				// otherwise add page 1 after the old rows.
				goods_list.clear();
				getCommdityList(ddqtime, "get", String.valueOf(current_page));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Incremented before the request. The error callback steps it back only if this
				// page is still the current one when the request fails.
				current_page++;
				getCommdityList(ddqtime, "get", String.valueOf(current_page));
			}
		});
	}
}
