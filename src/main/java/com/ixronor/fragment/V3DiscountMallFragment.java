/*
 * Shows a discount mall screen built from several network requests fired when the view is created:
 * a paged goods list, a top banner, a middle ad, two floating ads and a locally stored module
 * setting. Each network callback stores its parsed model in a field and posts a message code to
 * mHandler, which updates the views on the handler's thread. The goods response fills the floor
 * and category strips and the two-column goods grid, and builds the area blocks only once. Pull
 * down reloads page 1 and pull up appends the next page. Ad clicks open a browser for http URLs or
 * an activity named in a JSON description.
 */
package com.ixronor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V3SearchHistoryActivity;
import com.ixronor.activity.V3SpecialCommdityCategoryActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特价商城
 */
public class V3DiscountMallFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,
		View.OnClickListener, AdapterView.OnItemClickListener, MyScrollView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * Floating ads response from getCursor. Handler case 2 reads its first two entries, and the
	 * cursor_content0 and cursor_content1 clicks index it at 0 and 1.
	 */
	private AdverModel float_model;
	private LinearLayout mYhsc_search_ll;
	/**
	 * current_page is the page number sent to the goods API. Pull down resets it to 1, pull up
	 * increments it, and a failed request steps it back by one while it is above 1.
	 */
	private int current_page = 1, last_page;
	private SharedPreferences sharedPreferences;
	private LinearLayout commidy_area, progressLl;
	private LayoutInflater layout_inflater;
	private PullToRefreshScrollView selectScroll;
	private AbSlidingPlayView mAutoScrollBanner;
	private MyGridView youhui_category_gv, youhui_cate_gv;
	/**
	 * Replaced by each goods response. Handler case 3 reads its size, and clicks on youhui_cate_gv
	 * index it by grid position.
	 */
	protected List<CommdityBean.Catergory> cate;
	/**
	 * Only ever set to true here, so the area blocks built from the first successful goods
	 * response are not appended again on refresh or on later pages.
	 */
	protected boolean isAreaAdded = false;
	private boolean isRefreshComplete = true;
	private ImageView youhui_min_ad;
	/**
	 * midAdverModel stays null until getMidAd succeeds; the youhui_min_ad click reads it inside a
	 * try, so a click before then does nothing.
	 */
	private AdverModel adverModel = new AdverModel(), midAdverModel;
	private Resources res;
	/**
	 * Banner entries kept from getAdert so that onClick(int) can map a banner position to its URL.
	 * setAdScroll builds one view per entry in the same order.
	 */
	private List<AdverModel.Data> ad_list;
	private String rolltxt = "";
	private RelativeLayout mall_search_bg;
	private Gson gson;
	private List<CommdityBean.Area> area;
	private GridView youhui_commodity_lv;
	private Button mall_to_search;
	private V3CommdityAdapter commdityAdapter;
	/**
	 * Accumulates goods across pages and is the list handed to commdityAdapter in initView and
	 * again through setList in case 3. Only pull down clears it.
	 */
	private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<CommdityBean.GoodData>();
	/**
	 * Floor entries from the latest goods response; the youhui_category_gv click indexes it by
	 * position, which works because the adapter is built from this same list.
	 */
	private List<CommdityBean.Data.Model> model;
	private View mother_view;
	/**
	 * Latest parsed goods response. Case 3 reads its pic for the category strip background and its
	 * icon for the closing area header.
	 */
	protected CommdityBean commdityBean = new CommdityBean();
	// 专门处理返回到UI线程刷新界面中的数据
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 优惠商城顶部广告
				setAdScroll();
				break;
			case 2:
				try {
					if (float_model == null
							|| float_model.getData().size() == 0) {
						break;
					}
					List<AdverModel.Data> datas = float_model.getData();
					// Fills the two floating slots 0 and 1. Their views are looked up by name, so
					// the layout must define float_cursorN, cursor_contentN and cursor_cancelN for
					// both values of N. Any exception ends the loop silently, leaving later slots
					// untouched.
					for (int i = 0; i < 2; i++) {
						final AdverModel.Data data = datas.get(i);
						// A null entry skips its slot, leaving that slot's visibility as the
						// layout set it.
						if (data == null) {
							continue;
						}
						View cursor_root = mother_view.findViewById(res
								.getIdentifier("float_cursor" + i, "id",
										getActivity().getPackageName()));
						cursor_root.setVisibility(View.VISIBLE);
						ImageView cursorImg = (ImageView) mother_view
								.findViewById(res.getIdentifier(
										"cursor_content" + i, "id",
										getActivity().getPackageName()));
						cursorImg.setOnClickListener(V3DiscountMallFragment.this);
						Glide.with(getActivity()).load(data.getImg()).centerCrop()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.error(R.drawable.commdity_default)
								.into(cursorImg);
						Button cursorCancel;
						// The close button only gets a listener when canclose is 1; its click
						// hides float_cursorN in onClick.
						if (data.getCanclose() == 1) {
							cursorCancel = (Button) mother_view
									.findViewById(res.getIdentifier(
											"cursor_cancel" + i, "id",
											getActivity().getPackageName()));
							cursorCancel.setOnClickListener(V3DiscountMallFragment.this);
						}
					}
				} catch (Exception e) {
				}
				break;
			case 3:
				/**进行数据赋值*/
				try {
					// Ending the refresh and hiding the progress bar come first, so the screen
					// stops showing loading even if a later step throws.
					selectScroll.onRefreshComplete();
					progressLl.setVisibility(View.GONE);
					if (layout_inflater == null) {
						layout_inflater = LayoutInflater.from(getActivity());
					}
					// 添加楼层数据
					if (model != null && model.size() != 0) {
						HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(
								getActivity(), model);
						youhui_category_gv.setAdapter(horizontalListViewAdapter);
					} else {
						youhui_category_gv.setVisibility(View.GONE);
					}
					// The pic is loaded into a SimpleTarget because the image is applied with
					// setBackground on a grid rather than into an ImageView.
					if (cate.size() != 0) {
						HorizontalListViewAdapter horizontalListViewAdapter = new HorizontalListViewAdapter(
								getActivity(), cate, 1);
						youhui_cate_gv.setAdapter(horizontalListViewAdapter);
						if (commdityBean.getData().getPic() != null
								&& !commdityBean.getData().getPic().equals("")) {
							Glide.with(V3DiscountMallFragment.this).load(
									commdityBean.getData().getPic()).centerCrop()
									.into(new SimpleTarget<GlideDrawable>() {
										@Override
										public void onResourceReady(
												GlideDrawable resource,
												GlideAnimation<? super GlideDrawable> glideAnimation) {
											youhui_cate_gv
													.setBackground(resource);
										}
									});
						}
					} else {
						youhui_cate_gv.setVisibility(View.GONE);
					}
					// 添加商品
					commdityAdapter.setList(goodsData);
					// 添加板块
					if (area.size() != 0 && !isAreaAdded) {
						for (CommdityBean.Area area_item : area) {
							// view顶部图标
							View top1 = layout_inflater.inflate(
									R.layout.v3_colum_top, null);
							Glide.with(getActivity())
									.load((area_item).getIcon())
									.into((ImageView) top1
											.findViewById(R.id.top_iv));
							commidy_area.addView(top1);
							List<CommdityBean.Area.AreaGoodData> area_goods = (area_item).getData();
							if (area_goods.size() != 0) {
								LinearLayout area_view = null;
								// Exactly three goods use container1_new, whose items have no
								// second recommended image; any other count uses container2_new.
								// For example, an area with 3 goods gets container1_new with mode1
								// to mode3 views.
								if (area_goods.size() != 3) {
									area_view = (LinearLayout) layout_inflater.inflate(R.layout.v3_colum_container2_new,
											null);
								} else {
									area_view = (LinearLayout) layout_inflater.inflate(R.layout.v3_colum_container1_new,
											null);
								}
								bindViewWithData(area_view, area_goods);
								commidy_area.addView(area_view);
							}

						}
						// After all areas a closing header carrying the response-level icon is
						// appended.
						View top2 = layout_inflater.inflate(
								R.layout.v3_colum_top, null);
						Glide.with(getActivity())
								.load(commdityBean.getData().getIcon())
								.into((ImageView) top2
										.findViewById(R.id.top_iv));
						commidy_area.addView(top2);
						isAreaAdded = true;
					}
				} catch (Exception e) {
					System.out.println("Test Point");
				}
				break;
			case 4:
				try {
					CommdityBean mParseCommdityList = (CommdityBean) msg.obj;
					if (mParseCommdityList == null) {
						break;
					}
					if (mParseCommdityList.getCode().equals("000000")) {
						mParseCommdityList.getData().getGoods().getData();
						current_page = mParseCommdityList.getData().getGoods()
								.getCurrentPage();
						selectScroll.onRefreshComplete();
						isRefreshComplete = true;
					}
				} catch (Exception e) {
					selectScroll.onRefreshComplete();
					isRefreshComplete = true;
				}
				break;
			case 5:
				setMidAd();
				break;
			default:
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	/**
	 * Shows the first middle ad. A URL containing ".gif" in any letter case is loaded as an
	 * animated GIF; other images use DiskCacheStrategy.ALL. An empty list leaves the view's
	 * visibility unchanged.
	 */
	private void setMidAd() {
		try {
			List<AdverModel.Data> ad_list = midAdverModel.getData();
			if (ad_list != null && ad_list.size() > 0) {
				youhui_min_ad.setVisibility(View.VISIBLE);
				final AdverModel.Data ad_info = ad_list.get(0);
				if (ad_info.getImg().toLowerCase().contains(".gif")) {
					Glide.with(getActivity()).load(ad_info.getImg()).asGif()
							.error(R.drawable.commdity_default)
							.into(youhui_min_ad);
				} else {
					Glide.with(getActivity()).load(ad_info.getImg())
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.error(R.drawable.commdity_default)
							.into(youhui_min_ad);
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Reads the module config JSON saved under "moduleConfig" in the "contacts" preferences. gson
	 * must already exist, which initView guarantees by running before initData.
	 */
	private void getModuleSetting() {
		if (sharedPreferences == null) {
			sharedPreferences = getActivity().getSharedPreferences("contacts",
					Context.MODE_PRIVATE);
		}
		String moduleConfig = sharedPreferences.getString("moduleConfig", "");
		if (!moduleConfig.equals("")) {
			ModuleBeans moduleBeans = gson.fromJson(moduleConfig,
					ModuleBeans.class);
			List<ModuleBeans.Module> modules = moduleBeans.getData();
			for (ModuleBeans.Module module : modules) {
				// Matches on this class's fully qualified name. For a match whose mode_extra is
				// "2", TRADING_FRAME_TYPE becomes 2; a non-numeric value is ignored, and with
				// several matches the last parsable one wins.
				if (module.getMode_name().equals(this.getClass().getName())) {
					if (module.getMode_extra() == null) {
						continue;
					}
					if (!module.getMode_extra().equals("")) {
						try {
							CommonValues.TRADING_FRAME_TYPE = Integer
									.valueOf(module.getMode_extra());
						} catch (Exception e) {

						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the top banner from adverModel: playback stops first so the view list can be
	 * replaced, then one ImageView per ad is added and playback restarts. An empty list clears the
	 * banner and leaves it stopped.
	 */
	private void setAdScroll() {
		try {
			mAutoScrollBanner.stopPlay();
			List<AdverModel.Data> ad_list = adverModel.getData();
			if (ad_list != null && ad_list.size() > 0) {
				mAutoScrollBanner.removeAllViews();
				for (int i = 0; i < ad_list.size(); i++) {
					final AdverModel.Data ad_info = ad_list.get(i);
					ImageView img = new ImageView(getActivity());
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					// A ".gif" URL, checked case-insensitively, is loaded as an animated GIF;
					// other images are cached on disk.
					if (ad_info.getImg().toLowerCase().contains(".gif")) {
						Glide.with(getActivity()).load(ad_info.getImg()).asGif()
								.centerCrop()
								.error(R.drawable.commdity_default).into(img);
					} else {
						Glide.with(getActivity()).load(ad_info.getImg())
								.centerCrop()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.error(R.drawable.commdity_default).into(img);
					}
					mAutoScrollBanner.addView(img);
				}
				mAutoScrollBanner.startPlay();
			} else {
				/** 清楚所有的view */
				mAutoScrollBanner.removeAllViews();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Binds one inflated area container. Item i uses views whose ids start with "mode" plus i + 1,
	 * so i = 0 looks up mode1_title, mode1_name, mode1_item_pic, mode1_item_pic2 and mode1_child.
	 * Each item needs at least one recommended entry, and two when the second picture view exists.
	 * The first exception is logged and stops binding the remaining items.
	 */
	protected void bindViewWithData(LinearLayout root_group,
			List<CommdityBean.Area.AreaGoodData> area_goods) {

		try {
			for (int i = 0; i < area_goods.size(); i++) {
				int mode_id = i + 1;
				// 特色购板块头部图标
				ImageView mode_title = (ImageView) root_group
						.findViewById(res.getIdentifier("mode" + mode_id
								+ "_title", "id", getActivity()
								.getPackageName()));
				// 商品头部的描述文字
				TextView mode_name = (TextView) root_group
						.findViewById(res.getIdentifier("mode" + mode_id
								+ "_name", "id", getActivity()
								.getPackageName()));
				// 主商品图片
				ImageView modet_item_pic = (ImageView) root_group
						.findViewById(res.getIdentifier("mode" + mode_id
								+ "_item_pic", "id", getActivity()
								.getPackageName()));
				// 推荐商品图片（一排三个的模块没有这个属性）
				ImageView modet_item_pic2 = (ImageView) root_group
						.findViewById(res.getIdentifier("mode" + mode_id
								+ "_item_pic2", "id", getActivity()
								.getPackageName()));
				// 子view
				LinearLayout mode_item = (LinearLayout) root_group
						.findViewById(res.getIdentifier("mode" + mode_id
								+ "_child", "id", getActivity()
								.getPackageName()));
				// 绑定商品头部图标
				Glide.with(getActivity()).load((area_goods.get(i)).getIcon())
						.into(mode_title);
				// 绑定描述文字
				mode_name.setText((area_goods.get(i)).getDescribe());
				// 绑定主推商品图片
				Glide.with(getActivity())
						.load(area_goods.get(i).getRecommend().get(0)
								.getItempic()).centerCrop()
						.placeholder(R.drawable.commdity_default)
						.error(R.drawable.commdity_default).into(modet_item_pic);

				// findViewById returns null when the container has no _item_pic2 view, which is
				// how the three-item layout skips the second picture.
				if (modet_item_pic2 != null) {// 三排的不绑定图片
					// 绑定推荐商品图片
					Glide.with(getActivity())
							.load(area_goods.get(i).getRecommend().get(1)
									.getItempic()).centerCrop()
							.placeholder(R.drawable.commdity_default)
							.error(R.drawable.commdity_default)
							.into(modet_item_pic2);
				}
				// 需要赚取的金额对象
				BigDecimal needSale = new BigDecimal(area_goods.get(i)
						.getGoods().getItemfee());
				// 已经赚取的金额对象
				BigDecimal alreadySale = new BigDecimal(area_goods.get(i)
						.getGoods().getItemfee2());
				// 你还需要赚取的金额对象
				BigDecimal beneededSale = needSale.subtract(alreadySale);
				// 绑定条转对象
				mode_item.setTag(area_goods.get(i));
				// 绑定点击事件
				mode_item.setOnClickListener(this);
			}
		} catch (Exception e) {
			Log.e("错误提示", e.getMessage());
		}
	}

	/**
	 * Requests the floating ads at position 42. The token is AppUtils.md5 of the sorted query
	 * string with the seconds timestamp and tianhanKey appended directly; with agent_id A, mobile
	 * M, user_id U and time 100 the hashed text is "agent_id=A&mobile=M&position=42&user_id=U100"
	 * followed by the key.
	 */
	private void getCursor() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "42");
		params.addBodyParameter("user_id", CommonValues.iUID);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String string = "agent_id=" + CommonValues.iAgentId + "&mobile="
				+ CommonValues.iMyPhoneNumber + "&position=42" + "&user_id="
				+ CommonValues.iUID + time + CommonValues.tianhanKey;
		params.addBodyParameter("token", AppUtils.md5(string));
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL
				+ "/api/agentad/index", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("************-----------" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jo = new JSONObject(arg0.result);
					System.out.println(arg0.result);
					// Only code 1 is parsed into float_model; any other code shows the server's
					// msg, and only while the fragment is attached.
					if (jo.getInt("code") == 1) {
						float_model = gson.fromJson(arg0.result,
								AdverModel.class);
						mHandler.sendEmptyMessage(2);
					} else if (getActivity() != null) {
						Toast.makeText(getActivity(), jo.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requests the middle ad at position 43, signed the same way as getCursor. CacheMode.NO_CACHE
	 * makes every call hit the network, and tag(this) groups the request under this fragment.
	 */
	private void getMidAd() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String position = "43";
			String string = "agent_id=" + CommonValues.iAgentId + "&mobile="
					+ CommonValues.iMyPhoneNumber + "&position=" + position
					+ "&user_id=" + CommonValues.iUID + time
					+ CommonValues.tianhanKey;
			String token = AppUtils.md5(string);
			OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index")
					.tag(this).cacheKey("adList").cacheMode(CacheMode.NO_CACHE)
					.params("position", position).params("user_id", CommonValues.iUID)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time).params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject jsondata = new JSONObject(response
										.body());
								// Code 1 stores midAdverModel and posts 5 so setMidAd runs on the
								// handler's thread; other codes show the server message while
								// attached.
								if (jsondata.getInt("code") == 1) {
									midAdverModel = gson.fromJson(response
											.body(), AdverModel.class);
									mHandler.sendEmptyMessage(5);
								} else if (getActivity() != null) {
									Toast.makeText(getActivity(),
											jsondata.getString("msg"),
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
	 * Requests the top banner at position 11 with the same signing scheme as getCursor.
	 */
	private void getAdert() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", "11");
		params.addBodyParameter("user_id", CommonValues.iUID);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		params.addBodyParameter("time", time);
		String string = "agent_id=" + CommonValues.iAgentId + "&mobile="
				+ CommonValues.iMyPhoneNumber + "&position=11" + "&user_id="
				+ CommonValues.iUID + time + CommonValues.tianhanKey;
		params.addBodyParameter("token", AppUtils.md5(string));
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL
				+ "/api/agentad/index", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("************-----------" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jo = new JSONObject(arg0.result);
					System.out.println(arg0.result);
					if (jo.getInt("code") == 1) {
						adverModel = gson.fromJson(arg0.result,
								AdverModel.class);
						// ad_list is kept beside adverModel so banner clicks resolve against the
						// same entries setAdScroll displayed.
						ad_list = adverModel.getData();
						mHandler.sendEmptyMessage(0);
					} else if (getActivity() != null) {

						Toast.makeText(getActivity(), jo.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads one goods page by GET. Its token uses MD5.getMD5 over "agent_id=..&mobile=..&page=N"
	 * with time and iKey appended, a different string and key from the ad requests. A
	 * NoSuchAlgorithmException from hashing means no request is sent.
	 */
	private void getCommdityList(String q, String page) {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String u = "agent_id=" + CommonValues.iAgentId + "&mobile="
					+ CommonValues.iMyPhoneNumber + "&page=" + page + time
					+ CommonValues.iKey;
			String token = MD5.getMD5(u);
			OkGo.<String>get(CommonValues.BASEURL + CommonValues.JDHOMAPAGE).tag(this)
					.cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId).params("mobile", CommonValues.iMyPhoneNumber)
					.params("page", page).params("time", time)
					.params("token", token).execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							String s = response.body();
							try {
								commdityBean = gson.fromJson(s,
										CommdityBean.class);
								// Appends this page's goods, while cate, model and area are
								// replaced wholesale by the latest response before message 3 is
								// posted.
								goodsData.addAll(commdityBean.getData()
										.getGoods().getData());
								cate = commdityBean.getData().getCate();
								model = commdityBean.getData().getModel();
								area = commdityBean.getData().getArea();
								System.out.println("测试信息"
										+ commdityBean.toString());
								mHandler.sendEmptyMessage(3);
							} catch (Exception e) {
								System.out.println("造成的错误="+e.getMessage());
								progressLl.setVisibility(View.GONE);
								selectScroll.onRefreshComplete();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String s = response.body();
							progressLl.setVisibility(View.GONE);
							selectScroll.onRefreshComplete();
							// Stepping the page back lets the next pull up retry the failed page:
							// if page 3 fails, current_page becomes 2 and the next pull up
							// requests 3 again.
							if (current_page > 1) {
								current_page--;
							}
							Toast.makeText(
									getActivity(),
									R.string.network_problem,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the four network requests, whose callbacks may finish in any order; getModuleSetting
	 * runs synchronously in between. Depends on initView having created gson and the views.
	 */
	private void initData() {
		getCommdityList("", String.valueOf(current_page));
		getAdert();
		getModuleSetting();
		getCursor();
		getMidAd();
	}

	private void initListener() {
		mAutoScrollBanner.setOnItemClickListener(this);
		youhui_commodity_lv.setOnItemClickListener(this);
		youhui_category_gv.setOnItemClickListener(this);
		youhui_cate_gv.setOnItemClickListener(this);
		selectScroll.setOnRefreshListener(this);
		selectScroll.setOnMyScrollListener(this);
		mall_to_search.setOnClickListener(this);
		youhui_min_ad.setOnClickListener(this);
	}

	/**
	 * Caches resources and gson, finds the views and sizes the goods grid. On a 1080 pixel wide
	 * screen each column is 540 pixels, and the same width is passed to the adapter for its items.
	 */
	private void initView() {
		res = getResources();
		gson = new Gson();
		WindowManager wm = getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		youhui_commodity_lv = (GridView) mother_view
				.findViewById(R.id.youhui_commodity_lv);
		youhui_commodity_lv.setNumColumns(2);
		youhui_commodity_lv.setColumnWidth(width / 2);
		commdityAdapter = new V3CommdityAdapter(getActivity(), goodsData, width / 2);
		youhui_commodity_lv.setAdapter(commdityAdapter);
		mall_search_bg = (RelativeLayout) mother_view
				.findViewById(R.id.mall_search_bg);
		youhui_min_ad = (ImageView) mother_view
				.findViewById(R.id.youhui_min_ad);
		mAutoScrollBanner = (AbSlidingPlayView) mother_view
				.findViewById(R.id.scroll_ad_playview);
		mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);
		progressLl = (LinearLayout) mother_view
				.findViewById(R.id.commdity_progress_bar_ll);
		commidy_area = (LinearLayout) mother_view
				.findViewById(R.id.commidy_area);
		youhui_category_gv = (MyGridView) mother_view
				.findViewById(R.id.youhui_category_gv);
		youhui_cate_gv = (MyGridView) mother_view
				.findViewById(R.id.youhui_cate_gv);
		selectScroll = (PullToRefreshScrollView) mother_view
				.findViewById(R.id.select_scroll);
		// Mode BOTH enables both pull down, which reloads page 1, and pull up, which loads the
		// next page.
		selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
		mYhsc_search_ll = (LinearLayout) mother_view.findViewById(R.id.yhsc_search_ll);
		mall_to_search = (Button) mother_view.findViewById(R.id.mall_to_search);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("fragment_create", "DiscountMallFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// Views must exist before listeners are attached, and both before initData, whose
		// callbacks touch them.
		mother_view = inflater.inflate(R.layout.fragment_v3discountmall, container, false);
		initView();
		initListener();
		initData();
		return mother_view;
	}

	/**
	 * Routes clicks by view id. Ad clicks share one URL convention: a URL starting with "http"
	 * opens BrowserActivity; otherwise the URL is parsed as JSON whose "android" object names an
	 * activity "class" and a "value" string holding a JSON object, each key of which becomes a
	 * string extra. Failures are swallowed.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.youhui_min_ad) {
			try {
				String url = midAdverModel.getData().get(0).getUrl();
				if (url.startsWith("http")) {
					Intent intent4 = new Intent(getActivity(),
							BrowserActivity.class);
					intent4.putExtra("url", url);
					startActivity(intent4);
				} else {
					// For example, a value of {"id":"5"} starts the named class with the extra id
					// set to "5".
					JSONObject adver = new JSONObject(url);
					JSONObject android = adver.getJSONObject("android");
					if (android.getString("class") != null
							&& !android.getString("class").equals("")) {
						Intent android_intent = new Intent(getActivity(),
								Class.forName(android.getString("class")));
						JSONObject android_values = new JSONObject(
								android.getString("value"));
						JSONArray jsonArray = new JSONObject(
								android.getString("value")).names();
						for (int i = 0; i < jsonArray.length(); i++) {
							android_intent.putExtra(jsonArray.getString(i),
									android_values.getString(jsonArray
											.getString(i)));
						}
						startActivity(android_intent);
					}
				}
			} catch (Exception e) {
			}
		} else if (view.getId() == R.id.mall_to_search) {
			startActivity(new Intent(getActivity(),V3SearchHistoryActivity.class));
		} else if (view.getId() == R.id.cursor_content0) {
			AdverModel.Data data = float_model.getData().get(0);
			try {
				String url = data.getUrl();
				if (url.startsWith("http")) {
					Intent intent4 = new Intent(getActivity(),
							BrowserActivity.class);
					intent4.putExtra("url", url);
					startActivity(intent4);
				} else {
					JSONObject adver = new JSONObject(url);
					JSONObject android = adver.getJSONObject("android");
					if (android.getString("class") != null
							&& !android.getString("class").equals("")) {
						Intent android_intent = new Intent(getActivity(),
								Class.forName(android.getString("class")));
						JSONObject android_values = new JSONObject(
								android.getString("value"));
						JSONArray jsonArray = new JSONObject(
								android.getString("value")).names();
						for (int i = 0; i < jsonArray.length(); i++) {
							android_intent.putExtra(jsonArray.getString(i),
									android_values.getString(jsonArray
											.getString(i)));
						}
						startActivity(android_intent);
					}
				}
			} catch (Exception e) {
			}
		} else if (view.getId() == R.id.cursor_cancel0) {
			mother_view.findViewById(R.id.float_cursor0).setVisibility(
					View.GONE);
		} else if (view.getId() == R.id.cursor_content1) {
			AdverModel.Data data = float_model.getData().get(1);
			try {
				String url = data.getUrl();
				if (url.startsWith("http")) {
					Intent intent4 = new Intent(getActivity(),
							BrowserActivity.class);
					intent4.putExtra("url", url);
					startActivity(intent4);
				} else {
					JSONObject adver = new JSONObject(url);
					JSONObject android = adver.getJSONObject("android");
					if (android.getString("class") != null
							&& !android.getString("class").equals("")) {
						Intent android_intent = new Intent(getActivity(),
								Class.forName(android.getString("class")));
						JSONObject android_values = new JSONObject(
								android.getString("value"));
						JSONArray jsonArray = new JSONObject(
								android.getString("value")).names();
						for (int i = 0; i < jsonArray.length(); i++) {
							android_intent.putExtra(jsonArray.getString(i),
									android_values.getString(jsonArray
											.getString(i)));
						}
						startActivity(android_intent);
					}
				}
			} catch (Exception e) {
			}
		} else if (view.getId() == R.id.cursor_cancel1) {
			mother_view.findViewById(R.id.float_cursor1)
					.setVisibility(View.GONE);
		} else {
			CommdityBean.Area.AreaGoodData model_data = (CommdityBean.Area.AreaGoodData) view
					.getTag();
			Intent intent6 = new Intent(getActivity(),
					V3SpecialCommdityCategoryActivity.class);
			intent6.putExtra("url", model_data.getUrl());// 跳转地址
			intent6.putExtra("method", model_data.getMethod());// 跳转请求方式
			intent6.putExtra("order_type", model_data.getFlag());// 刷选标识（业务上处理的）
			startActivity(intent6);
		}
	}

	/**
	 * Handles the three grids: a goods tap opens the detail screen, a floor or category tap opens
	 * the category screen with the request details the target needs.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		System.out.println("点击了");
		if (adapterView.getId() == R.id.youhui_commodity_lv) {// 进入商品详细
			Intent intent = new Intent(getActivity(),
					V3SpecialCommdityDetailActivity.class);
			CommdityBean.GoodData model = (CommdityBean.GoodData) commdityAdapter.getItem(i);
			// Stops here when the adapter returns no goods item for the position.
			if (model == null) {
				return;
			}
			intent.putExtra("id", model.getId());
			intent.putExtra("item_type", model.getItem_type());
			intent.putExtra("url", model.getUrl());
			startActivity(intent);
        } else if (adapterView.getId() == R.id.youhui_category_gv) {// 横向楼层点击
			Intent intent1 = new Intent(getActivity(),
					V3SpecialCommdityCategoryActivity.class);
			CommdityBean.Data.Model model = this.model.get(i);
			intent1.putExtra("url", model.getUrl());
			intent1.putExtra("method", model.getMethod());
			intent1.putExtra("order_type", model.getFlag());
			// The type extra is picked by URL substring in order hot, price, news, so a URL
			// containing both "hot" and "price" gets 1, and one containing none gets no type
			// extra.
			if (model.getUrl().contains("hot")) {
				intent1.putExtra("type", 1);
			} else if (model.getUrl().contains("price")) {
				intent1.putExtra("type", 2);
			} else if (model.getUrl().contains("news")) {
				intent1.putExtra("type", 3);
			}
			startActivity(intent1);
		} else if (adapterView.getId() == R.id.youhui_cate_gv) {
			try {
				Intent cateIntent = new Intent(getActivity(),
						V3SpecialCommdityCategoryActivity.class);
				CommdityBean.Catergory entity = cate.get(i);
				// Category taps always use the fixed allarea path with GET and pass only the
				// category id.
				cateIntent.putExtra("url", "api/v4/allarea");
				cateIntent.putExtra("method", "get");
				cateIntent.putExtra("cate_id", entity.getId());
				startActivity(cateIntent);
			} catch (Exception e) {
				System.out.println("错误的点击信息=" + e.getMessage());
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> scrollView) {
		// Clears the accumulated goods before requesting page 1; the grid shows the refilled list
		// once message 3 calls setList.
		goodsData.clear();
		current_page = 1;
		getCommdityList("", String.valueOf(current_page));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> scrollView) {
		// The page is incremented before the request; onError steps it back if the load fails.
		current_page++;
		getCommdityList("", String.valueOf(current_page));
	}

	@Override
	public void onScroll(int y) {
		// Fades in the search bar background over the first 600 pixels of scroll: y = 300 gives
		// alpha 0.5, and anything beyond 600 stays fully opaque.
		if (y <= 600) {
			float scale = (float) y / 600;
			mall_search_bg.setAlpha(scale);
		} else {
			mall_search_bg.setAlpha(1f);
		}
	}

	/**
	 * Banner click by position, resolved against ad_list from getAdert with the same http or JSON
	 * routing as onClick; errors are swallowed.
	 */
	@Override
	public void onClick(int position) {
		try {
			String url = ad_list.get(position).getUrl();
			if (url.startsWith("http")) {
				Intent intent4 = new Intent(getActivity(), BrowserActivity.class);
				intent4.putExtra("url", url);
				startActivity(intent4);
			} else {
				JSONObject adver = new JSONObject(url);
				JSONObject android = adver.getJSONObject("android");
				if (android.getString("class") != null
						&& !android.getString("class").equals("")) {
					Intent android_intent = new Intent(getActivity(),
							Class.forName(android.getString("class")));
					JSONObject android_values = new JSONObject(
							android.getString("value"));
					JSONArray jsonArray = new JSONObject(
							android.getString("value")).names();
					for (int i = 0; i < jsonArray.length(); i++) {
						android_intent.putExtra(jsonArray.getString(i),
								android_values.getString(jsonArray.getString(i)));
					}
					startActivity(android_intent);
				}
			}
		} catch (Exception e) {
		}
	}
}
