/*
 * Hosts the home page: it inflates the layout, binds views, wires click handlers and asks the
 * server for one page of home data. The network callback stores the JSON, and a main-thread
 * Handler then turns each numbered block into UI. A type 1 block sets the search hint; a type 2
 * block builds the category tab strip, a ViewPager of child fragments and the data for a popup
 * category grid. A parallel path fetches ad entries and fills a sliding ad view. Stored module
 * settings are read from SharedPreferences and copied into global flags in CommonValues. Views
 * must be bound before listeners are set and before data arrives, which fixes the order of calls
 * in onCreateView.
 */
package com.ixronor.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5SearchHistoryActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the header buttons and as the item listener for the popup
 * category grid.
 */
public class V5HomepageFragment830 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message codes for the handler: one for ad data ready, one for home data ready; the handler
     * also handles code 6 for the countdown.
     */
    private static final int INIT_AD = 100;
    private static final int INIT_DATA = 101;
    /**
     * Static, so each new view creation overwrites it, and code holding this class can reach the
     * pager directly.
     */
    public static ViewPager discount_vp;
    /**
     * Only written by handler message 6, which splits the seconds field into hours, minutes and
     * seconds.
     */
    public TextView countdown_hour, countdown_minute, countdown_second, countdown_title;
    //广告轮播控件
    private AbSlidingPlayView v5_ad_playview;
    /**
     * Page number that initData sends to getProduct as the page parameter.
     */
    private int current_page = 1;
    private boolean is_refresh_time = false;
    /**
     * sharedPreferences is opened lazily on the "contacts" file in getModuleSetting; sp is opened
     * in initView on a file named after the agent id and holds the daily clipboard entry.
     */
    private SharedPreferences sharedPreferences, sp;
    private Gson gson;
    //用于横向方向切换的fragment数据，可以更改分类数据来动态改变
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<>();
    //分类页对应的fragment列表
    private ArrayList<Fragment> fragment_List = new ArrayList<>();
    /**
     * One map with pic and name per real category, without the first-page tab, so grid item k
     * matches pager page k+1.
     */
    private ArrayList<HashMap<String, Object>> cate = new ArrayList<>();
    /**
     * Set by the ad request callback and read by setAdScroll once INIT_AD is handled.
     */
    private List<AdverModel.Data> ad_list;
    //fragment的适配器
    public FragmentAdapter fragment_adapter;
    private TextView mall_to_search;
    private Resources res;
    private ImageButton cursor_to_top;
    private PullToRefreshScrollView select_scroll;
    /**
     * Written in the product request callback and read later by the handler when INIT_DATA
     * arrives.
     */
    private JSONObject product_data;
    private ScrollView scroll_view;
    private LinearLayout v5_container, discount_hor;
    private PopupWindow popup_filter;
    private Button dialog_yes_btn, discount_show_grid;
    private TextView dialog_content;
    private ImageButton dialog_ad_cancel;
    private View mother_view, discountmall_favor_list, homepage_sign, homepage_lotery;
    private Dialog search_dialog;
    private long seconds;
    private String date;
    private LayoutInflater layoutinflater;
    /**
     * Today's stored clipboard text, loaded in initData and left as an empty string when nothing
     * is stored for the date key.
     */
    String clipstrings = "";

    /**
     * setUserVisible监听popup的显示隐藏
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("test hidden", "setUserVisibleHint方法");
        // When the page is hidden, an open category popup is closed and the grid button goes back
        // to its closed icon; popup_filter stays null until the first grid click, so the resulting
        // exception is caught and ignored.
        if (!isVisibleToUser) {
            try {
                if (popup_filter.isShowing()) {
                    popup_filter.dismiss();
                    discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
                }
            } catch (Exception e) {
            }
        }
    }

    //设置广告
    private void setAdScroll() {
        try {
            // A null or empty list clears the player; otherwise one ImageView per ad is added in
            // list order and play starts after all are added.
            if (ad_list != null && ad_list.size() > 0) {
                for (int i = 0; i < ad_list.size(); i++) {
                    final AdverModel.Data s = ad_list.get(i);
                    ImageView views = new ImageView(getActivity());
                    views.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The GIF check is a substring test on the lowercased image URL, so
                    // "a.GIF?x=1" counts as a GIF; GIFs load as animations, other images use full
                    // disk caching.
                    if (s.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(getActivity()).load(s.getImg()).asGif().centerCrop()
                                .error(R.drawable.commdity_default).into(views);
                    } else {
                        Glide.with(getActivity()).load(s.getImg())
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.commdity_default).into(views);
                    }
                    v5_ad_playview.addView(views);
                }
                v5_ad_playview.startPlay();
            } else {
                // Any exception in building the views, such as a null image URL, is swallowed and
                // the ad area stays as it was.
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception e) {
        }
    }


    private void getModuleSetting() {
        try {
            // The preferences file is opened on first use only, so this needs an attached activity
            // the first time.
            if (null == sharedPreferences) {
                sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
            }
            String moduleConfig = sharedPreferences.getString("moduleConfig", "");
            // An empty stored string means no module config has been saved, and the global flags
            // keep their current values.
            if (!moduleConfig.equals("")) {
                //读取到保存到sharedPreference里面的json,并且转化成bean就是读了缓存
                ModuleBeans bean = gson.fromJson(moduleConfig, ModuleBeans.class);
                for (ModuleBeans.Module b : bean.getData()) {
                    //判断是不是之前的启动模块，若是的话拿到带图模式，返回的字段
                    if (b.getMode_name().equals(this.getClass().getName())) {
                        if (b.getMode_extra() != null
                                && !b.getMode_extra().equals("")) {
                            // Extra "2,1" sets TRADING_FRAME_TYPE to 2 and HAS_SHARE to true;
                            // extra "3" sets the type to 3 and leaves HAS_SHARE unchanged.
                            if (b.getMode_extra().contains(",")) {
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(b.getMode_extra().split(",")[0]);
                                CommonValues.HAS_SHARE = true;
                            } else {
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(b.getMode_extra());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A bad number in the extra or unparsable JSON ends here, so any entries after the
            // failing one are not applied.
            System.out.println("testpoint");
        }
    }

    private void initData() {
//        初始化剪贴板的信息获取 今天剪贴板的内容
        date = Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.DATE) + "clipdata";
        clipstrings = sp.getString(date, "");
        // The three lists are emptied before the new request, so tabs and grid items from an
        // earlier load are not added again.
        mCategoryCount.clear();
        fragment_List.clear();
        cate.clear();
        // The request is asynchronous, so getModuleSetting runs at once and does not wait for the
        // home data.
        getProduct(String.valueOf(current_page));
//设置模块数据
        getModuleSetting();
    }

    //获取广告设置
    private void getAdert() {
        try {
            // Unix time in seconds; the same value is sent as the time parameter and is part of
            // the signed string.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string is the parameters in alphabetical order, query style, followed
            // directly by time and a key with no separator; position is 11 here and must match the
            // position parameter sent below.
            String tokenkey = AppUtils.md5("agent_id=" + CommonValues.iAgentId
                    + "&mobile=" + CommonValues.iMyPhoneNumber
                    + "&position=" + 11
                    + "&user_id=" + CommonValues.iUID
                    + time + CommonValues.tianhanKey);
            // Tagging the request with this fragment lets OkGo cancel it by tag; NO_CACHE means
            // the response is neither read from nor written to the cache.
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index")
                    .tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("position", "11")
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", tokenkey)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            JSONObject allAdvertObjects = null;
                            try {
                                allAdvertObjects = new JSONObject(response.body());
                                System.out.println(response.body());
                                // This endpoint reports success as the integer 1, unlike the home
                                // data call, which uses a string code.
                                if (allAdvertObjects.getInt("code") == 1) {
                                    AdverModel avm = gson.fromJson(response.body(),
                                            AdverModel.class);
                                    ad_list = avm.getData();
                                    // The list is stored first and the handler is then asked to
                                    // build the views, so setAdScroll always sees the new list.
                                    handler.sendEmptyMessage(INIT_AD);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(),
                                            allAdvertObjects.getString("msg"),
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

    //    获取全部商品的列表数据
    private void getProduct(final String page) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The product token signs agent_id, mobile and page, then time and iKey, which differs
            // from the key used for ads.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + page + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("page", page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject object = new JSONObject(s);
                                // Success means the code string "000000"; a numeric code is read
                                // through getString, so a value such as 0 becomes "0" and is
                                // treated as an error.
                                if (object.getString("code").equals("000000")) {
                                    product_data = object.getJSONObject("data");
                                    // Only the data object is kept; parsing into views is left to
                                    // the handler so it runs on the handler's thread.
                                    handler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    Toast.makeText(CommonValues.getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Unparsable bodies and missing fields end here with only a
                                // printed message, so the page keeps its earlier state.
                                System.out.println("造成的错误=" + e.getMessage());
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
     * Must run after initView, since each of these fields is null until its view is found.
     */
    private void initListener() {
        discount_show_grid.setOnClickListener(this);
        mall_to_search.setOnClickListener(this);
        discountmall_favor_list.setOnClickListener(this);
        homepage_sign.setOnClickListener(this);
        homepage_lotery.setOnClickListener(this);
    }

    //主要：处理获取广告和产品设置
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_AD:
                    //获取到广告数据后，进入该Handler设置滚动消息并且开始滚动广告播放
                    setAdScroll();
                    break;
                //得到全部商品的数据
                case INIT_DATA:
                    if (product_data != null) {
                        // Counts the keys of the data object; the count sets how many numbered
                        // blocks are read below.
                        Iterator<String> it = product_data.keys();
                        int count = 0;
                        while (it.hasNext()) {
                            it.next();
                            count++;
                        }
                        // The data object is read by numeric keys "0" up to count-1. With keys
                        // "0","1","2","3", arrays "0","1","2" and "3" are processed.
                        for (int i = 0; i < count; i++) {
                            try {
                                // A missing numbered key or a bad block throws inside this try, so
                                // only that block is skipped and the loop goes on.
                                JSONArray product = product_data.getJSONArray("" + i);
                                // The block type is taken from the first element of its array.
                                int type = product.getJSONObject(0).getInt("type");
                                switch (type) {
                                    case 1:
                                        // The hint text is also saved as "keyword" in the agent-id
                                        // preferences, the same file that sp reads; commit writes
                                        // synchronously.
                                        mall_to_search.setText(product.getJSONObject(0).getString("key"));
                                        CommonValues.getActivity().
                                                getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE).edit().
                                                putString("keyword", product.getJSONObject(0).getString("key")).commit();
                                        break;
                                    case 2:
                                        //创建出来CategoryTabStrip加入linearlayout展示分类

                                        JSONArray categorys = product.getJSONObject(0).getJSONArray("data");
                                        //根据CategoryListBean的有多少个，就开启fragmentlist多少个
                                        for (int j = 0; j <= categorys.length(); j++) {
                                            //设计数据源
                                            CategoryListBean.Data data = new CategoryListBean.Data();
                                            // The loop runs to length inclusive: with 3 categories
                                            // it makes 4 entries, the first-page tab with id -1
                                            // and then categories 0, 1 and 2 at j = 1, 2, 3.
                                            if (j == 0) {
                                                //第一个是特卖
                                                data.setId(-1);
                                                data.setName(res.getString(R.string.first_page));
                                            } else {
                                                data.setId(categorys.getJSONObject(j - 1).getInt("id"));
                                                data.setName(categorys.getJSONObject(j - 1).getString("name"));
                                                data.setPic(categorys.getJSONObject(j - 1).getString("pic"));
                                                data.setUrl(categorys.getJSONObject(j - 1).getString("url"));
                                            }
                                            // mCategoryCount is filled here, so each
                                            // type 2 block adds its tabs after any already in the
                                            // list.
                                            mCategoryCount.add(data);
                                            // The first-page tab is left out of the grid data,
                                            // which gives the one-page offset that onItemClick
                                            // adds back.
                                            if (j > 0) {
                                                HashMap<String, Object> oneitem = new HashMap<String, Object>();
                                                oneitem.put("pic", categorys.getJSONObject(j - 1).getString("pic"));
                                                oneitem.put("name", data.getName());
                                                cate.add(oneitem);
                                            }
                                        }
                                        //创建顶部的fragment对象添加到fragment_List
                                        int size = mCategoryCount.size();
                                        if (size > 0) {
                                            //每个分类的cate_id通过CategoryRequestBean传给fragment
                                            for (int j = 0; j < size; j++) {
                                                // Page 0 is always the discount mall fragment; every
                                                // later page is a category fragment with that
                                                // category's id and url, loaded with GET.
                                                if (j == 0) {
                                                    V5DiscountMallFragment830 productFragment = new V5DiscountMallFragment830();
                                                    fragment_List.add(productFragment);
                                                } else {
                                                    //初始化V5CategoryFragment,实现fragment切换
                                                    CategoryRequestBean crb = new CategoryRequestBean();
                                                    crb.setCate_id(mCategoryCount.get(j).getId());
                                                    crb.setUrl(mCategoryCount.get(j).getUrl());
                                                    crb.setMethod("get");
                                                    V5CategoryFragment218 categoryFragment = new V5CategoryFragment218(crb);
                                                    categoryFragment.need_cursor = true;
                                                    //把生成的fragment对象添加到list中.可以展示,并且通过CategoryTabStrip关联起来
                                                    fragment_List.add(categoryFragment);
                                                }
                                            }
                                        }
                                        // Uses this fragment's child manager, since the pages
                                        // are nested inside this fragment.
                                        fragment_adapter = new FragmentAdapter(getChildFragmentManager(), fragment_List);
                                        discount_vp.setAdapter(fragment_adapter);
//                                分类标签栏
                                        CategoryTabStrip pagerTabStrip = new CategoryTabStrip(CommonValues.getActivity());
                                        pagerTabStrip.setViewPager(discount_vp, mCategoryCount);
                                        discount_hor.addView(pagerTabStrip);
                                        break;
                                }
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                        }
                    }
                    break;
                // With seconds = 3725 the fields show 1, 2 and 5: 3725 / 3600 = 1, 3725 % 3600 =
                // 125, 125 / 60 = 2 and 125 % 60 = 5.
                case 6:
                    countdown_hour.setText(seconds / 3600 + "");
                    countdown_minute.setText(seconds % 3600 / 60 + "");
                    countdown_second.setText(seconds % 3600 % 60 + "");
                    break;
                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, since the fragment manager adds the
        // returned view itself.
        mother_view = inflater.inflate(R.layout.fragment_v5_homepage_830, container, false);

        // Views are bound first, then listeners set, then data requested, so the callbacks find
        // every field they use set.
        initView();
        initListener();
        initData();

        return mother_view;
    }

    private void initView() {
        gson = new Gson();
        res = getResources();
        // Opens the preferences file named after the agent id, the same file the type 1 block
        // writes its keyword to.
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        discountmall_favor_list = mother_view.findViewById(R.id.discountmall_favor_list);

        mall_to_search = (TextView) mother_view.findViewById(R.id.mall_to_search);
        discount_hor = (LinearLayout) mother_view.findViewById(R.id.discount_hor);
        discount_show_grid = (Button) mother_view.findViewById(R.id.discount_show_grid);//展示扩展图标
        discount_vp = (ViewPager) mother_view.findViewById(R.id.discount_vp);
        // Keeps two pages on each side of the current one alive, so nearby category fragments keep
        // their state while swiping.
        discount_vp.setOffscreenPageLimit(2);
        homepage_sign = mother_view.findViewById(R.id.homepage_sign);
        homepage_lotery = mother_view.findViewById(R.id.homepage_lotery);
        // For this agent id the sign and lottery entries are hidden with INVISIBLE, so they keep
        // their layout space.
        if (CommonValues.iAgentId.equals("9848")) {
            homepage_sign.setVisibility(View.INVISIBLE);
            homepage_lotery.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only calls the parent; nothing is refreshed when the page comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discountmall_favor_list://点击收藏按钮，跳转收藏列表
                // An empty phone number means no bound user: the binding screen is opened by class
                // name through reflection, and if that class cannot be loaded the tap does
                // nothing.
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception m) {
                    }
                } else {
                    startActivity(new Intent(CommonValues.getActivity(), V5StockActivity.class));
                }
                break;

            case R.id.discount_show_grid:
                // The popup grid is built once on first tap with the current category data and is
                // reused afterwards; it is not focusable, so it does not take input focus.
                if (popup_filter == null) {
                    MyGridView mgv = new MyGridView(CommonValues.getActivity());
                    mgv.setNumColumns(5);
                    mgv.setAdapter(new HomepageModuleAdapter(getActivity(), cate));
                    mgv.setOnItemClickListener(this);
                    mgv.setBackgroundColor(res.getColor(R.color.white));
                    mgv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//插入的GridView布局参数
                    popup_filter = new PopupWindow(mgv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                }
                // Each tap toggles the popup, and the button icon shows whether it is open or
                // closed.
                if (popup_filter.isShowing()) {
                    popup_filter.dismiss();
                    discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
                } else {
                    popup_filter.showAsDropDown(discount_show_grid);
                    discount_show_grid.setBackgroundResource(R.drawable.icon_open_grid);
                }
                break;
            //搜索商品
            case R.id.mall_to_search:
                startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity218.class));
                break;
            case R.id.dialog_yes_btn:
                search_dialog.dismiss();
                Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                intent.putExtra("url", "api/v5/allarea/type/Search");
                // The keyword is the button tag as text, so a null tag is sent as "null".
                intent.putExtra("keyword", String.valueOf(v.getTag()));
                intent.putExtra("title", res.getString(R.string.search_result));
                intent.putExtra("is_need_filter", true);
                startActivity(intent);
                break;

            case R.id.homepage_sign:
                // The same empty-phone check as the favorites button guards the sign page; a bound
                // user gets a browser page with phone, user id and agent id in the query string.
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception m) {
                    }
                } else {
                    Intent signintent = new Intent(getActivity(), BrowserActivity.class);
                    signintent.putExtra("url", "http://static.app-site.example/app/sign.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                    signintent.putExtra("title", res.getString(R.string.sign));
                    startActivity(signintent);
                }
                break;
            case R.id.homepage_lotery:
                // Same guard as sign; a bound user gets the lottery page with the same three query
                // values.
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception m) {
                    }
                } else {
                    Intent loteryintent = new Intent(getActivity(), BrowserActivity.class);
                    loteryintent.putExtra("url", "http://static.app-site.example/app/prize.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                    loteryintent.putExtra("title", res.getString(R.string.lotery));
                    startActivity(loteryintent);
                }
                break;
        }
    }

    //实现popuwindow点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid item k is category k, which sits at pager page k+1 because page 0 is the first-page
        // tab; for example, tapping the third item opens page 3.
        popup_filter.dismiss();
        discount_vp.setCurrentItem(position + 1);
        discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
    }

}
