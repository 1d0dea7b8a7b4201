/*
 * Shows one category's goods, described by a CategoryRequestBean, as a pull-to-refresh, paged list
 * with three sort headers: discount, price and sales. onCreateView inflates and binds the views,
 * and onActivityCreated loads the first page and wires the listeners. Every request goes through
 * getCommdityList, which signs the query with an MD5 token and sends it by GET or POST, as the
 * bean says. A GET result is appended to goods_list, and message 3 then updates the adapter, the
 * no-data text and the refresh state. The sort clicks and the pull handlers share the order and
 * current_page fields.
 */
package com.valrotec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CategoryFragments extends Fragment implements View.OnClickListener{

	/**
	 * 搜索结果显示
	 */
	private PullToRefreshScrollView selectScroll;
	/**
	 * 搜索结果
	 */
	private MyListView search_commodity_lv;

	private LinearLayout mProgress,search_discount_ll, search_price_ll,search_sales_ll;

	private View contactsView;

	private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();

	/**
	 * Each sort header has an up arrow and a down arrow. retSequenceIcon decides which one looks
	 * pressed.
	 */
	private ImageView search_discount_up_iv,search_discount_down_iv,search_price_up_iv,search_price_down_iv,
	search_sales_up_iv,search_sales_down_iv;

	/**
	 * Message 3 is sent after a GET response has been appended to goods_list, or when a request
	 * fails. It shows the no-data text if the list is empty, otherwise it hands the list to the
	 * adapter. In both cases it hides the progress bar and ends the refresh.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					if (goods_list.size() == 0) {
						mNodataTv.setText(R.string.no_good);
						mNodataTv.setVisibility(View.VISIBLE);
					} else {
						mNodataTv.setVisibility(View.GONE);
						commdityAdapter.setList(goods_list);
					}

					mProgress.setVisibility(View.GONE);
					selectScroll.onRefreshComplete();
					break;
			}
			return false;
		}
	});
	/**
	 * order starts at 0, the int default, until a header is clicked. Discount then maps to 1 or 2,
	 * price to 3 or 4, and sales to 5 or 6. current_page starts at 0.
	 */
	private int current_page,last_page,order;

	private TextView mNodataTv;
	private CommdityAdapter commdityAdapter;
	private CategoryRequestBean data;

	/**
	 * With this constructor data stays null. No request is ever made: pulls only end the refresh,
	 * and sort clicks do nothing.
	 */
	public CategoryFragments() {
	}
	public CategoryFragments(CategoryRequestBean data) {
		this.data = data;
	}
	/**
	 * Shows at most one pressed arrow and resets the other five. For order 0, all six arrows show
	 * their default drawable. Even codes light an up arrow and odd codes a down arrow; for
	 * example, order 3 lights search_price_down_iv.
	 */
	private void retSequenceIcon(int order) {

		if (order == 2) {
			search_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
		} else {
			search_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
		}
		if (order == 1) {
			search_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
		} else {
			search_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
		}
		if (order == 4) {
			search_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
		} else {
			search_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
		}
		if (order == 3) {
			search_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
		} else {
			search_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
		}
		if (order == 6) {
			search_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
		} else {
			search_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
		}
		if (order == 5) {
			search_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
		} else {
			search_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The fragment returns this view itself, so it is inflated with attachToRoot false.
		contactsView = inflater.inflate(R.layout.activity_tab_contacts, container, false);

		search_commodity_lv = (MyListView) contactsView.findViewById(R.id.search_commodity_lv);
		// The adapter is built over goods_list, and message 3 later passes that same list back
		// through setList.
		commdityAdapter = new CommdityAdapter(getActivity(), goods_list);
		search_commodity_lv.setAdapter(commdityAdapter);
		selectScroll = (PullToRefreshScrollView) contactsView.findViewById(R.id.select_scroll);
		mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);

		mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
		mNodataTv.setVisibility(View.GONE);
		// BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
		// in initEvent.
		selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
		// initView looks its views up in contactsView, so it has to run after the inflate above.
		initView();
		return contactsView;
	}

	private void initView() {
		search_discount_ll = (LinearLayout)contactsView.findViewById(R.id.search_discount_ll);
		search_discount_ll.setOnClickListener(this);
		search_price_ll = (LinearLayout)contactsView.findViewById(R.id.search_price_ll);
		search_price_ll.setOnClickListener(this);
		search_sales_ll = (LinearLayout)contactsView.findViewById(R.id.search_sales_ll);
		search_sales_ll.setOnClickListener(this);

		search_discount_up_iv = (ImageView)contactsView.findViewById(R.id.search_discount_up_iv);
		search_discount_down_iv = (ImageView)contactsView.findViewById(R.id.search_discount_down_iv);
		search_price_up_iv = (ImageView)contactsView.findViewById(R.id.search_price_up_iv);
		search_price_down_iv = (ImageView)contactsView.findViewById(R.id.search_price_down_iv);
		search_sales_up_iv = (ImageView)contactsView.findViewById(R.id.search_sales_up_iv);
		search_sales_down_iv = (ImageView)contactsView.findViewById(R.id.search_sales_down_iv);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the views that message 3 touches are already bound when
		// the first response arrives.
		initData();
		initEvent();
	}

	private void initData() {
		if (data != null) {
			// The first load sends page as an empty string. current_page stays 0, so the first
			// pull-up asks for page 1.
			getCommdityList(data.getUrl(), data.getMethod(), String.valueOf( data.getCate_id()),"");
		}
	}

	/**
	 * 获取商品列表
	 */
	private void getCommdityList(final String url,String method,String cate_id,String page) {
		try {
			// The timestamp is in whole seconds, and the same string is both hashed and sent as
			// "time".
			final String timeStr = Long.toString(System.currentTimeMillis() / 1000);
			// The signed string puts the fields in a fixed order and appends time and key with no
			// separator. For example, cate_id 7, order 0 and page "" give
			// agent_id=<id>&cate_id=7&order=0&page=<time><key>. The params below must carry the
			// same values.
			String token = MD5.getMD5("agent_id=" + Common.iAgentId + "&cate_id="+ cate_id +"&order="+order+"&page="+page+ timeStr + Common.iKey);
			// The comparison is exact and case-sensitive: any other method value takes the POST
			// branch.
			if (method.equals("get")) {
				// tag(this) lets OkGo cancel the request by this fragment's tag. With NO_CACHE,
				// the cacheKey does not serve stored responses.
				OkGo.<String>get(Common.BASEURL + "/" + url)
						.tag(this)
						.cacheKey("commdityList")
						.cacheMode(CacheMode.NO_CACHE)
						.params("cate_id",cate_id)
						.params("order",order)
						.params("agent_id", Common.iAgentId)
						.params("page",page)
						.params("time", timeStr)
						.params("token", token)
						.execute(new StringCallback() {
							@Override
							public void onSuccess(Response<String> response) {
									String resultJson = response.body();
									CommdityBean bean = new Gson().fromJson(resultJson, CommdityBean.class);
									// Items are appended, never replaced. Pull-down and the sort
									// clicks clear goods_list first, while pull-up keeps the
									// earlier pages.
									goods_list.addAll(bean.getData().getGoods().getData());
									mHandler.sendEmptyMessage(3);
							}

							@Override
							public void onError(Response<String> response) {
								super.onError(response);
								String json = response.body();
								// On failure the list keeps what it had. Message 3 still hides the
								// progress bar and ends the pull.
								mHandler.sendEmptyMessage(3);
							}
						});
			} else {
				OkGo.<String>post(Common.BASEURL + "/" + url)
						.tag(this)
						.cacheKey("commdityList")
						.cacheMode(CacheMode.NO_CACHE)
						.params("cate_id",cate_id)
						.params("order",order)
						.params("agent_id", Common.iAgentId)
						.params("page",page)
						.params("time", timeStr)
						.params("token", token)
						.execute(new StringCallback() {
							@Override
							public void onSuccess(Response<String> response) {
							}

							@Override
							public void onError(Response<String> response) {
								super.onError(response);
								String json = response.body();
								mHandler.sendEmptyMessage(3);
							}
						});
			}
		} catch (NoSuchAlgorithmException e) {
			// The exception is only printed, and no request is sent.
			e.printStackTrace();
		}
	}
	private void initEvent() {
		search_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent commdityDetailActivity = new Intent(getActivity(),SpecialCommdityDetailActivity.class);
				// The item comes from the adapter, so the position matches the list the adapter
				// holds. A null item opens nothing.
				CommdityBean.GoodData good = (CommdityBean.GoodData) commdityAdapter.getItem(position);
				if (good != null) {
					commdityDetailActivity.putExtra("id", good.getId());
					commdityDetailActivity.putExtra("url", good.getUrl());
					startActivity(commdityDetailActivity);
				}
			}
		});
		selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// With no data there is nothing to load, but message 3 still releases the pull
				// indicator.
				if (data == null) {
					mHandler.sendEmptyMessage(3);
					return;
				}
				// The list is cleared before the request, so the page-1 response replaces the
				// items instead of adding to them.
				goods_list.clear();
				current_page=1;
				getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),String.valueOf(current_page));

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (data == null) {
					mHandler.sendEmptyMessage(3);
					return;
				}
				// Each pull-up asks for the next page. Starting from 0, the pulls request page 1,
				// then page 2, and so on.
				current_page++;
				getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),String.valueOf(current_page));
			}

		});
	}

	@Override
	public void onClick(View view) {
		if (data == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.search_discount_ll:
				// Tapping the same header again flips between its two codes. Tapping a different
				// header starts at that header's first code: discount 1 then 2, price 4 then 3,
				// sales 6 then 5. For example, with order 4, a price tap gives 3 and a sales tap
				// gives 6.
				if (order == 1) {
					order = 2;
				} else {
					order = 1;
				}
				// The page is "" here. goods_list is cleared and current_page is reset.
				goods_list.clear();
				// The page counter is reset so that the next pull-up asks for page 1 under the new
				// order.
				current_page = 0;
				getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),"");
				// order is set before the request, so both the request and the icons use the new
				// code.
				retSequenceIcon(order);
				break;
			case R.id.search_price_ll:
				if (order == 4) {
					order = 3;
				} else {
					order = 4;
				}
				goods_list.clear();
				current_page = 0;
				getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),"");
				retSequenceIcon(order);
				break;
			case R.id.search_sales_ll:
				if (order == 6) {
					order = 5;
				} else {
					order = 6;
				}
				goods_list.clear();
				current_page = 0;
				getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),"");
				retSequenceIcon(order);
				break;
			default: break;
		}
	}
}
