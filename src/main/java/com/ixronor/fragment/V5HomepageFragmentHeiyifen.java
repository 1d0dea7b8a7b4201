/*
 * Builds a home screen whose middle section is assembled at runtime from a server response of
 * numbered module arrays, each drawn by its type code into one shared LinearLayout, followed by a
 * paged two-column product grid. Network callbacks store results in fields (product_data,
 * float_model, ad_list, balance, mobile_array) and post message codes to one Handler, which does
 * the view building. onCreateView must run initView, initListener and initData in that order. A
 * one-second timer drives the countdown module and, at zero, re-requests page 1 in a mode that
 * only restarts the countdown.
 */
package com.ixronor.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5CountDownActivity;
import com.ixronor.activity.V5SearchHistoryActivity826;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.activity.V6CategoryActivity;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizantalPagerAdapter;
import com.ixronor.adapter.QuickAdapter;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.adapter.V5HomepageAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.DimensionConvert;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CornerTransform;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.Base64;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 V5版本
 */
public class V5HomepageFragmentHeiyifen extends Fragment implements
		AdapterView.OnItemClickListener, AbSlidingPlayView.AbOnItemClickListener,
		OnRefreshLoadMoreListener, View.OnClickListener {
	/**
	 * Set in initView; the handler and click listeners resolve drawables, strings and id-by-name
	 * lookups through it, so none of them may run before initView.
	 */
	private Resources res;
	private ScrollView container_scrollview;
	private RefreshLayout refreshLayout;
	private View mother_view;// 总父类元素
	private View v5_func_area;// 功能区
	private AbSlidingPlayView v5_ad_playview;// 轮播图
	private LayoutInflater layoutinflater;
	private LinearLayout v5_container;// 多模块容器
	private LinearLayout.LayoutParams lp2;// 品牌按钮图片统一的layoutParam
	private ImageButton cursor_to_top;// 回到顶部按钮
	// 以上是常规界面元素，其它是业务常用的临时变量
	private int current_page = 1;// 商品请求时的页数
	/**
	 * Seconds left in the countdown module; set from type-7 module data, decremented once per
	 * second on the timer thread and split into hours, minutes and seconds by handler message 6.
	 */
	private int left_second;
	public TextView countdown_hour;
	public TextView countdown_minute;
	public TextView countdown_second;
	public TextView countdown_title;
	/**
	 * Set by the countdown task when it reaches zero and cleared by the INIT_DATA branch, which
	 * then only restarts the countdown instead of rebuilding modules or touching the goods grid.
	 */
	private boolean is_refresh_time = false;// 是否是刷新倒计时
	ArrayList<HashMap<String, Object>> cate = new ArrayList<>();
	/**
	 * Replaced by each successful getProduct response; holds keys "0", "1", ... each mapping to an
	 * array whose first element's type picks the module, plus a "goods" object for the product
	 * grid.
	 */
	private JSONObject product_data;// 获得多模块商品数据
	/**
	 * Reset in onCreateView because a fresh layout is inflated there; once true, later responses
	 * from refresh or load more only update the goods grid.
	 */
	private boolean already_loaded = false; // 是否处理过多模块商品
	/**
	 * Replaced by every startCountDown call; onDestroyView cancels whichever Timer it holds at
	 * that moment.
	 */
	private Timer countdown_timer;
	private Gson gson;
	/**
	 * Raw balance string from the last getBalance response; null until the first response arrives,
	 * which the big-button click treats the same as too low a balance.
	 */
	private String balance;
	/**
	 * Built in initData from the zero-based month, a colon, the day of month and a fixed suffix,
	 * e.g. "2:5clipdata" on March 5, so a different entry is read each day.
	 */
	private String date;// 剪贴板记录的key
	private List<AdverModel.Data> ad_list;
	/**
	 * Accumulates pages of the goods grid; cleared whenever a response reports page 1 and set as
	 * the grid's tag so item clicks index into it.
	 */
	private List<CommdityBean.GoodData> product_list = new ArrayList<>();// 商品列表
	/**
	 * Null until the first goods response; the INIT_DATA handler uses that null check to choose
	 * between building the grid section and appending a page to it.
	 */
	private MyGridView product_listview;
	// 悬浮广告和抢购气泡的变量
	private AdverModel float_model;
	private ImageView discount_mobile_iv;
	private LinearLayout discount_mobile_container;
	private TextView discount_mobile;
	private JSONArray mobile_array;// 底部气泡抢购轮播数组
	/**
	 * Index of the next bubble entry in mobile_array; advanced by each message 8 and never reset,
	 * so after the last entry the bubble keeps showing the last content.
	 */
	private int mobile_count = 0;
	private Dialog search_dialog;// 搜索对话框
	private V5GridAdapter list_adapter;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sp;
	private ImageButton dialog_ad_cancel;
	private Button dialog_plat1;
	private Button dialog_plat2;
	private Button dialog_plat3;// 搜索界面的三个平台选择按钮
	private PopupWindow popup_filter;
	private TextView dialog_content;// 平台选择对话框

	/***
	 * 处理主要的接口信息，刷新数据
	 */
	private static final int INIT_AD = 100;
	/**
	 * Message codes handled below: INIT_AD (100) rebuilds the carousel, 2 fills the floating ads,
	 * INIT_DATA (101) builds modules and goods, 6 redraws the countdown, 8 and 9 show and hide the
	 * purchase bubble, and 7 is accepted without action.
	 */
	private static final int INIT_DATA = 101;
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * fragment; the timer tasks reach the views only by sending messages to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_AD:
				setAdScroll();
				break;
			// Floating ads: the first two entries of float_model fill the slots whose ids are
			// named float_cursor0/1, cursor_content0/1 and cursor_cancel0/1, looked up by name
			// through getIdentifier.
			case 2:
				try {
					if (float_model == null
							|| float_model.getData().size() == 0) {
						;
					} else {
						List<AdverModel.Data> list = float_model.getData();
						// Exactly two slots exist, so the loop runs for i equal to 0 and 1; with a
						// one-entry list the second get throws and the empty catch leaves just the
						// first slot shown.
						for (int i = 0; i < 2; i++) {
							AdverModel.Data data = list.get(i);
							if (data != null) {
								mother_view
										.findViewById(
												res.getIdentifier("float_cursor"
														+ i, "id",
														getActivity()
																.getPackageName()))
										.setVisibility(View.VISIBLE);
								ImageView img = (ImageView) mother_view
										.findViewById(res.getIdentifier(
												"cursor_content" + i, "id",
												getActivity().getPackageName()));
								img.setOnClickListener(V5HomepageFragmentHeiyifen.this);
								Glide.with(getActivity())
										.load(data.getImg())
										.centerCrop()
										.diskCacheStrategy(
												DiskCacheStrategy.ALL)
										.error(R.drawable.commdity_default)
										.into(img);
								// The close button only gets a listener when canclose is 1;
								// otherwise tapping it has no effect through this class.
								if (data.getCanclose() == 1) {
									Button btn = (Button) mother_view
											.findViewById(res.getIdentifier(
													"cursor_cancel" + i, "id",
													getActivity()
															.getPackageName()));
									btn.setOnClickListener(V5HomepageFragmentHeiyifen.this);
								}
							}
						}
					}
				} catch (Exception e) {

				}
				break;
			case INIT_DATA:
				if (product_data != null) {
					// The keys are counted by walking the iterator; the count decides how many
					// numbered module arrays are read below.
					Iterator<String> jsonObjects = product_data.keys();
					int length = 0;
					while (jsonObjects.hasNext()) {
						jsonObjects.next();
						length++;
					}
					// 倒计时结束后只刷新倒计时
					if (is_refresh_time) {
						is_refresh_time = false;
						// Keys "0" through length-2 are read as module arrays; e.g. with six keys,
						// modules 0 to 4 are checked. The goods object is read by name further
						// down.
						for (int i = 0; i < length - 1; i++) {
							try {
								JSONArray jsonArray = product_data
										.getJSONArray(i + "");
								// Only type 7 matters in this mode: its new left_second restarts
								// the timer while the views built earlier stay in place.
								if (jsonArray.getJSONObject(0).getInt("type") == 7) {
									left_second = jsonArray.getJSONObject(0)
											.getJSONObject("data")
											.getInt("left_second");
									startCountDown();
								}
							} catch (Exception e) {
								System.out.println("\u9519\u8bef="+e.getMessage());
							}
						}
					} else {
						// 多模块只设置一次
						if (!already_loaded) {
							// Set before the loop so a later response cannot add the modules a
							// second time, even if one of them throws partway.
							already_loaded = true;
							for (int i = 0; i < length - 1; i++) {
								try {
									JSONArray array = product_data
											.getJSONArray(i + "");
									// A module's type is read from the first element of its array;
									// each case appends its views to v5_container in key order, so
									// server order becomes screen order.
									switch (array.getJSONObject(0).getInt(
											"type")) {
									// Strip module: one 80dp-high ViewPager whose pages are
									// five-column grids built from every element's icon, name and
									// url.
									case 3:
										/********************************** (长条模块) *** *************************************/
										ViewPager viewpager = new ViewPager(
												CommonValues.getActivity());
										ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												DimensionConvert.dip2px(
														CommonValues
																.getActivity(),
														80));
										viewpager.setLayoutParams(lp);

										ArrayList<HashMap<String, Object>> mArrayList = new ArrayList<>();
										for (int j = 0; j < array.length(); j++) {
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("pic",
													array.getJSONObject(j)
															.getString("icon"));
											map.put("name",
													array.getJSONObject(j)
															.getString("name"));
											map.put("url",
													array.getJSONObject(j)
															.getString("url"));
											mArrayList.add(map);
										}
										// Ceiling division into pages of five: 12 items give
										// (12+4)/5 = 3 pages holding 5, 5 and 2 entries.
										int SPLIT_2 = (mArrayList.size() + 4) / 5;
										final ArrayList<GridView> gridview_list = new ArrayList<>();

										for (int i1 = 0; i1 < SPLIT_2; i1++) {

											MyGridView gridview = new MyGridView(
													CommonValues.getActivity());
											gridview.setSelector(new ColorDrawable(
													Color.TRANSPARENT));
											LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													DimensionConvert.dip2px(
															CommonValues
																	.getActivity(),
															-2));
											gridview.setLayoutParams(lp1);

											gridview.setNumColumns(5);
											// This tag is overwritten with the page's own list
											// further down; the click handler relies on that later
											// tag being an ArrayList of maps.
											gridview.setTag(array);
											gridview.setId(i1);
											gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> adapterView,
														View view, int position,
														long l) {

													String tempppp = "";
													ArrayList<HashMap<String, Object>> tagList = (ArrayList<HashMap<String, Object>>) adapterView
															.getTag();
													tempppp = (String) tagList
															.get(position).get(
																	"url");
													// A url starting with http opens the browser;
													// anything else goes to the category screen as its
													// url, with the item's name as title and the filter,
													// quick-rank and horizontal flags set.
													if (tempppp
															.startsWith("http")) {
														Intent intent = new Intent(
																getActivity(),
																BrowserActivity.class);
														intent.putExtra("url",
																tempppp);
														startActivity(intent);
													} else {
														Intent intent = new Intent(
																CommonValues
																		.getActivity(),
																V5CatergoryActivity.class);
														intent.putExtra(
																"url",
																(String) tagList
																		.get(position)
																		.get("url"));
														intent.putExtra(
																"title",
																(String) tagList
																		.get(position)
																		.get("name"));
														intent.putExtra(
																"is_need_filter",
																true);
														intent.putExtra(
																"is_need_quick_rank",
																true);
														intent.putExtra(
																"is_horizatal",
																true);
														startActivity(intent);
													}
												}
											});

											// 每页取5个
											ArrayList<HashMap<String, Object>> newarraylist = new ArrayList<>();
											// Slices mArrayList for this page: page i1 takes
											// indices i1*5 to i1*5+4 and skips those past the end,
											// e.g. page 2 of 12 items takes only 10 and 11.
											for (int i1_1 = 0; i1_1 < 5; ++i1_1) {
												int posIn1D = i1 * 5 + i1_1;
												if (posIn1D < mArrayList
														.size()) {
													newarraylist.add(mArrayList
															.get(posIn1D));
												}
											}
											HomepageModuleAdapter itemAdapter1 = new HomepageModuleAdapter(
													getActivity(), newarraylist);

											gridview.setAdapter(itemAdapter1);
											// Replaces the earlier tag with this page's slice, so
											// the click position, which counts from the start of
											// the page, indexes the right entry.
											gridview.setTag(newarraylist);
											gridview_list.add(gridview);

										}

										viewpager
												.setAdapter(new HorizantalPagerAdapter(
														gridview_list));
										v5_container.addView(viewpager);
										/********************************** (长条模块完) *** *************************************/
										break;
									// Hot search module: a logo followed by a ViewFlipper of
									// one-line titles from data.data of the first element; sizes
									// here such as 80 high and 220 by 55 are raw pixels, not dp.
									case 4:
										/********************************** (热搜模块) *** *************************************/
										JSONObject object = array
												.getJSONObject(0);
										LinearLayout hot_search_layout = new LinearLayout(
												(CommonValues.getActivity()));
										hot_search_layout
												.setGravity(Gravity.CENTER_VERTICAL);
										hot_search_layout
												.setOrientation(LinearLayout.HORIZONTAL);
										LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												80);
										layout_params
												.setMargins(
														DimensionConvert
																.dip2px(CommonValues
																		.getActivity(),
																		15),
														0,
														DimensionConvert
																.dip2px(CommonValues
																		.getActivity(),
																		15),
														0);
										hot_search_layout
												.setLayoutParams(layout_params);
										ImageView image_logo = new ImageView(
												CommonValues.getActivity());
										image_logo.setPadding(5, 20, 5, 20);
										LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(
												220, 55);
										imgLP.setMargins(0, 0, 10, 0);
										image_logo.setLayoutParams(imgLP);
										image_logo.setBackground(res
												.getDrawable(R.drawable.icon_recommend));
										image_logo
												.setScaleType(ImageView.ScaleType.FIT_XY);
										hot_search_layout.addView(image_logo);

										ViewFlipper flipper = new ViewFlipper(
												CommonValues.getActivity());
										flipper.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												LinearLayout.LayoutParams.MATCH_PARENT));
										flipper.setInAnimation(
												CommonValues.getActivity(),
												R.anim.in_bottom2top);
										flipper.setPadding(0, 0, 0, 0);
										JSONArray mArray = object.getJSONObject(
												"data").getJSONArray("data");
										LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.WRAP_CONTENT,
												LinearLayout.LayoutParams.MATCH_PARENT);
										for (int i1 = 0; i1 < mArray.length(); i1++) {
											TextView tv = new TextView(
													CommonValues.getActivity());
											// Each title keeps its product JSON as tag, and the
											// click builds the detail screen extras from it; a
											// missing field throws and the empty catch drops the
											// click.
											tv.setTag(mArray.getJSONObject(i1));
											tv.setTextSize(11);
											tv.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													try {

														JSONObject object = (JSONObject) v
																.getTag();
														Intent intent = new Intent(
																CommonValues
																		.getActivity(),
																V5SpecialCommdityDetailActivity218.class);
														intent.putExtra(
																"itemid",
																object.getString("itemid"));
														intent.putExtra(
																"item_type",
																object.getInt("item_type"));
														intent.putExtra(
																"itemfee",
																object.getString("itemfee"));
														intent.putExtra(
																"itemfee2",
																object.getString("itemfee2"));
														intent.putExtra(
																"itemfee3",
																object.getString("itemfee3"));
														intent.putExtra(
																"itempic",
																object.getString("itempic"));
														intent.putExtra(
																"title",
																object.getString("title"));
														intent.putExtra(
																"itemmsell",
																object.getString("itemmsell"));
														intent.putExtra(
																"good_id",
																object.getString("id"));
														startActivity(intent);
													} catch (Exception e) {
														;
													}
												}
											});
											tv.setTextColor(res
													.getColor(R.color.black));
											tv.setGravity(Gravity.CENTER_VERTICAL);
											tv.setEms(20);
											tv.setEllipsize(TextUtils.TruncateAt.END);
											tv.setLayoutParams(tvlp);
											tv.setSingleLine();
											tv.setText(mArray
													.getJSONObject(i1)
													.getString("title"));
											flipper.addView(tv);
										}
										hot_search_layout.addView(flipper);
										v5_container.addView(hot_search_layout);
										// Started after the flipper is attached to the layout; it
										// cycles through the titles with the bottom-to-top in
										// animation.
										flipper.startFlipping();
										/********************************** (热搜模块完) *** *************************************/
										break;
									case 5:/********************************** (好货模块) *** *************************************/
										// Brand module from part_brand: a background loaded from
										// the first element's icon, which opens the category
										// screen with the brand flag, and a horizontal product
										// list with prices shown.
										View view2 = layoutinflater.inflate(
												R.layout.part_brand, null);
										final RelativeLayout brand_bg = (RelativeLayout) view2
												.findViewById(R.id.brand_bg);
										int height = brand_bg.getLayoutParams().height;
										// The SimpleTarget sets the loaded drawable as background
										// when it arrives; until then brand_bg keeps the
										// background from its layout.
										Glide.with(CommonValues.getActivity())
												.load(array.getJSONObject(0)
														.getString("icon"))
												.into(new SimpleTarget<GlideDrawable>() {
													@Override
													public void onResourceReady(
															GlideDrawable resource,
															GlideAnimation<? super GlideDrawable> glideAnimation) {
														brand_bg.setBackground(resource);
													}
												});
										brand_bg.setTag(array.getJSONObject(0));
										brand_bg.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													JSONObject object = (JSONObject) v
															.getTag();
													Intent intent = new Intent(
															CommonValues
																	.getActivity(),
															V5CatergoryActivity.class);
													intent.putExtra(
															"url",
															object.getString("url"));
													intent.putExtra("title",
															object.getString("name"));
													intent.putExtra(
															"is_need_brand",
															true);
													startActivity(intent);
												} catch (Exception e) {
													;
												}
											}
										});

										final HorizontalListView brand_list = (HorizontalListView) view2
												.findViewById(R.id.brand_list);
										V5HomepageAdapter v5HomepageAdapter = new V5HomepageAdapter(
												CommonValues.getActivity(),
												array.getJSONObject(0)
														.getJSONObject("data")
														.getJSONArray("data"));
										v5HomepageAdapter
												.setIs_show_price(true);
										brand_list
												.setAdapter(v5HomepageAdapter);
										// The same data array is kept as the list's tag so the
										// item click can map its position back to the product
										// JSON.
										brand_list
												.setTag(array
														.getJSONObject(0)
														.getJSONObject("data")
														.getJSONArray("data"));
										brand_list
												.setOnItemClickListener(new AdapterView.OnItemClickListener() {
													@Override
													public void onItemClick(
															AdapterView<?> parent,
															View view,
															int position,
															long id) {

														try {
															JSONObject object = ((JSONArray) parent
																	.getTag())
																	.getJSONObject(position);
															Intent intent = new Intent(
																	CommonValues
																			.getActivity(),
																	V5SpecialCommdityDetailActivity218.class);
															intent.putExtra(
																	"itemid",
																	object.getString("itemid"));
															intent.putExtra(
																	"item_type",
																	object.getInt("item_type"));
															intent.putExtra(
																	"itemfee",
																	object.getString("itemfee"));
															intent.putExtra(
																	"itemfee2",
																	object.getString("itemfee2"));
															intent.putExtra(
																	"itemfee3",
																	object.getString("itemfee3"));
															intent.putExtra(
																	"itempic",
																	object.getString("itempic"));
															intent.putExtra(
																	"title",
																	object.getString("title"));
															intent.putExtra(
																	"itemmsell",
																	object.getString("itemmsell"));
															intent.putExtra(
																	"good_id",
																	object.getString("id"));
															startActivity(intent);
														} catch (Exception e) {
															;
														}
													}
												});

										v5_container.addView(view2);
										/********************************** (好货模块完) ********************************************/
										break;
									case 6:
										/********************************** 热销模块 *** *************************************/
										View view = layoutinflater.inflate(
												R.layout.part_hotsale_1, null);
										// Hot-sale module: a header link to the ranking screen
										// plus a horizontal RecyclerView fed by QuickAdapter. The
										// local product_listview here is a RecyclerView that
										// shadows the grid field of the same name, which stays
										// untouched.
										TextView to_more = (TextView) view
												.findViewById(R.id.hotsale_to);
										to_more.setTag(array.getJSONObject(0)
												.getString("url"));
										to_more.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												String to = (String) v.getTag();
												Intent intent = new Intent(
														CommonValues
																.getActivity(),
														V5CatergoryActivity.class);
												intent.putExtra("url", to);
												intent.putExtra(
														"title",
														res.getString(R.string.hot_sale_rank));
												startActivity(intent);
											}
										});
										RecyclerView product_listview = (RecyclerView) view
												.findViewById(R.id.hotsale_list);
										LinearLayoutManager layoutManager = new LinearLayoutManager(
												CommonValues.getActivity());
										layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 水平
										QuickAdapter mQuickAdapter = new QuickAdapter(
												CommonValues.getActivity(),
												array.getJSONObject(0)
														.getJSONObject("data")
														.getJSONArray("data"));
										product_listview
												.setLayoutManager(layoutManager);
										product_listview
												.setAdapter(mQuickAdapter);
										v5_container.addView(view);
										/********************************** (热销模块完) ********************************************/
										break;
									case 7:
										/********************************** 记录倒计时模块 *** *************************************/
										View count_down_part = layoutinflater
												.inflate(
														R.layout.v5_countdown_1,
														null);
										// The "current" string is kept as tag and prefixed to the
										// countdown title string when the module is tapped.
										count_down_part
												.setTag(array
														.getJSONObject(0)
														.getJSONObject("data")
														.getString("current"));
										ImageView imageview = (ImageView) count_down_part
												.findViewById(R.id.countdown_container);
										// Seeds left_second before startCountDown below; the click
										// passes whatever value is held at tap time as end_time.
										left_second = array.getJSONObject(0)
												.getJSONObject("data")
												.getInt("left_second");

										// Loads a tenth-size thumbnail first, then sets the full
										// image as the container's background when ready.
										Glide.with(CommonValues.getActivity())
												.load(array.getJSONObject(0)
														.getJSONObject("data")
														.getString("pic"))
												.thumbnail(0.1f)
												.into(new SimpleTarget<GlideDrawable>() {
													@Override
													public void onResourceReady(
															GlideDrawable resource,
															GlideAnimation<? super GlideDrawable> glideAnimation) {
														imageview.setBackground(resource);
													}
												});
										// These are the fields message 6 writes to; they are
										// assigned before startCountDown runs, so the timer's
										// first message finds them set.
										countdown_hour = (TextView) count_down_part
												.findViewById(R.id.countdown_hour);
										countdown_minute = (TextView) count_down_part
												.findViewById(R.id.countdown_minute);
										countdown_second = (TextView) count_down_part
												.findViewById(R.id.countdown_second);
										count_down_part
												.setOnClickListener(new View.OnClickListener() {
													public void onClick(View v) {
														Intent intent = new Intent(
																CommonValues
																		.getActivity(),
																V5CountDownActivity.class);
														intent.putExtra(
																"end_time",
																left_second);
														intent.putExtra(
																"title",
																(String) v
																		.getTag()
																		+ res.getString(R.string.countdown_type));
														startActivity(intent);
													}
												});
										v5_container.addView(count_down_part);
										startCountDown();
										/********************************** (倒计时模块完) ********************************************/
										break;
									// Big buttons: one image per array element, with backgrounds
									// from drawables named bg_brand0, bg_brand1 and so on by
									// index, all sharing lp2: full width, 55dp high, 15dp side and
									// bottom margins.
									case 8:
										/********************************** 大按钮 *** *************************************/
										int bar_page_size = array.length();
										for (int i1 = 0; i1 < bar_page_size; i1++) {
											ImageView imageView = new ImageView(
													getContext());
											imageView.setLayoutParams(lp2);
											imageView
													.setBackgroundResource(res.getIdentifier(
															"bg_brand" + i1,
															"drawable",
															CommonValues
																	.getActivity()
																	.getPackageName()));
											imageView
													.setScaleType(ImageView.ScaleType.FIT_XY);
											imageView.setTag(array
													.getJSONObject(i1)
													.getString("url"));
											imageView
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {

															String to = (String) v
																	.getTag();
															// Urls containing http are gated on the balance;
															// other values are treated as paths for
															// V6CategoryActivity.
															if (to.contains("http")) {
																// 余额足够才可以进入，否则提示
																getBalance();
																// getBalance only starts a request, so the check
																// reads the balance stored by an earlier response,
																// normally the one started in initData. A null
																// balance makes Float.valueOf throw, and the catch
																// shows the same refusal toast.
																try {
																	// Strictly greater than 0.10 is needed: a balance of
																	// "0.10" is refused and "0.11" passes.
																	if (Float
																			.valueOf(balance) > 0.10f) {
																		Intent intent = new Intent(
																				getActivity(),
																				BrowserActivity.class);
																		intent.putExtra(
																				"url",
																				to);
																		startActivity(intent);
																	} else {
																		Toast.makeText(
																				getContext(),
																				R.string.no_right_to_enter,
																				Toast.LENGTH_LONG)
																				.show();
																	}
																} catch (Exception e) {
																	Toast.makeText(
																			getContext(),
																			R.string.no_right_to_enter,
																			Toast.LENGTH_LONG)
																			.show();
																}
															} else {
																Intent intent = new Intent(
																		getActivity(),
																		V6CategoryActivity.class);
																// Three v5 area paths are mapped to their v6
																// counterparts; any other value opens
																// V6CategoryActivity with no url extra.
																switch (to) {
																case "api/v5/allarea/type/tbMall":
																	intent.putExtra(
																			"url",
																			"api/v6/tb");
																	break;
																case "api/v5/allarea/type/jdMall":
																	intent.putExtra(
																			"url",
																			"api/v6/jd");
																	break;
																case "api/v5/allarea/type/pddMall":
																	intent.putExtra(
																			"url",
																			"api/v6/pdd");
																	break;
																default:
																	break;
																}
																startActivity(intent);
															}
														}
													});
											v5_container.addView(imageView);
										}
										/********************************** (大按钮完) ********************************************/
										break;
									// Banner module: a full-width image 380 pixels high from the
									// first element's icon, with no click handler.
									case 9:
										/********************************** 横条广告 *** *************************************/
										ImageView img_lan = new ImageView(
												CommonValues.getActivity());
										img_lan.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												380));
										Glide.with(CommonValues.getActivity())
												.load(array.getJSONObject(0)
														.getString("icon"))
												.centerCrop()
												.error(R.drawable.commdity_default)
												.into(img_lan);
										v5_container.addView(img_lan);
										/********************************** (横条广告完) ********************************************/
										break;
									// Long ad: its height is 29% of the screen width using integer
									// division, e.g. a 1080-pixel width gives 1080/100*29 = 290
									// pixels.
									case 10:
										/********************************** 大长广告 *** *************************************/
										ImageView img_daguanggao = new ImageView(
												CommonValues.getActivity());
										LinearLayout.LayoutParams daguanggao_layout = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												(CommonValues.iWidthPixels / 100) * 29);
										daguanggao_layout
												.setMargins(12, 12, 12, 12);
										img_daguanggao
												.setLayoutParams(daguanggao_layout);
										img_daguanggao
												.setScaleType(ImageView.ScaleType.FIT_XY);
										String url_daguanggao = (array
												.getJSONObject(0)
												.getString("icon"));
										img_daguanggao
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														// The tag is read at click time; it is set to the
														// module's url further down in the same handler run,
														// so it is in place before any tap can be delivered.
														String url = String.valueOf(v
																.getTag()); // 跳转地址

														try {
															Log.e("url\u63d0\u793a",
																	"url=" + url);
															// http开头直接打开网页，否则按 android.class 跳转并传入 value 里的参数
															if (url.startsWith("http")) {
																Intent intent = new Intent(
																		getActivity(),
																		BrowserActivity.class);
																intent.putExtra(
																		"url",
																		url);
																startActivity(intent);
															} else {
																// A non-http url must be JSON holding an "android"
																// object with "class", a fully qualified activity
																// name loaded by reflection, and "value", whose keys
																// each become a string extra. A bad value still
																// starts the activity without extras; a bad class
																// lands in the outer catch and nothing opens.
																JSONObject uObj = new JSONObject(
																		url);
																JSONObject cObj = uObj.getJSONObject("android");
																String className = cObj.getString("class");
																if ((className != null)
																		&& !className
																				.equals("")) {
																	Intent intent = new Intent(
																			getActivity(),
																			Class.forName(className));
																	try {
																		JSONObject dataObj = new JSONObject(
																				cObj.getString("value"));
																		JSONArray names = new JSONObject(
																				cObj.getString("value"))
																				.names();
																		for (int i1 = 0; i1 < names
																				.length(); i1++) {
																			intent.putExtra(
																					names.getString(i1),
																					dataObj.getString(names
																							.getString(i1)));
																		}
																	} catch (Exception e) {
																		Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861",
																				"\u51fa\u9519\u7684\u5730\u65b9="
																						+ e.getMessage());
																	}
																	startActivity(intent);
																}
															}
														} catch (Exception e) {
															Log.e("\u8df3\u8f6c\u51fa\u9519\u4e862",
																	"\u51fa\u9519\u7684\u5730\u65b9="
																			+ e.getMessage());
														}
													}
												});
										v5_container.addView(img_daguanggao);
										Glide.with(V5HomepageFragmentHeiyifen.this)
												.load(url_daguanggao)
												.error(R.drawable.commdity_default)
												.placeholder(
														R.drawable.commdity_default)
												.into(img_daguanggao);
										img_daguanggao
												.setTag(array.getJSONObject(0)
														.getString("url"));
										/********************************** (大长广告完) ********************************************/
										break;
									// Tall ad whose height is four thirds of the width, computed
									// as (width/3)*4: a 1080-pixel width gives 360*4 = 1440
									// pixels. Click handling matches the long ad.
									case 11:
										/********************************** (方块广告) *** *************************************/
										ImageView img_fangkuai = new ImageView(
												CommonValues.getActivity());
										LinearLayout.LayoutParams img_fangkuai_layout_params = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												Integer.valueOf((CommonValues.iWidthPixels / 3) * 4));
										img_fangkuai
												.setLayoutParams(img_fangkuai_layout_params);
										img_fangkuai
												.setScaleType(ImageView.ScaleType.FIT_XY);
										String _fangkuai = (array
												.getJSONObject(0)
												.getString("icon"));
										img_fangkuai
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														String url = String.valueOf(v
																.getTag()); // 跳转地址

														try {
															Log.e("url\u63d0\u793a",
																	"url=" + url);
															// http开头直接打开网页，否则按 android.class 跳转并传入 value 里的参数
															if (url.startsWith("http")) {
																Intent intent = new Intent(
																		getActivity(),
																		BrowserActivity.class);
																intent.putExtra(
																		"url",
																		url);
																startActivity(intent);
															} else {
																JSONObject uObj = new JSONObject(
																		url);
																JSONObject cObj = uObj.getJSONObject("android");
																String className = cObj.getString("class");
																if ((className != null)
																		&& !className
																				.equals("")) {
																	Intent intent = new Intent(
																			getActivity(),
																			Class.forName(className));
																	try {
																		JSONObject dataObj = new JSONObject(
																				cObj.getString("value"));
																		JSONArray names = new JSONObject(
																				cObj.getString("value"))
																				.names();
																		for (int i1 = 0; i1 < names
																				.length(); i1++) {
																			intent.putExtra(
																					names.getString(i1),
																					dataObj.getString(names
																							.getString(i1)));
																		}
																	} catch (Exception e) {
																		Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861",
																				"\u51fa\u9519\u7684\u5730\u65b9="
																						+ e.getMessage());
																	}
																	startActivity(intent);
																}
															}
														} catch (Exception e) {
															Log.e("\u8df3\u8f6c\u51fa\u9519\u4e862",
																	"\u51fa\u9519\u7684\u5730\u65b9="
																			+ e.getMessage());
														}
													}
												});
										v5_container.addView(img_fangkuai);
										Glide.with(V5HomepageFragmentHeiyifen.this)
												.load(_fangkuai)
												.error(R.drawable.commdity_default)
												.placeholder(
														R.drawable.commdity_default)
												.into(img_fangkuai);
										img_fangkuai
												.setTag(array.getJSONObject(0)
														.getString("url"));
										/********************************** (方块广告完) ********************************************/
										break;
									default:
										break;

									}

								} catch (Exception e) {
									System.out.println("\u9519\u8bef="+e.getMessage());
								}

							}

						}
						// The goods section runs on every INIT_DATA outside refresh mode,
						// including responses for later pages, unlike the modules above.
						try {
							JSONObject object2 = product_data
									.getJSONObject("goods");
							if (object2 != null) {
								// Grid already built, so this is a refresh or a further page: page
								// "1" clears the list and hides the back-to-top button; any other
								// page leaves it shown.
								if (product_listview != null) {
									CommdityBean.Data.Gooddetail gooddetail = gson
											.fromJson(object2.toString(),
													CommdityBean.Data.Gooddetail.class);

									cursor_to_top.setVisibility(View.VISIBLE);
									if (object2.getString("current_page")
											.equals("1")) {
										product_list.clear();
										cursor_to_top
												.setVisibility(View.INVISIBLE);
									}
									product_list.addAll(gooddetail.getData());
									list_adapter.setList(product_list);
									product_listview.setTag(product_list);
									// The goods_bottom footer is shown only when current_page
									// equals last_page, meaning no further page is available.
									if (object2
											.getString("current_page")
											.equals(object2
													.getString("last_page"))) {

										v5_container
												.findViewById(
														R.id.goods_bottom)
												.setVisibility(View.VISIBLE);
									} else {
										v5_container
												.findViewById(
														R.id.goods_bottom)
												.setVisibility(View.GONE);
									}

								} else {
									// First goods response: adds a 1-pixel divider, the header,
									// the two-column grid and the footer to v5_container in that
									// order, after whatever modules were added above.
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											1);
									params.setMargins(
											DensityUtil.dp2px((float) 15), 0,
											DensityUtil.dp2px((float) 15),
											DensityUtil.dp2px((float) 15));
									View splite_line = new View(
											CommonValues.getActivity());
									splite_line.setLayoutParams(params);
									splite_line
											.setBackgroundResource(R.color.gray1);
									v5_container.addView(splite_line);

									// 商品列表
									View moreGoods = layoutinflater.inflate(
											R.layout.part_goods_top, null);
									v5_container.addView(moreGoods);
									CommdityBean.Data.Gooddetail gooddetail = gson
											.fromJson(object2.toString(),
													CommdityBean.Data.Gooddetail.class);
									product_listview = new MyGridView(
											CommonValues.getActivity());
									LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									params1.setMargins(
											DensityUtil.dp2px((float) 4), 0,
											DensityUtil.dp2px((float) 4), 0);
									product_listview
											.setLayoutParams(params1);
									product_listview.setNumColumns(2);
									product_listview
											.setColumnWidth(CommonValues.iWidthPixels / 2);
									v5_container
											.addView(product_listview);

									View footview = layoutinflater
											.inflate(
													R.layout.part_goods_bottom,
													null);
									v5_container.addView(footview);

									if (gooddetail.getCurrentPage() == 1) {
										product_list.clear();
									}
									product_list.addAll(gooddetail.getData());
									// The adapter starts with this page's data list; later pages
									// hand it the accumulated product_list through setList.
									list_adapter = new V5GridAdapter(
											CommonValues.getActivity(),
											gooddetail.getData(),
											CommonValues.iWidthPixels / 2);
									product_listview
											.setAdapter(list_adapter);

									// The grid's tag is the shared product_list, so the item click
									// sees every appended page without re-tagging.
									product_listview
											.setTag(product_list);
									// 点击进入商品详情
									product_listview
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														int position,
														long id) {
													try {
														CommdityBean.GoodData object = ((List<CommdityBean.GoodData>) parent
																.getTag())
																.get(position);
														Intent intent = new Intent(
																CommonValues
																		.getActivity(),
																V5SpecialCommdityDetailActivity218.class);
														intent.putExtra(
																"itemid",
																object.getItemid());
														intent.putExtra(
																"item_type",
																object.getItem_type());
														intent.putExtra(
																"itemfee",
																object.getItemfee());
														intent.putExtra(
																"itemfee2",
																object.getItemfee2());
														intent.putExtra(
																"itemfee3",
																object.getItemfee3());
														intent.putExtra(
																"itempic",
																object.getItempic());
														intent.putExtra(
																"title",
																object.getTitle());
														intent.putExtra(
																"itemmsell",
																object.getItemmsell());
														intent.putExtra(
																"good_id",
																object.getId());
														startActivity(intent);
													} catch (Exception e) {
														;
													}
												}
											});

								}
							}
						} catch (Exception e) {
							;
						}

					}

				}
				break;
			case 6:
				// Splits left_second into clock parts, e.g. 3725 gives 1 hour, 2 minutes and 5
				// seconds; values are not zero-padded.
				countdown_hour.setText(left_second / 3600 + "");// 小时
				countdown_minute.setText(left_second % 3600 / 60 + "");// 分钟
				countdown_second.setText(left_second % 3600 % 60 + "");
				break;
			case 7:
				break;
			case 8:// 弹出的商品抢购
				try {
					// Shows entry mobile_count and advances it; once every entry is shown, or if
					// mobile_array is still null and the check throws, the bubble is made visible
					// with its previous content.
					if (mobile_count < (mobile_array.length())) {
						discount_mobile
								.setText(mobile_array.getJSONObject(mobile_count).getString("mobile")
										+ "\n"
										+ res.getString(R.string.purchased)
										+ mobile_array.getJSONObject(mobile_count).getString("title"));
						Glide.with(CommonValues.getActivity())
								.load(mobile_array.getJSONObject(mobile_count)
										.getString("itempic"))
								.error(R.drawable.commdity_default)
								.into(discount_mobile_iv);
						discount_mobile_container.setTag(mobile_array
								.getJSONObject(mobile_count));
						mobile_count++;
					}
				} catch (Exception e) {
					;
				}
				discount_mobile_container.setVisibility(View.VISIBLE);
				break;
			case 9:// 隐藏抢购气泡
				discount_mobile_container.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Wires the purchase bubble: tapping its container opens the product's detail screen via
	 * onClick, and a Timer alternates messages 8 and 9 to show and hide it.
	 */
	private void initMobile() {

		discount_mobile_container = (LinearLayout) mother_view
				.findViewById(R.id.discount_mobile_container);
		discount_mobile = (TextView) mother_view
				.findViewById(R.id.discount_mobile);
		discount_mobile_iv = (ImageView) mother_view
				.findViewById(R.id.discount_mobile_iv);
		discount_mobile_container.setOnClickListener(this);
		TimerTask task01 = new TimerTask() {
			@Override
			public void run() {

				try {
					// 显示抢购气泡
					handler.sendEmptyMessage(8);

				} catch (Exception e) {
				}
			}
		};
		// 隐藏抢购气泡
		TimerTask task02 = new TimerTask() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(9);
				} catch (Exception e) {
				}
			}
		};
		// timer2 is the same Timer object, so both tasks run on one thread: show at 0 s and every
		// 7 s, hide at 2 s and every 7 s, giving 2 s visible and 5 s hidden per cycle.
		Timer timer = new Timer();
		Timer timer2 = timer;
		timer.schedule(task01, 0L, 7000L);// 每7秒显示一次
		timer2.schedule(task02, 2000L, 7000L);// 显示2秒后隐藏
	}

	/**
	 * Starts a new one-second Timer that sends message 6 before decrementing, so the first redraw
	 * shows the starting value. At zero or below it sets is_refresh_time, requests page 1 and
	 * cancels its own task; the INIT_DATA handler then restarts the countdown from the new data.
	 */
	private void startCountDown() {
		try {
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(6);
					left_second--;
					if (left_second <= 0) {
						// 倒计时结束，重新请求接口
						is_refresh_time = true;
						getProduct("1");
						cancel();
					}
				}
			};
			countdown_timer = new Timer();
			countdown_timer.schedule(task, 0, 1000);// 每秒刷新
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loaded in initData from sp under the daily date key; empty when nothing was stored for
	 * today.
	 */
	String clipstrings = "";

	/**
	 * Fills the carousel from a fixed pair of image addresses, loading each as a bitmap with
	 * memory and disk caching off, then starts the slideshow.
	 */
	private void setAdScroll2() {

		String[] str = { "http://img.example//uploads//agentad//20191118//7a5f2b663da0e16625a3f50f367cd226.jpg",
				"http://img.example//uploads//agentad//20191118//184bfaadc89b702abd60c3212389eefe.jpg" };
		// 设置图片圆角角度
		CornerTransform transformation = new CornerTransform(getContext(),
				DensityUtil.dp2px((float) 6));
		transformation.setExceptCorner(false, false, false, false);
		v5_ad_playview.removeAllViews();
		for (int i = 0; i < str.length; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setBackground(res
					.getDrawable(R.drawable.shape_6dp_tra));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			Glide.with(CommonValues.getActivity())
					.load(str[i])
					.asBitmap()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(iv);
			v5_ad_playview.addView(iv);
		}
		v5_ad_playview.startPlay();
	}

	/**
	 * Rebuilds the carousel from ad_list: a null or empty list just clears it; otherwise each ad
	 * gets one ImageView in list order, so a tap on page i maps to ad_list.get(i) in onClick(int).
	 */
	private void setAdScroll() {
		try {
			if ((ad_list == null) || (ad_list.size() <= 0)) {
				v5_ad_playview.removeAllViews();
			} else {
				// 设置图片圆角角度
				CornerTransform transformation = new CornerTransform(
						getContext(), DensityUtil.dp2px((float) 6));
				transformation.setExceptCorner(false, false, false, false);
				v5_ad_playview.removeAllViews();
				for (int i = 0; i < ad_list.size(); i++) {
					AdverModel.Data tmp = ad_list.get(i);
					ImageView iv = new ImageView(getActivity());
					iv.setBackground(res
							.getDrawable(R.drawable.shape_6dp_tra));
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// Addresses containing .gif in any letter case are loaded as animated GIFs
					// with an error placeholder; all others as bitmaps with no caching.
					if (tmp.getImg().toLowerCase().contains(".gif")) {
						Glide.with(CommonValues.getActivity())
								.load(tmp.getImg())
								.asGif()
								.centerCrop()
								.error(R.drawable.commdity_default)
								.into(iv);
					} else {
						Glide.with(CommonValues.getActivity())
								.load(tmp.getImg()).asBitmap()
								.skipMemoryCache(true)
								.diskCacheStrategy(DiskCacheStrategy.NONE)
								.into(iv);
					}
					v5_ad_playview.addView(iv);
				}
				v5_ad_playview.startPlay();
			}
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Requests the floating ads for position 42. The token is the MD5 of the parameters joined as
	 * key=value pairs in alphabetical order, then the second timestamp and
	 * CommonValues.tianhanKey. On code 1 the body becomes float_model and message 2 fills the
	 * slots; otherwise the server's msg is toasted.
	 */
	private void getCursor() {
		try {
			String recod_time = Long
					.toString(System.currentTimeMillis() / 1000);
			String md5Key = AppUtils.md5("agent_id=" + CommonValues.iAgentId
					+ "&lat=" + CommonValues.lat + "&lng=" + CommonValues.lng
					+ "&mobile=" + CommonValues.iMyPhoneNumber + "&position="
					+ 42 + "&user_id=" + CommonValues.iUID + recod_time
					+ CommonValues.tianhanKey);
			OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agentad/index")
					.tag(this)
					.cacheKey("adList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", recod_time)
					.params("lat", CommonValues.lat)
					.params("lng", CommonValues.lng)
					.params("user_id", CommonValues.iUID)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("token", md5Key)
					.params("position", "42")
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.body());
								if (jsonObject.getInt("code") == 1) {
									float_model = gson.fromJson(
											response.body(), AdverModel.class);
									handler.sendEmptyMessage(2);
								} else {
									Toast.makeText(
											V5HomepageFragmentHeiyifen.this
													.getActivity(),
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts five independent requests in a row; their responses may arrive in any order, and each
	 * writes its own field before posting to the handler or updating views.
	 */
	private void initData() {
		date = Calendar.getInstance().get(Calendar.MONTH) + ":"
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
				+ "clipdata";
		clipstrings = sp.getString(date, "");
		getProduct(String.valueOf(current_page));
		getAdert("11");
		getBalance();
		getCursor();
		getModuleSetting();
	}

	/**
	 * Reads the module config JSON stored under moduleConfig in the contacts preferences and
	 * applies the entry whose mode_name equals this class's fully qualified name.
	 */
	private void getModuleSetting() {
		try {
			if (sharedPreferences == null) {
				sharedPreferences = getActivity().getSharedPreferences(
						"contacts", Context.MODE_PRIVATE);
			}
			String moduleSettings = sharedPreferences
					.getString("moduleConfig", "");
			if (!moduleSettings.equals("")) {
				ModuleBeans moduleBeans = gson.fromJson(moduleSettings,
						ModuleBeans.class);
				for (ModuleBeans.Module moduleInfo : moduleBeans.getData()) {
					if (moduleInfo.getMode_name().equals(getClass().getName())) {
						if ((moduleInfo.getMode_extra() != null)
								&& (!moduleInfo.getMode_extra().equals(""))) {
							// Any extra containing the character 5 sets HAS_SHARE, e.g. "5" or
							// "15"; otherwise the extra is parsed as an int for
							// TRADING_FRAME_TYPE, e.g. "2" gives 2. A non-numeric extra throws and
							// the outer catch ends the loop.
							if (moduleInfo.getMode_extra().contains("5")) {
								CommonValues.HAS_SHARE = true;
							} else {
								CommonValues.TRADING_FRAME_TYPE = Integer
										.valueOf(moduleInfo.getMode_extra());
							}
						}

					}
				}
			}
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Fetches the notices the purchase bubble cycles through; its token covers only agent_id, the
	 * time and the shared key. Success replaces mobile_array, which message 8 reads; message 7
	 * itself does nothing.
	 */
	private void getPruchase() {
		try {
			String recod_time = Long
					.toString(System.currentTimeMillis() / 1000);
			String md5Key = AppUtils.md5("agent_id=" + CommonValues.iAgentId
					+ recod_time + CommonValues.tianhanKey);
			OkGo.<String>get(CommonValues.BASEURL + "/api/v5.index/notice")
					.tag(this)
					.cacheKey("adList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", recod_time)
					.params("token", md5Key)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.body());
								mobile_array = jsonObject.getJSONArray("data");

								handler.sendEmptyMessage(7);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts an ad request for the given position with the same token scheme as getCursor. Only a
	 * response whose first entry has position id 11 replaces ad_list and rebuilds the carousel; an
	 * empty data list throws on get(0) and is only printed.
	 */
	private void getAdert(String position) {
		try {
			String recod_time = Long
					.toString(System.currentTimeMillis() / 1000);
			String md5Key = AppUtils.md5("agent_id=" + CommonValues.iAgentId
					+ "&lat=" + CommonValues.lat + "&lng="
					+ CommonValues.lng + "&mobile="
					+ CommonValues.iMyPhoneNumber + "&position=" + position
					+ "&user_id=" + CommonValues.iUID + recod_time
					+ CommonValues.tianhanKey);
			OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index")
					.tag(this)
					.cacheKey("adList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("position", position)
					.params("user_id", CommonValues.iUID)
					.params("lat", CommonValues.lat)
					.params("lng", CommonValues.lng)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", recod_time)
					.params("token", md5Key)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.body());
								System.out.println(response.body());
								if (jsonObject.getInt("code") == 1) {
									AdverModel model = gson.fromJson(
											response.body(), AdverModel.class);
									// 轮播广告位
									if (model.getData().get(0).getPosition_id() == 11) {
										ad_list = model.getData();
										setAdScroll();
									}

								} else {
									Toast.makeText(
											V5HomepageFragmentHeiyifen.this
													.getActivity(),
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the coupon balance; the token hashes act, agent_id and uid with the time and shared
	 * key. The result feeds the big-button gate; a failed parse leaves the previous value.
	 */
	private void getBalance() {
		try {
			String recod_time = Long
					.toString(System.currentTimeMillis() / 1000);
			String md5Key = MD5.getMD5("act=balance&agent_id="
					+ CommonValues.iAgentId + "&uid=" + CommonValues.iUID
					+ recod_time + CommonValues.tianhanKey);
			OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/coupon/query")
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("uid", CommonValues.iUID)
					.params("act", "balance")
					.params("time", recod_time)
					.params("token", md5Key)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();

							try {
								JSONObject jsonObject = new JSONObject(body);
								balance = jsonObject.getJSONObject("data")
										.getString("balance");
								Log.e("getBalance", balance);
							} catch (Exception e) {
								System.out.println("\u9020\u6210\u7684\u9519\u8bef="+e.getMessage());
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of homepage data. The MD5 token uses CommonValues.iKey instead of the key
	 * the other requests use, and the same five fields are also sent Base64-encoded as JSON in
	 * newToken. Success is the string code "000000", not the integer 1 of the ad endpoints.
	 */
	private void getProduct(String page) {
		try {
			String recod_time = Long
					.toString(System.currentTimeMillis() / 1000);
			String md5Key = MD5
					.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile="
							+ CommonValues.iMyPhoneNumber + "&page=" + page
							+ recod_time + CommonValues.iKey);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("agent_id", CommonValues.iAgentId);
			jsonObject.put("mobile", CommonValues.iMyPhoneNumber);
			jsonObject.put("page", page);
			jsonObject.put("time", recod_time);
			jsonObject.put("token", md5Key);
			String newToken = jsonObject.toString();
			OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE)
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("page", page)
					.params("time", recod_time)
					.params("token", md5Key)
					.params("newToken", Base64.encode(newToken.getBytes()))
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();

							try {
								JSONObject jsonObject = new JSONObject(body);
								if (jsonObject.getString("code").equals(
										"000000")) {
									product_data = jsonObject
											.getJSONObject("data");
									handler.sendEmptyMessage(INIT_DATA);
								} else {
									Toast.makeText(CommonValues.getActivity(),
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								System.out.println("\u9020\u6210\u7684\u9519\u8bef="+e.getMessage());
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs initView to have run, since it uses the views found there; the carousel reports taps
	 * to onClick(int) and the other views to onClick(View).
	 */
	private void initListener() {

		v5_ad_playview.setOnItemClickListener(this);
		cursor_to_top.setOnClickListener(this);
		mother_view.findViewById(R.id.mall_to_search).setOnClickListener(this);
		mother_view.findViewById(R.id.discountmall_favor_list) .setOnClickListener(this);
	}

	/**
	 * Finds the fixed parts of the layout and creates the shared helpers; gson, res and sp must
	 * exist before initData and the handler use them.
	 */
	private void initView() {
		// 1.基本参数
		gson = new Gson();
		res = getResources();
		// The preferences file is named by the agent id; initData reads the daily clip entry from
		// it.
		sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId,
				Context.MODE_PRIVATE);
		container_scrollview = (ScrollView) mother_view
				.findViewById(R.id.container_scrollview);
		refreshLayout = (RefreshLayout) mother_view
				.findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshLoadMoreListener(this);

		// 2.功能区
		v5_func_area = mother_view.findViewById(R.id.v5_func_area);
		v5_func_area.setVisibility(View.VISIBLE);

		// 3.广告轮播部分
		layoutinflater = LayoutInflater.from(CommonValues.getActivity());
		v5_ad_playview = (AbSlidingPlayView) mother_view
				.findViewById(R.id.v5_ad_playview);
		// 设置圆点指示图标组居中显示
		v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);

		// 4.初始化多模块容器
		v5_container = (LinearLayout) mother_view
				.findViewById(R.id.v5_container);
		// Shared by every big-button image created in module type 8.
		lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dp2px((float) 55));
		lp2.setMargins(DensityUtil.dp2px((float) 15),
				0, DensityUtil.dp2px((float) 15),
				DensityUtil.dp2px((float) 15));

		// 5.回到顶部按钮
		cursor_to_top = (ImageButton) mother_view
				.findViewById(R.id.cursor_to_top);

	}

	/**
	 * Inflates a fresh layout on each call, so already_loaded is reset first to let the next
	 * INIT_DATA rebuild the modules into the new container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mother_view = inflater.inflate(R.layout.fragment_heiyifen_0109,
				container, false);
		already_loaded = false;
		initView();
		initListener();
		initData();
		return mother_view;
	}

	/**
	 * Stops the countdown timer so its task no longer posts message 6 after the views are gone;
	 * the bubble timer from initMobile is separate and not touched here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (countdown_timer != null) {
			countdown_timer.cancel();
		}
	}

	/**
	 * Dispatches by view id for the fixed buttons, the purchase bubble and the two floating-ad
	 * slots.
	 */
	@Override
	public void onClick(View v) {

		String to;
		int id = v.getId();
		if (id == R.id.discountmall_favor_list) {

			startActivity(new Intent(CommonValues.getActivity(),
					V5StockActivity.class));
		} else if (id == R.id.discount_mobile_container) {
			try {
				JSONObject object = (JSONObject) v.getTag();
				Intent intent = new Intent(CommonValues.getActivity(),
						V5SpecialCommdityDetailActivity218.class);
				intent.putExtra("itemid", object.getString("itemid"));
				// Bubble data uses the key itemtype, unlike item_type in product lists, and only
				// four extras are passed.
				intent.putExtra("item_type", object.getInt("itemtype"));
				intent.putExtra("itempic", object.getString("itempic"));
				intent.putExtra("title", object.getString("title"));
				startActivity(intent);
			} catch (Exception e) {
				;
			}
		} else if (id == R.id.cursor_to_top) {
			// Scrolls the outer ScrollView, which holds the carousel, modules and goods grid, back
			// to the top.
			container_scrollview.smoothScrollTo(0, 0);
		} else if (id == R.id.mall_to_search) {
			startActivity(new Intent(CommonValues.getActivity(),
					V5SearchHistoryActivity826.class));
		} else if (id == R.id.cursor_content0) {
			// Slot 0 maps to the first entry of float_model and slot 1 to the second, matching how
			// message 2 filled them.
			AdverModel.Data tmpsing0 = float_model.getData().get(0);
			to = tmpsing0.getUrl();
			try {
				if (to.startsWith("http")) {
					Intent intent = new Intent(getActivity(),
							BrowserActivity.class);
					intent.putExtra("url", to);
					startActivity(intent);
				} else {
					JSONObject uObj = new JSONObject(to);
					JSONObject cObj = uObj.getJSONObject("android");
					String className = cObj.getString("class");
					if ((className != null) && !className.equals("")) {
						Intent intent = new Intent(getActivity(),
								Class.forName(className));
						try {
							JSONObject dataObj = new JSONObject(
									cObj.getString("value"));
							JSONArray names = new JSONObject(
									cObj.getString("value")).names();
							for (int i = 0; i < names.length(); i++) {
								intent.putExtra(names.getString(i),
										dataObj.getString(names.getString(i)));
							}

						} catch (Exception e) {
							Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + e.getMessage());
						}
						startActivity(intent);
					}
				}

			} catch (Exception e) {
				;
			}
		} else if (id == R.id.cursor_cancel0) {
			// Hides the slot; it is shown again only if message 2 runs after a new getCursor
			// response.
			mother_view.findViewById(R.id.float_cursor0).setVisibility(
					View.GONE);
		} else if (id == R.id.cursor_content1) {
			AdverModel.Data tmpsing1 = float_model.getData().get(1);
			to = tmpsing1.getUrl();
			try {
				if (to.startsWith("http")) {
					Intent intent = new Intent(getActivity(),
							BrowserActivity.class);
					intent.putExtra("url", to);
					startActivity(intent);
				} else {
					JSONObject uObj = new JSONObject(to);
					JSONObject cObj = uObj.getJSONObject("android");
					String className = cObj.getString("class");
					if ((className != null) && !className.equals("")) {
						Intent intent = new Intent(getActivity(),
								Class.forName(className));
						try {
							JSONObject dataObj = new JSONObject(
									cObj.getString("value"));
							JSONArray names = new JSONObject(
									cObj.getString("value")).names();
							for (int i = 0; i < names.length(); i++) {
								intent.putExtra(names.getString(i),
										dataObj.getString(names.getString(i)));
							}

						} catch (Exception e) {
							Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + e.getMessage());
						}
						startActivity(intent);
					}
				}

			} catch (Exception e) {
				;
			}
		} else if (id == R.id.cursor_cancel1) {
			mother_view.findViewById(R.id.float_cursor1).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Sets the host window's alpha, from 0.0 fully transparent to 1.0 opaque; the change covers
	 * the whole activity window, not just this fragment.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0~1.0
		getActivity().getWindow().setAttributes(lp);
	}

	// 平台选择框的点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Item clicks from the platform popup: the popup is dismissed and only the first choice
		// makes the module container visible.
		popup_filter.dismiss();
		if (position == 0) {
			v5_container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 轮播广告点击跳转
	 **/
	@Override
	public void onClick(int i) {
		// Index i is the carousel page, which matches ad_list order because setAdScroll adds one
		// view per ad in sequence; an out-of-range index or malformed url is caught and logged.
		try {
			AdverModel.Data data = ad_list.get(i);
			String url = data.getUrl(); // 跳转地址
			Log.e("url\u63d0\u793a", "url=" + url);
			// http开头直接打开网页，否则按 android.class 跳转并传入 value 里的参数
			if (url.startsWith("http")) {
				Intent intent = new Intent(getActivity(),
						BrowserActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			} else {
				JSONObject uObj = new JSONObject(url);
				JSONObject cObj = uObj.getJSONObject("android");
				String className = cObj.getString("class");
				if ((className != null) && !className.equals("")) {
					Intent intent = new Intent(getActivity(),
							Class.forName(className));
					try {
						JSONObject dataObj = new JSONObject(
								cObj.getString("value"));
						JSONArray names = new JSONObject(
								cObj.getString("value")).names();
						for (int j = 0; j < names.length(); j++) {
							intent.putExtra(names.getString(j),
									dataObj.getString(names.getString(j)));
						}

					} catch (Exception e) {
						Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + e.getMessage());
					}
					startActivity(intent);
				}
			}

		} catch (Exception e) {
			Log.e("\u8df3\u8f6c\u51fa\u9519\u4e862", "\u51fa\u9519\u7684\u5730\u65b9=" + e.getMessage());
		}
	}

	/**
	 * Resets paging and asks for page 1 again; because already_loaded is true, the modules stay
	 * and only the goods list is cleared and refilled. The indicator closes after 2000 ms whatever
	 * the response.
	 */
	@Override
	public void onRefresh(@NonNull RefreshLayout refreshlayout) {
		current_page = 1;
		getProduct(String.valueOf(current_page));
		refreshlayout.finishRefresh(2000);
	}

	/**
	 * Closes the indicator at once and requests the next page, whose goods INIT_DATA appends; the
	 * page counter advances even if the request later fails.
	 */
	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
		refreshlayout.finishLoadMore();
		current_page += 1;
		getProduct(String.valueOf(current_page));
	}
}
