/*
 * Shows one product category as a grid of sub-category tags, fetched once, above a paged product
 * list drawn either as a two-column grid or as a single-column list inside a scroll view. Tapping
 * a tag, choosing a sort, pulling to refresh or calling the filter setter resets current_page to 1
 * and calls getCommdityList. That method signs each request with an MD5 token and, on success,
 * either replaces or extends product_data. Adapters receive new rows only through mHandler message
 * 3, which also toggles the empty-list text and hides the progress bar. list_generation lets a
 * callback see that a newer page-1 reload has started, and a floating copy of the sort bar appears
 * once scrolling passes the tag grid.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.V5SpecialCommdityDetailActivity828;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.DimensionConvert;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for refresh, load-more, clicks and scroll changes. The
 * CategoryRequestBean given to the constructor supplies the URL and category id for each product
 * request; when data is null, initData, onRefresh, onLoadMore and changeFastRank send no request.
 */
public class V6CategoryFragment extends Fragment implements OnRefreshLoadMoreListener, View.OnClickListener , AdapterView.OnItemClickListener, View.OnScrollChangeListener {

	// 内容控件
	private LinearLayout category_fastrank_float;
	/**
	 * Both layout managers refuse vertical scrolling, so the list lays out at full height and the
	 * outer container_scrollview does the scrolling.
	 */
	private RecyclerView search_commodity_lv;
	private View category_fastrank;
	private TextView search_pop_text;
	private TextView search_price_text;
	private TextView search_sales_text;
	private View search_price_iv;
	private View search_sales_iv;
	/**
	 * The _float views mirror the inline sort bar; onClick handles a tap on either copy the same
	 * way, and changeFastRank repaints both.
	 */
	private View search_pop_float;
	private View search_price_float;
	private View search_sales_float;
	private TextView search_pop_text_float;
	private TextView search_price_text_float;
	private TextView search_sales_text_float;
	private View search_price_iv_float;
	private View search_sales_iv_float;
	/**
	 * Root view inflated in onCreateView; every findViewById in this class goes through it, so it
	 * must exist before initView and initListener run.
	 */
	private View contactsView;
	private View search_pop;
	private View search_price;
	private View search_sales;
	private Resources res;
	private RefreshLayout refreshLayout;
	// 数据控件
	private JSONArray cate_data;
	private GridView otherpage_tag;
	private CategoryRequestBean data;
	private ScrollView container_scrollview;
	// 控制参数
	private int current_page = 1;	//第一页
	/**
	 * Sort code sent as the sort param and inside the signature; changeFastRank highlights 1 as
	 * general, 2 and 3 as sales with up and down icons, and 4 and 5 as price with up and down
	 * icons.
	 */
	private int order = 1;
	private int last_page;
	/**
	 * Callbacks capture this value when the request is sent; onSuccess drops results from an older
	 * generation, and onError rolls back current_page only for the current one.
	 */
	private int list_generation;	//每次从第一页重新加载时递增
	/**
	 * Shared by the callbacks, both adapters and onItemClick. It is replaced, not cleared, so an
	 * adapter sees the new rows only after setList in message 3 or during a layout switch.
	 */
	private JSONArray product_data = new JSONArray();
	private LinearLayout mProgress;
	private TextView mNodataTv;

	/**
	 * Bound to the looper of the thread that creates the fragment; the network callbacks post
	 * message 3 here so that adapter and visibility changes run on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 3:
					// An empty list shows the no-goods text; any rows hide it again.
					if(product_data.length() == 0){
						mNodataTv.setText(R.string.no_good);
						mNodataTv.setVisibility(View.VISIBLE);
					} else {
						mNodataTv.setVisibility(View.GONE);
					}
					// Only the adapter currently attached gets the new list; the other receives it
					// in onClick when the layout is switched.
					if(search_commodity_lv.getAdapter() instanceof V6GridAdapter0113){
						grid_adapter.setList(product_data);
					} else {
						linear_adapter.setList(product_data);
					}
					contactsView.findViewById(R.id.cursor_to_top).setVisibility(View.INVISIBLE);
					mProgress.setVisibility(View.GONE);
					break;
			}
			// Returning false also lets Handler.handleMessage run, and that method does nothing on
			// a plain Handler.
			return false;
		}
	});
	private String keyword = "";
	private String  itemfee_final = "";
	private String  itemfee_coupon = "";
	private String type_index = "";
	/**
	 * Read only in initView, so it must be set before onCreateView for the back-to-top button to
	 * get its click handler.
	 */
	public boolean need_cursor = false;

	/**
	 * 记录筛选条件（类型，最终价格，优惠券金额）并从第一页重新加载产品list
	 *
	 */
	public void getProductWithFilter(String itemfee_final, String itemfee_coupon, String type_index){
		// With current_page at 1, getCommdityList bumps list_generation, so responses still in
		// flight for the old filter are discarded. Unlike the other reload paths this one has no
		// data null check, so it needs a fragment built with a CategoryRequestBean.
		product_data = new JSONArray();
		this.itemfee_final = itemfee_final;
		this.itemfee_coupon = itemfee_coupon;
		this.type_index = type_index;
		current_page = 1;
		getCommdityList(data.getUrl(), String.valueOf(data.getCate_id()));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView( inflater, container, savedInstanceState );
		contactsView = inflater.inflate(R.layout.v6_fragment_cate, container, false);
		res = getResources();
		otherpage_tag = (GridView) contactsView.findViewById(R.id.otherpage_tag);
		search_commodity_lv = (RecyclerView) contactsView.findViewById(R.id.search_commodity_lv);
		search_commodity_lv.setBackgroundColor(res.getColor(R.color.white));
		// setMinimumHeight takes pixels, so 500 is a pixel value, not dp.
		search_commodity_lv.setMinimumHeight(500);
		// Two columns, with scrolling turned off so every row is measured and scrolled by
		// container_scrollview; that is why onScrollChange watches the scroll view instead of the
		// RecyclerView.
		grid_manager = new GridLayoutManager(getContext(), 2){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		linear_manager = new LinearLayoutManager(getContext()) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
		// Both adapters start on the same empty product_data; the grid pair is attached first, so
		// the grid is the initial layout.
		grid_adapter = new V6GridAdapter0113(getContext(),product_data);
		linear_adapter = new V6LinearAdapter0113(getContext(),product_data);
		search_commodity_lv.setLayoutManager(grid_manager);
		search_commodity_lv.setAdapter(grid_adapter);
		search_commodity_lv.setBackgroundColor(getResources().getColor(R.color.v5_countdown_gray));
		mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
		mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
		mNodataTv.setVisibility(View.GONE);
		gson = new Gson();
		// initView must come before initListener, because initListener uses the
		// container_scrollview that initView looks up.
		initView();
		initListener();
		return contactsView;
	}
	/**
	 * 初始化控制事件
	 */
	private void initListener(){
		container_scrollview.setOnScrollChangeListener(this);
		contactsView.findViewById(R.id.top_switch).setOnClickListener(this);
		contactsView.findViewById(R.id.top_switch_float).setOnClickListener(this);

	}

	@SuppressLint("ValidFragment")
	public V6CategoryFragment(CategoryRequestBean data) {
		super();
		this.data = data;
	}
	public V6CategoryFragment() {
	}
	private GridLayoutManager grid_manager ;
	private LinearLayoutManager linear_manager ;

	private V6GridAdapter0113 grid_adapter;
	private V6LinearAdapter0113 linear_adapter;
	/**
	 * Finds both sort bars, the refresh layout and the scroll view; cursor_to_top gets its click
	 * handler only if need_cursor is already true here.
	 */
	private void initView() {
		res = getResources();
		category_fastrank = contactsView.findViewById(R.id.category_fastrank);
		search_pop = contactsView.findViewById(R.id.search_pop);
		search_price = contactsView.findViewById(R.id.search_price);
		search_sales = contactsView.findViewById(R.id.search_sales);
		search_pop_float = contactsView.findViewById(R.id.search_pop_float);
		search_price_float = contactsView.findViewById(R.id.search_price_float);
		search_sales_float = contactsView.findViewById(R.id.search_sales_float);
		// 搜索排序条件
		search_pop_text = (TextView) contactsView.findViewById(R.id.search_pop_text);
		search_price_text = (TextView) contactsView.findViewById(R.id.search_price_text);
		search_sales_text = (TextView) contactsView.findViewById(R.id.search_sales_text);
		search_price_iv = contactsView.findViewById(R.id.search_price_iv);
		search_sales_iv = contactsView.findViewById(R.id.search_sales_iv);
		search_pop_text_float = (TextView) contactsView.findViewById(R.id.search_pop_text_float);
		search_price_text_float = (TextView) contactsView.findViewById(R.id.search_price_text_float);
		search_sales_text_float = (TextView) contactsView.findViewById(R.id.search_sales_text_float);
		search_price_iv_float = contactsView.findViewById(R.id.search_price_iv_float);
		search_sales_iv_float = contactsView.findViewById(R.id.search_sales_iv_float);
		search_pop.setOnClickListener(this);
		search_price.setOnClickListener(this);
		search_sales.setOnClickListener(this);
		search_pop_float.setOnClickListener(this);
		search_price_float.setOnClickListener(this);
		search_sales_float.setOnClickListener(this);

		refreshLayout = (RefreshLayout) contactsView.findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshLoadMoreListener( this);
		category_fastrank_float = (LinearLayout) contactsView.findViewById(R.id.category_fastrank_float);
		container_scrollview = (ScrollView) contactsView.findViewById(R.id.container_scrollview);
		//需要时给回到顶部按钮设置点击事件
		if(need_cursor){
			contactsView.findViewById(R.id.cursor_to_top).setOnClickListener(this);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initEvent();
	}

	/**
	 * Sends the tag request and the product request together without waiting on each other; with
	 * null data nothing is fetched.
	 */
	private void initData() {
		if(data != null){
			getCateTag();
			getCommdityList(data.getUrl(), String.valueOf(data.getCate_id()));
		}
	}

	/**
	 * Starts at 0 until a tag is tapped, and is sent as cid2 and inside the signature of every
	 * product request.
	 */
	private int cid2; //类目对应标签的id
	/**
	 * Set when tags load; until then it is 0, so onScrollChange shows the floating bar on any
	 * positive scroll.
	 */
	private int otherpage_tag_height;
	/**
	 * 获取类目下的标签
	 */
	private void getCateTag() {
		try {
						// Time in whole seconds, sent as the time param and appended to the signed
						// string, so the token changes every second.
						String time = Long.toString(System.currentTimeMillis() / 1000);
						// The token is the MD5 of the act, agent_id and cid pairs followed by time
						// and CommonValues.iKey; any param change here must be matched in the
						// signed string.
						String sign = MD5.getMD5("act=" + "getCateNew" + "&agent_id="
								+ CommonValues.iAgentId + "&cid=" + String.valueOf(data.getCate_id()) + time + CommonValues.iKey);
						// Tagged with the fragment so that onDestroyView can cancel it.
						OkGo.<String> get(CommonValues.BASEURL+data.getUrl())
								.tag(this)
								.cacheKey( "commdityList" )
								.cacheMode( CacheMode.NO_CACHE )
								.params("agent_id", CommonValues.iAgentId)
								.params("act", "getCateNew")
								.params("cid", String.valueOf(data.getCate_id()))
								.params("time", time)
								.params("token", sign)
								.execute(new StringCallback() {

									@Override
									public void onSuccess(Response<String> response) {
										String r = response.body();//此返回的是json
										try{
											JSONObject json = new JSONObject(r);
											// The tag grid is built only when the code field is
											// "000000"; any other code shows the server msg as a
											// toast.
											if(json.getString("code").equals("000000")){
												cate_data = json.getJSONArray("data");
												ArrayList<HashMap<String, Object>> otherpage_tag_list = new ArrayList<HashMap<String, Object>>();
												for (int i = 0; i < cate_data.length(); i++) {
													HashMap<String, Object> map2 = new HashMap<String, Object>();
													map2.put("pic", cate_data.getJSONObject(i).getString("pic"));//图片地址
													map2.put("name",cate_data.getJSONObject(i).getString("name"));
													map2.put("cat_id",cate_data.getJSONObject(i).getInt("cat_id"));
													otherpage_tag_list.add(map2);
												}
												otherpage_tag.setSelector(new ColorDrawable(Color.TRANSPARENT));
												// Height follows the tag count at five columns: 7
												// tags fill two rows and force 186dp; 1 to 5 tags
												// keep the layout height but record 93dp; no tags
												// record 0.
												if (cate_data.length() > 5) {
													otherpage_tag.setLayoutParams(new LinearLayout.LayoutParams(
															ViewGroup.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(),186)));
													otherpage_tag_height = DimensionConvert.dip2px(CommonValues.getActivity(),186);
												} else if ((cate_data.length()<=5)&&(cate_data.length()>0)){
													otherpage_tag_height = DimensionConvert.dip2px(CommonValues.getActivity(),93);
												} else {
													otherpage_tag_height = 0;
												}
												otherpage_tag.setNumColumns(5);
												// A tap switches cid2 and restarts at page 1 without
												// clearing product_data first; the page-1 response
												// then replaces it.
												otherpage_tag.setOnItemClickListener(new AdapterView.OnItemClickListener(){

													@Override
													public void onItemClick(AdapterView<?> parent,
																			View view, int position, long id) {
														try {
															cid2 = cate_data.getJSONObject(position).getInt("cat_id");
															current_page=1;
															getCommdityList(data.getUrl(), String.valueOf(data.getCate_id()));
														} catch (Exception e) {
														}
													}
												});
												// The maps are added in cate_data order, so a grid
												// position indexes both the adapter and cate_data in
												// the click handler.
												otherpage_tag.setAdapter(
														new HomepageModuleAdapter(getActivity(), otherpage_tag_list));

											}else{
												Toast.makeText(CommonValues.getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
											}
										}catch (Exception e){
											// A parse error or missing key ends here and leaves
											// the tag grid without an adapter.
											System.out.println("造成的错误="+e.getMessage());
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
	 *	加载商品列表
	 *
	 */
	private void getCommdityList(String url, String cid) {
		try {
						String time = Long.toString(System.currentTimeMillis() / 1000);
						// Keys in the signed string are in alphabetical order, with time and
						// CommonValues.tianhanKey appended. The query params below must carry the
						// same values, or the token will not match them.
						String sign = MD5.getMD5("act=" + "search"
								+ "&agent_id=" + CommonValues.iAgentId
								+ "&cid1=" + cid+ "&cid2="+ cid2
								+ "&page="+ current_page
								+ "&sort="+ order
								+ "&uid="+ CommonValues.iUID
								+ "&youquan=1"
								+ time + CommonValues.tianhanKey);
						// Only page-1 requests start a new generation; load-more pages share the
						// generation of the reload they extend.
						if(current_page == 1){
							list_generation++;
						}
						// Copies are captured because current_page and list_generation can change
						// before the response arrives.
						final int generation = list_generation;
						final int page = current_page;
						OkGo.<String> get(CommonValues.BASEURL+url)
								.tag(this)
								.cacheKey( "commdityList" )
								.cacheMode( CacheMode.NO_CACHE )
								.params("act", "search")
								.params("cid1", cid)
								.params( "cid2", cid2)
								.params( "sort", order+"" )
								.params( "youquan" , "1")
								.params("agent_id", CommonValues.iAgentId)
								.params("page", current_page)
								.params("uid", CommonValues.iUID)
								.params("time", time)
								.params("token", sign)
								.execute(new StringCallback() {

									@Override
									public void onSuccess(Response<String> response) {
										try{
											String str = response.body();

											// Page 1 replaces the list and later pages append to
											// it, so any reload must set current_page to 1 first
											// or old rows stay in front.
											// Responses issued before the latest page-1 reload are dropped.
											if(generation != list_generation){
												return;
											}
											// Example: page 1 returns 20 rows and becomes the
											// list; load-more page 2 returns 20 more, and
											// joinJSONArray makes 40.
											if(page == 1){
												product_data = new JSONObject(response.body()).getJSONArray("data");
											} else {
												product_data = AppUtils.joinJSONArray(product_data,new JSONObject(response.body()).getJSONArray("data"));
											}
											// The toast fires only when the combined list is
											// empty, not when a later page adds nothing.
											if(product_data.length() == 0)
											{
												Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
											}
											mHandler.sendEmptyMessage(3);

										}catch (Exception e){
											// A body that is not JSON with a data array lands
											// here; product_data stays as it was and only the
											// toast is shown.
											Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
										}
									}
									@Override
									public void onError(Response<String> response) {

										super.onError(response);
										String str = response.body();
										// Rolls back a failed load-more so the next onLoadMore
										// asks for the same page: page 3 fails, current_page goes
										// back to 2, and the next pull asks for 3 again. Skipped
										// if a reload or a newer page has moved current_page
										// since.
										if(generation == list_generation && page > 1 && page == current_page){
											current_page--;
										}
										// Sent on failure too, so the progress bar hides and the
										// list redraws with the rows it has.
										mHandler.sendEmptyMessage(3);
									}
								});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改条件后重新加载数据
	 */
	private void changeFastRank() {
		// Resets all ten sort views in both bars to the normal look, then paints the ones matching
		// order red.
		search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
		search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
		search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
		search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
		search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));

		search_pop_text_float.setTextColor(res.getColor(R.color.v5_quickrank_normal));
		search_price_text_float.setTextColor(res.getColor(R.color.v5_quickrank_normal));
		search_sales_text_float.setTextColor(res.getColor(R.color.v5_quickrank_normal));
		search_price_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
		search_sales_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
		switch (order) {
			case 1:
				search_pop_text.setTextColor(res.getColor(R.color.v5_red));
				search_pop_text_float.setTextColor(res.getColor(R.color.v5_red));
				break;
			case 2:
				search_sales_text.setTextColor(res.getColor(R.color.v5_red));
				search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
				search_sales_text_float.setTextColor(res.getColor(R.color.v5_red));
				search_sales_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_up));
				break;
			case 3:
				search_sales_text.setTextColor(res.getColor(R.color.v5_red));
				search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
				search_sales_text_float.setTextColor(res.getColor(R.color.v5_red));
				search_sales_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_down));
				break;
			case 4:
				search_price_text.setTextColor(res.getColor(R.color.v5_red));
				search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
				search_price_text_float.setTextColor(res.getColor(R.color.v5_red));
				search_price_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_up));
				break;
			case 5:
				search_price_text.setTextColor(res.getColor(R.color.v5_red));
				search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
				search_price_text_float.setTextColor(res.getColor(R.color.v5_red));
				search_price_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_down));
				break;
			default:
				break;
		}
		// Clears the list and restarts at page 1, so rows in the new sort order replace the old
		// ones.
		product_data = new JSONArray();
		current_page = 1;
		if(this.data != null){
			getCommdityList(this.data.getUrl(), String.valueOf(this.data.getCate_id()));
		}
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.search_pop){	//综合排序
			order = 1;
			changeFastRank();
		} else if (view.getId() == R.id.search_price)	{	//价格排序
			// Any order other than 4 becomes 4, so repeated price taps go 4, 5, 4; the sales
			// buttons follow the same pattern with 2 and 3.
			order = (order != 4 ? 4:5);
			changeFastRank();
		} else if (view.getId() == R.id.search_sales)	{	//销量排序
			order = (order != 2 ? 2:3);
			changeFastRank();
		} else if (view.getId() == R.id.cursor_to_top){
			toTop();
		}
		else if (view.getId() == R.id.top_switch){
			// Switching layouts gives the current product_data to the adapter being attached,
			// since message 3 updated only the one that was attached before.
			if(search_commodity_lv.getAdapter() instanceof V6GridAdapter0113){
				linear_adapter.setList(product_data);
				search_commodity_lv.setAdapter(linear_adapter);
				search_commodity_lv.setLayoutManager(linear_manager);
			} else {
				grid_adapter.setList(product_data);
				search_commodity_lv.setAdapter(grid_adapter);
				search_commodity_lv.setLayoutManager(grid_manager);
			}
		}
		else if (view.getId() == R.id.search_pop_float){	//综合排序
			order = 1;
			changeFastRank();
		} else if (view.getId() == R.id.search_price_float)	{	//价格排序
			order = (order != 4 ? 4:5);
			changeFastRank();
		} else if (view.getId() == R.id.search_sales_float)	{	//销量排序
			order = (order != 2 ? 2:3);
			changeFastRank();
		}else if (view.getId() == R.id.top_switch_float) {
			if(search_commodity_lv.getAdapter() instanceof V6GridAdapter0113){
				linear_adapter.setList(product_data);
				search_commodity_lv.setAdapter(linear_adapter);
				search_commodity_lv.setLayoutManager(linear_manager);
			} else {
				grid_adapter.setList(product_data);
				search_commodity_lv.setAdapter(grid_adapter);
				search_commodity_lv.setLayoutManager(grid_manager);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try{
			// position indexes product_data directly; a bad position or a missing key ends in the
			// empty catch and no activity starts.
			JSONObject a_json = product_data.getJSONObject(position);
			Intent i = new Intent(getContext(),V5SpecialCommdityDetailActivity828.class);
			i.putExtra("itemid", a_json.getString("item_id"));
			i.putExtra("item_type", a_json.getInt("item_type"));
			i.putExtra("itemfee", a_json.getString("itemfee"));
			i.putExtra("itemfee2", a_json.getString("itemfee_final"));
			i.putExtra("itemfee3", a_json.getString("itemfee_coupon"));
			i.putExtra("itempic", a_json.getString("main_pic"));
			i.putExtra("title", a_json.getString("title"));
			i.putExtra("itemmsell", a_json.getString("item_sell"));
			startActivity(i);
		} catch(Exception ex)
		{

		}

	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshlayout) {
		// Clears the list and restarts at page 1, as changeFastRank does.
		product_data = new JSONArray();
		current_page=1;
		if(this.data != null){
			getCommdityList(this.data.getUrl(), String.valueOf(this.data.getCate_id()));
		}
		// Closes the refresh header after 2000 ms, whether or not the request has returned by
		// then.
		refreshlayout.finishRefresh(2000);
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
		// The load-more indicator closes at once; the page loads in the background, and onError
		// steps current_page back if the request fails.
		refreshlayout.finishLoadMore();
		if(this.data == null){
			return;
		}
		current_page++;
		getCommdityList(this.data.getUrl(), String.valueOf(this.data.getCate_id()));
	}

	@Override
	public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// The floating sort bar shows once the scroll offset passes the recorded tag-grid height,
		// so with no tags any downward scroll shows it.
		if(scrollY>otherpage_tag_height){
			Log.e("位置>90","已经设置了");
			category_fastrank_float.setVisibility(View.VISIBLE);
		}
		else {
			Log.e("位置<=90","已经设置了");
			category_fastrank_float.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the requests tagged in getCateTag and getCommdityList and drops a queued message
		// 3, so no pending list update runs against the destroyed view.
		OkGo.getInstance().cancelTag(this);
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initEvent() {
	};

	public void toTop() {
	}

	private Gson gson;
}
