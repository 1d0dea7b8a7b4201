/*
 * Android screen that lists products from a signed search request and lets the user re-sort,
 * re-search and page through them by pulling. initData reads the keyword and type from the
 * launching intent and asks for page 1. Every later fetch goes through getCommdityList, which
 * appends parsed items to goods_list and posts message 3 so the handler refreshes the adapter and
 * the empty hint. Sort taps, a new keyword and pull-down all clear goods_list and set current_page
 * to 1 before fetching. Pull-up instead increments the page, and a failed request rolls that
 * increment back. The order field feeds both the request's order parameter and the arrow icons
 * that retSequenceIcon highlights.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.ui.MyListView;
import com.ixronor.utils.HistorySaveUtil;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CommdityBean;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class CommditySearchActivity extends Activity implements View.OnClickListener {

	private MyListView mSearch_commodity_lv;
	private EditText mSearch_one_bar_et;
	private TextView mSearch_one_search_tv;
	private ImageButton mBtn_back;
	private ImageView mSearch_discount_up_iv;
	private ImageView mSearch_discount_down_iv;
	private ImageView mSearch_price_up_iv;
	private ImageView mSearch_price_down_iv;
	private ImageView mSearch_sales_up_iv;
	private ImageView mSearch_sales_down_iv;
	private LinearLayout mSearch_discount_ll;
	private LinearLayout mSearch_price_ll;
	private LinearLayout mSearch_sales_ll;
	/**
	 * Starts as the intent's "search_key" extra and is replaced only by a non-empty, trimmed
	 * keyword from the search box; it is sent as the keyword parameter and is also part of the
	 * token.
	 */
	private String search_key;
	private LinearLayout mProgress;
	private CommdityAdapter commdityAdapter;
	private PullToRefreshScrollView selectScroll;
	private ScrollView refreshableView;
	private TextView search_ranking, no_data_hint;
	/**
	 * Set by initData to the "order_type" extra, or "" when that extra is absent, so the equals
	 * checks here never run on null; it is sent as the type parameter and picks the order_from
	 * extra.
	 */
	private String order_type;
	/**
	 * Page number of the latest request: reset to 1 on every list reset, raised by pull-up, and
	 * lowered on error only while above 1.
	 */
	int current_page = 1;
	int last_page = 0;
	// 排序规则
	private int order = 0;

	/**
	 * The adapter is built on this same list instance, so every append or clear here is what the
	 * list view shows after the next setList.
	 */
	private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<CommdityBean.GoodData>();
	/**
	 * Message 3 is the only one handled: it is sent after a successful page is appended.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:

				// An empty list after a load means the current query returned nothing, so the
				// no_good hint is shown.
				if (goods_list.size() == 0) {
					no_data_hint.setText(R.string.no_good);
					no_data_hint.setVisibility(View.VISIBLE);
				} else {
					no_data_hint.setVisibility(View.GONE);
				}

				commdityAdapter.setList(goods_list);

				mProgress.setVisibility(View.GONE);
				// Ends the pull spinner whether the load came from a pull or from a button.
				selectScroll.onRefreshComplete();
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the title request has no effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commdity_search);

		// initView has to run first, because initData writes search_ranking and the fetch result
		// uses the adapter, mProgress and selectScroll created there.
		initView();
		initData();
		initEvent();
	}

	private void initData() {
		Intent intent = getIntent();
		search_key = intent.getStringExtra("search_key");
		order_type = intent.getStringExtra("order_type") != null ? intent
				.getStringExtra("order_type") : "";
		// tqg and jhs both set the same label; any other type keeps the layout's default text.
		if (order_type.equals("tqg")) {
			search_ranking.setText(R.string.saled_product);
		} else if (order_type.equals("jhs")) {
			search_ranking.setText(R.string.saled_product);
		}
		// order is still 0 here, so the first request sends order "0" and page "1".
		getCommdityList(String.valueOf(order), "1", search_key);
	}

	private void getCommdityList(String order, String page, String keyword) {
		try {
			// The timestamp is in seconds and is sent as "time" and mixed into the token.
			long time = System.currentTimeMillis() / 1000;
			String timeStr = Long.toString(time);
			// The signed string lists agent_id, keyword, order, page and type in that order, then
			// appends the time and Common.iKey with no separator, and is MD5-hashed; for keyword
			// "shoe", order 0, page 2 and type "" it starts
			// "agent_id=…&keyword=shoe&order=0&page=2&type=" and ends with the seconds and key.
			// Any parameter change must be made here and in the params below together.
			String token = "agent_id=" + Common.iAgentId + "&keyword="
					+ keyword + "&order=" + order + "&page=" + page + "&type="
					+ order_type + timeStr + Common.iKey;
			token = MD5.getMD5(token);
			OkGo.<String> get(Common.BASEURL + "api/v2/search").tag(this) // 请求的
																			// tag
																			// ,
																			// 主要用于取消对应的请求
					.cacheKey("commdityList") // 设置当前请求的缓存key
					.cacheMode(CacheMode.NO_CACHE) // 缓存模式
					.params("order", order)
					.params("type", order_type).params("agent_id", Common.iAgentId)
					.params("keyword", keyword).params("page", page)
					.params("time", timeStr).params("token", token)
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							try {
								String json = response.body();
								Gson gson = new Gson();
								JSONObject obj = new JSONObject(json);
								// A missing code or msg throws JSONException, which is caught
								// below with only a stack trace.
								String code = obj.getString("code");
								String msg = obj.getString("msg");
								// Only "000000" counts as success; any other code shows the
								// server's msg and stops the spinners without touching the list.
								if (code.equals("000000")) {
									CommdityBean goods = gson.fromJson(json,
											CommdityBean.class);
									// Results are appended, not replaced, so pages accumulate; a
									// fresh list depends on callers clearing goods_list before the
									// request.
									goods_list.addAll(goods.getData()
											.getGoods().getData());
									mHandler.sendEmptyMessage(3);
								} else {
									Toast.makeText(CommditySearchActivity.this,
											msg, Toast.LENGTH_SHORT).show();
									mProgress.setVisibility(View.GONE);
									selectScroll.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							mProgress.setVisibility(View.GONE);
							selectScroll.onRefreshComplete();
							// Undoes the pull-up increment so the next pull-up asks for the same
							// page again; page 1 is never lowered to 0.
							if (current_page > 1) {
								current_page--;
							}
						}
					});

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void initEvent() {
		mSearch_commodity_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						CommdityBean.GoodData goods = (CommdityBean.GoodData) commdityAdapter
								.getItem(position);
						Intent intent = new Intent(CommditySearchActivity.this,
								V3SpecialCommdityDetailActivity.class);
						if (goods != null) {
							intent.putExtra("id", goods.getId());
							intent.putExtra("url", goods.getUrl());
							// order_from maps tqg to 2, jhs to 1 and ddq to 3; for any other type
							// no order_from extra is added.
							if (order_type.equals("tqg")) {
								intent.putExtra("order_from", 2);
							} else if (order_type.equals("jhs")) {
								intent.putExtra("order_from", 1);
							} else if (order_type.equals("ddq")) {
								intent.putExtra("order_from", 3);
							}
							intent.putExtra("item_type", goods.getItem_type());
							startActivity(intent);

						}
					}

				});
		selectScroll
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down restarts from page 1 with the current order and keyword.
						current_page = 1;
						goods_list.clear();
						getCommdityList(String.valueOf(order),String.valueOf(current_page),search_key);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Incremented before the request, so from page 1 the call asks for "2".
						current_page++;
						getCommdityList(String.valueOf(order),String.valueOf(current_page),search_key);
					}
				});
	}

	private void initView() {
		search_ranking = (TextView) findViewById(R.id.search_ranking);
		no_data_hint = (TextView) findViewById(R.id.no_data_hint);
		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		mSearch_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);
		mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
		mSearch_one_search_tv.setOnClickListener(this);
		mSearch_discount_ll = (LinearLayout) findViewById(R.id.search_discount_ll);
		mSearch_discount_ll.setOnClickListener(this);
		mSearch_price_ll = (LinearLayout) findViewById(R.id.search_price_ll);
		mSearch_price_ll.setOnClickListener(this);
		mSearch_sales_ll = (LinearLayout) findViewById(R.id.search_sales_ll);
		mSearch_sales_ll.setOnClickListener(this);

		mSearch_commodity_lv = (MyListView) findViewById(R.id.search_commodity_lv);
		commdityAdapter = new CommdityAdapter(CommditySearchActivity.this,
				goods_list);
		mSearch_commodity_lv.setAdapter(commdityAdapter);

		selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
		// 设置上拉和下拉
		selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
		refreshableView = selectScroll.getRefreshableView();
		mSearch_discount_up_iv = (ImageView) findViewById(R.id.search_discount_up_iv);
		mSearch_discount_down_iv = (ImageView) findViewById(R.id.search_discount_down_iv);
		mSearch_price_up_iv = (ImageView) findViewById(R.id.search_price_up_iv);
		mSearch_price_down_iv = (ImageView) findViewById(R.id.search_price_down_iv);
		mSearch_sales_up_iv = (ImageView) findViewById(R.id.search_sales_up_iv);
		mSearch_sales_down_iv = (ImageView) findViewById(R.id.search_sales_down_iv);

		// Shown by the layout while loading and hidden when any request finishes, on success, on a
		// server error code or on a network error.
		mProgress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
	}

	/**
	 * Order codes come in pairs per column: discount 1 down and 2 up, price 3 down and 4 up, sales
	 * 5 down and 6 up. For 1 to 6 exactly one arrow is pressed; for 0 all six stay default. The
	 * parameter shadows the field.
	 */
	private void retSequenceIcon(int order) {
		if (order == 2) {
			mSearch_discount_up_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchup_press));
		} else {
			mSearch_discount_up_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchup_default));
		}
		if (order == 1) {
			mSearch_discount_down_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchdown_press));
		} else {
			mSearch_discount_down_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchdown_default));
		}
		if (order == 4) {
			mSearch_price_up_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchup_press));
		} else {
			mSearch_price_up_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchup_default));
		}
		if (order == 3) {
			mSearch_price_down_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchdown_press));
		} else {
			mSearch_price_down_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchdown_default));
		}
		if (order == 6) {
			mSearch_sales_up_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchup_press));
		} else {
			mSearch_sales_up_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchup_default));
		}
		if (order == 5) {
			mSearch_sales_down_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchdown_press));
		} else {
			mSearch_sales_down_iv.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.tabbaosearchdown_default));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 后退
		case R.id.btn_back:
			finish();
			break;
		// 折扣
		case R.id.search_discount_ll:
			// From any other column's order the first tap gives 1, and repeated taps alternate 2,
			// 1, 2.
			goods_list.clear();
			if (order == 1) {
				order = 2;
			} else {
				order = 1;
			}
			current_page = 1;
			getCommdityList(String.valueOf(order),"1",search_key);
			retSequenceIcon(order);
			break;
		// 搜索
		case R.id.search_one_search_tv:
			// An empty or whitespace-only keyword only shows a toast; a non-empty one is saved to
			// history, replaces search_key and reloads page 1 under the current order.
			String keyword = mSearch_one_bar_et.getText().toString().trim();
			if (keyword.equals("")) {
				Toast.makeText(CommditySearchActivity.this,
						R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
			} else {
				HistorySaveUtil.saveDataString(CommditySearchActivity.this,
						keyword);
				search_key = keyword;
				goods_list.clear();
				current_page = 1;
				getCommdityList(String.valueOf(order),"1",search_key);
			}
			break;
		// 价格
		case R.id.search_price_ll:
			goods_list.clear();
			// From any other column the first tap gives 4 (up arrow), and further taps alternate
			// 3, 4.
			if (order == 4) {
				order = 3;
			} else {
				order = 4;
			}
			current_page = 1;
			getCommdityList(String.valueOf(order),"1",search_key);
			retSequenceIcon(order);
			break;
		// 销量
		case R.id.search_sales_ll:
			goods_list.clear();
			// From any other column the first tap gives 6 (up arrow), and further taps alternate
			// 5, 6.
			if (order == 6) {
				order = 5;
			} else {
				order = 6;
			}
			current_page = 1;
			getCommdityList(String.valueOf(order),"1",search_key);
			retSequenceIcon(order);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN; the event always goes on to super, so hiding the keyboard
		// never eats the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				View v = getCurrentFocus();
				if (isShouldHideKeyboard(v, ev)) {
					hideKeyboard(v.getWindowToken());
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 依据触摸的view判断时候要隐藏键盘
	 * 
	 * @param v
	 * @param event
	 * @return true隐藏键盘
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Returns false for anything but an EditText. The bounds are strict, so with left 100 and
		// width 200 (right 300) a touch at rawX 300 counts as outside and hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationOnScreen(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 收起键盘
	 * 
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS keeps the keyboard up if the user opened it explicitly.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
