/*
 * Builds the V5 home page: a search keyword box, an ad carousel, a horizontal category tab strip
 * and a ViewPager with one page per category. onCreateView inflates the layout and runs initView,
 * initListener and initData in that order, because initData needs the prefs and Gson that initView
 * sets up. Network callbacks store their parsed results in fields and post a message to the
 * handler, and the handler builds the views from those fields. The field cate feeds the grid
 * popup, and the category list feeds the pager and tab strip; both lists are cleared and refilled
 * in place each time category data arrives.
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
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5SearchHistoryActivity826;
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

public class V5HomepageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mother_view;//主view
    private LinearLayout discount_hor;//横向滚动控件
    private Button discount_show_grid;//宫格展示分组按钮
    public TextView countdown_hour;
    public TextView countdown_minute;
    public TextView countdown_second;
    public TextView countdown_title;
    /**
     * Static, so it is shared by every instance of this fragment and by any code that reads it
     * statically; initView reassigns it on each view creation.
     */
    public static ViewPager discount_vp;//viewpager容器
    private SharedPreferences sp;//全局公共存储
    private Gson gson;//gson解析工具
    private Resources res;//资源
    private PopupWindow popup_filter;// 过滤筛选窗口
    private TextView mall_to_search;//搜索词
    public FragmentAdapter fragment_adapter;//分页fragment适配器
    private LayoutInflater layoutinflater;//控件解析器
    private Dialog search_dialog;//搜索历史窗口
    private ImageButton dialog_ad_cancel;
    private Button dialog_yes_btn;
    private TextView dialog_content;
    private ScrollView scroll_view;
    private LinearLayout v5_container;
    private PullToRefreshScrollView select_scroll;//下拉刷新逻辑
    private AbSlidingPlayView v5_ad_playview;
    private ImageButton cursor_to_top;
    /**
     * Only page "1" is ever requested, from initData.
     */
    private int current_page=1;//首页固定为第一页
    private long seconds;
    private JSONObject product_data;
    private SharedPreferences sharedPreferences;
    private boolean is_refresh_time=false;
    /**
     * Grid-popup rows holding pic, name and url, one per server category. It has no "hot" entry,
     * so cate index i matches pager page i+1.
     */
    ArrayList<HashMap<String, Object>> cate = new ArrayList<HashMap<String,Object>>();
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<CategoryListBean.Data>();//非常重要的变量，用来缓存分类列表
    private View discountmall_favor_list;//特卖商品
    private List<AdverModel.Data> ad_list;
    //list资源缓存
    private ArrayList<Fragment> fragment_List=new ArrayList<Fragment>();

    /**
     * When the fragment becomes hidden, any open category grid popup is closed and the toggle icon
     * is reset to its closed state. If the popup has not been built yet, the exception that
     * follows is caught and nothing changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("test hidden","setUserVisibleHint方法");
        if(!isVisibleToUser){
            try {
                if(popup_filter.isShowing()){
                    popup_filter.dismiss();
                    discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
                }
            }catch (Exception e){}
        }

    }

    /**
     * Message codes for the handler: INIT_AD renders ads from ad_list, and INIT_DATA renders the
     * home config from product_data.
     */
    private static final int INIT_AD = 100;
    private static final int INIT_DATA = 101;
    /**
     * Turns the data stored by the network callbacks into views. Case 6 formats the seconds field
     * as hours, minutes and seconds.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_AD://初始广告
                    setAdScroll();
                    break;
                case INIT_DATA://初始化配置
                    if(product_data!=null){
                        //解析返回的json数据
                        Iterator it =product_data.keys();
                        // The data object is walked by counting its keys and then reading keys "0"
                        // to count-1. This assumes the keys are consecutive numeric strings. A
                        // missing index throws, and the catch inside the loop lets the other
                        // indexes still be processed.
                        int json_count=0;
                        while (it.hasNext()) {
                            it.next();
                            json_count++;
                        }
                        //1 搜索框显示搜索关键词
                        //2 分页显示所有的一级分类及子集

                        for(int i=0;i<json_count;i++){
                            try{
                                // The first object of each array has an int "type" that picks the
                                // handling: 1 is the search keyword, 2 is the category list, and
                                // any other value is ignored.
                                JSONArray each_array=product_data.getJSONArray(""+i);
                                switch (each_array.getJSONObject(0).getInt("type")) {
                                    case 1:{//搜索关键字
                                        mall_to_search.setText(each_array.getJSONObject(0).getString("key"));
                                        // The keyword is also saved as "keyword" in the agent-id
                                        // prefs file, using a blocking commit.
                                        CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE).edit().putString("keyword", each_array.getJSONObject(0).getString("key")).commit();
                                        break;
                                    }
                                    case 2:{//初始化横向滚动条
                                        JSONArray module_array=each_array.getJSONObject(0).getJSONArray("data");
                                        // All three lists are emptied before refilling, so a
                                        // second INIT_DATA replaces the categories instead of
                                        // appending to them. cate is cleared in place, so an
                                        // existing grid adapter that holds it sees the new rows.
                                        mCategoryCount.clear();
                                        cate.clear();
                                        fragment_List.clear();
                                        //拿到数据，进行界面渲染
                                        //特别注意：第一个面板固定位置显示热卖百货
                                        for (int a=0;a<=module_array.length();a++) {
                                            // The loop runs length+1 times. Index 0 is a fixed
                                            // "hot" entry with id -1, and index a>0 copies server
                                            // item a-1. Example: 3 server categories give 4 tab
                                            // entries, hot plus 3, and 3 cate rows.
                                            CategoryListBean.Data item=new CategoryListBean.Data();
                                            if (a==0) {
                                                item.setId(-1);
                                                item.setName(res.getString(R.string.hot));
                                            }else {
                                                item.setId(module_array.getJSONObject(a-1).getInt("id"));
                                                item.setName(module_array.getJSONObject(a-1).getString("name"));
                                                item.setPic(module_array.getJSONObject(a-1).getString("pic"));
                                                item.setUrl(module_array.getJSONObject(a-1).getString("url"));
                                                HashMap<String, Object> oneitem = new HashMap<String, Object>();
                                                oneitem.put("pic",module_array.getJSONObject(a-1).getString("pic"));
                                                oneitem.put("name",module_array.getJSONObject(a-1).getString("name"));
                                                oneitem.put("url",module_array.getJSONObject(a-1).getString("url"));
                                                cate.add(oneitem);
                                            }
                                            mCategoryCount.add(item);
                                        }
                                        // Pages are built in tab order: page 0 is the discount
                                        // mall, and each later page is a category fragment whose
                                        // request uses that category's id and url with the "get"
                                        // method. Example: 3 server categories give 4 pages.
                                        int cateSize=mCategoryCount.size();
                                        if(cateSize>0){
                                            for(int g=0;g<cateSize;g++){
                                                if(g==0){
                                                    //首个 固定为热卖百货
                                                    fragment_List.add(new V5DiscountMallFragment());
                                                }else {
                                                    CategoryRequestBean requestBean=new CategoryRequestBean();
                                                    requestBean.setCate_id(mCategoryCount.get(g).getId());
                                                    requestBean.setUrl(mCategoryCount.get(g).getUrl());
                                                    requestBean.setMethod("get");
                                                    V5CategoryFragment fragment=new V5CategoryFragment(requestBean);
                                                    fragment.need_cursor=true;
                                                    fragment_List.add(fragment);
                                                }
                                            }
                                        }
                                        // The adapter is recreated over the rebuilt fragment list
                                        // and uses the child fragment manager, since these pages
                                        // live inside this fragment.
                                        fragment_adapter=new FragmentAdapter(getChildFragmentManager(), fragment_List);
                                        discount_vp.setAdapter(fragment_adapter);

                                        // The tab strip gets the same mCategoryCount list as the
                                        // pager, so tab i and page i refer to the same category.
                                        // Each INIT_DATA adds a new strip view to discount_hor.
                                        CategoryTabStrip categoryTabStrip=new CategoryTabStrip(CommonValues.getActivity());
                                        categoryTabStrip.setViewPager(discount_vp,mCategoryCount);
                                        discount_hor.addView(categoryTabStrip);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }catch (Exception ex){
                                System.out.println(ex.getMessage());
                            }
                        }
                    }
                    break;
                case 6:
                    // Example: seconds = 3725 shows 1 hour, 3725%3600/60 = 2 minutes and
                    // 3725%3600%60 = 5 seconds. The values are not zero-padded.
                    countdown_hour.setText(seconds/3600+"");
                    countdown_minute.setText(seconds%3600/60+"");
                    countdown_second.setText(seconds%3600%60+"");
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * 设置广告滚动
     */
    private void setAdScroll() {
        // All exceptions, including image-loading setup errors, are swallowed here, so a failure
        // leaves the carousel as it was.
        try {
            //判断广告长度
            if(ad_list!=null&&ad_list.size()>0){
                for (int i = 0; i <ad_list.size(); i++) {
                    AdverModel.Data model = ad_list.get(i);
                    ImageView view=new ImageView(getActivity());
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The GIF path is chosen by a case-insensitive ".gif" substring anywhere in
                    // the URL. GIFs load without an explicit disk cache strategy, and other images
                    // cache both source and result on disk.
                    if(model.getImg().toLowerCase().contains(".gif")){
                        Glide.with(getActivity())
                                .load(model.getImg())
                                .asGif()
                                .centerCrop()
                                .error(R.drawable.commdity_default)
                                .into(view);
                    }else{
                        Glide.with(getActivity())
                                .load(model.getImg())
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.commdity_default)
                                .into(view);
                    }
                    // Ad views are appended to the play view and never removed first, so each
                    // INIT_AD adds to whatever is already there. The list order sets the carousel
                    // order.
                    v5_ad_playview.addView(view);
                }
                v5_ad_playview.startPlay();
            }else{
                // An empty or null ad list clears the carousel.
                v5_ad_playview.removeAllViews();
            }


        } catch (Exception e) {
        }
    }

    /**
     * Reads the module config JSON from the "contacts" prefs and applies the entry whose mode_name
     * equals this class's fully qualified name. Gson must already be set, so initView has to run
     * first.
     */
    private void getModuleSetting(){
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getActivity()
                        .getSharedPreferences("contacts", Context.MODE_PRIVATE);
            }
            String moduleConfig = sharedPreferences.getString("moduleConfig", "");
            // An empty stored config skips parsing. Any parse error is swallowed by the outer
            // catch, which also ends the loop.
            if (!moduleConfig.equals("")) {
                ModuleBeans moduleBeans = gson.fromJson(moduleConfig, ModuleBeans.class);
                for (ModuleBeans.Module module : moduleBeans.getData()) {
                    if (module.getMode_name().equals(this.getClass()
                            .getName())) {
                        if (module.getMode_extra()==null||module.getMode_extra().equals(""))
                            continue;
                        // The check uses "contains", so any extra holding the digit 5, such as
                        // "15", turns sharing on. Otherwise the whole extra is parsed as an int,
                        // so "3" sets the trading frame type to 3. A non-numeric extra throws, the
                        // outer catch takes it, and later modules are not checked.
                        if (module.getMode_extra().contains("5")) {//设置是否显示分享
                            CommonValues.HAS_SHARE = true;
                        } else {//当前模块对应的交易框
                            CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(module.getMode_extra());
                        }
                    }
                }
            }
        }catch (Exception e){}
    }


    /**
     * Builds a per-day prefs key from the month and day. Calendar.MONTH is zero-based, so 10 March
     * gives "2:10clipdata". The key reads clipstrings, then the home data request and the module
     * settings follow.
     */
    private void initData() {
        date = Calendar.getInstance().get(Calendar.MONTH)
                + ":"
                + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                + "clipdata";
        clipstrings = sp.getString(date, "");
        getProduct(String.valueOf(current_page));
        getModuleSetting();
    }

    /**
     * 获取所有广告图
     */
    private void getAdert() {
        try {
            String mobile = CommonValues.iMyPhoneNumber;
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string lists agent_id, mobile, position and user_id in alphabetical key
            // order, then appends the Unix time in seconds and a key from CommonValues. Its MD5 is
            // sent as token next to the same values, so the parameters must match the signed text
            // exactly.
            String sign = "agent_id=" + CommonValues.iAgentId + "&mobile=" + mobile + "&position=11&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = AppUtils.md5(sign);
            // The request is tagged with this fragment, so OkGo can cancel it by tag. NO_CACHE
            // means the cacheKey is never used to serve a stored response.
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("position", "11", new boolean[0])
                    .params("user_id", CommonValues.iUID, new boolean[0])
                    .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])
                    .params("agent_id", CommonValues.iAgentId, new boolean[0])
                    .params("time", time, new boolean[0])
                    .params("token", token, new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                System.out.println(response.body());
                                // This endpoint signals success with the int code 1. On success
                                // the ads go to ad_list and rendering is posted through INIT_AD.
                                // On any other code the server's msg is toasted, but only while
                                // the fragment is still attached.
                                if (object.getInt("code") == 1) {
                                    AdverModel model = gson.fromJson(response.body(), AdverModel.class);
                                    ad_list = model.getData();
                                    handler.sendEmptyMessage(INIT_AD);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * 获取完整产品列表
     * @param page
     */
    private void getProduct(final String page) {
        // Fetches the home configuration for the given page and hands its data object to the
        // handler.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signature follows the same scheme as the ad request: agent_id, mobile and page
            // in order, then the time in seconds and a key from CommonValues, hashed with MD5.
            // Example for page 1: "agent_id=A&mobile=M&page=1" followed by the time and the key.
            String sign = "agent_id=" + CommonValues.iAgentId + "&mobile="
                    + CommonValues.iMyPhoneNumber + "&page=" + page + time + CommonValues.iKey;
            String token = MD5.getMD5(sign);
            OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE).tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId, new boolean[0])
                    .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])
                    .params("page", page, new boolean[0])
                    .params("time", time, new boolean[0])
                    .params("token", token, new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String content = response.body();//返回的结果
                            // The raw body is stored under "V5HomepageFragment" before the code is
                            // checked, so a failure response also overwrites the stored copy.
                            sp.edit().putString("V5HomepageFragment", content).commit();
                            try {
                                JSONObject object = new JSONObject(content);
                                // Unlike the ad endpoint, success here is the string code
                                // "000000", and it is compared as text.
                                if (object.getString("code").equals("000000")) {
                                    //解析json
                                    product_data = object.getJSONObject("data");
                                    // Rendering happens in handleMessage under INIT_DATA, which
                                    // reads product_data. The field must be set before the message
                                    // is sent.
                                    handler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    Toast.makeText(CommonValues.getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                System.out.println("造成的错误=" + ex.getMessage());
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
     * 初始点击监听
     */
    private void initListener() {
        // These views must already be found by initView, otherwise registering listeners on them
        // would throw.
        discount_show_grid.setOnClickListener(this);
        mall_to_search.setOnClickListener(this);
        discountmall_favor_list.setOnClickListener(this);
    }

    /**
     * 初始化控件配置
     */
    private void initView() {
        // Everything later relies on these: gson is used by getModuleSetting and the ad parser,
        // res by INIT_DATA and the popup, and sp by initData and getProduct.
        gson = new Gson();
        res = getResources();
        // The prefs file is named after the agent id, so each agent keeps its own stored keyword
        // and home data.
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        discountmall_favor_list = mother_view.findViewById(R.id.discountmall_favor_list);
        mall_to_search = (TextView) mother_view.findViewById(R.id.mall_to_search);
        discount_hor = (LinearLayout) mother_view.findViewById(R.id.discount_hor);
        discount_show_grid=(Button) mother_view.findViewById(R.id.discount_show_grid);
        discount_vp = (ViewPager) mother_view.findViewById(R.id.discount_vp);
        // Keeps two pages on each side of the current one alive, so nearby category fragments are
        // not rebuilt when the user swipes back.
        discount_vp.setOffscreenPageLimit(2);

    }

    /**
     * 初始vierw
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is not attached here; the framework attaches the returned view itself.
        mother_view=inflater.inflate(R.layout.fragment_v5_homepage, container, false);
        initView();
        initListener();
        // initData is last because its requests and settings use the fields initView and
        // initListener have just set.
        initData();
        return mother_view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the stock screen.
            case R.id.discountmall_favor_list:{
                /**
                 * 进入收藏夹
                 */
                startActivity(new Intent(CommonValues.getActivity(), V5StockActivity.class));
                break;
            }
            case R.id.discount_show_grid:{
                // The grid popup is built once, on the first click, from cate. Later category
                // refreshes reach it because cate is refilled in place. Five columns, and the grid
                // is the popup's content.
                if (popup_filter==null) {
                    MyGridView gridView = new MyGridView(CommonValues.getActivity());
                    gridView.setNumColumns(5);
                    gridView.setOnItemClickListener(this);
                    gridView.setAdapter(new HomepageModuleAdapter(getActivity(), cate));
                    gridView.setBackgroundColor(res.getColor(R.color.white));
                    gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. The popup is not
                    // focusable, so touches outside it still reach the page.
                    popup_filter=new PopupWindow(gridView, -1, -2, false);
                }
                // The click toggles the popup, and the button icon follows its state: open while
                // shown, closed while hidden.
                if(popup_filter.isShowing()){
                    popup_filter.dismiss();
                    discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
                }else {
                    popup_filter.showAsDropDown(discount_show_grid);
                    discount_show_grid.setBackgroundResource(R.drawable.icon_open_grid);
                }



                break;
            }
            case R.id.mall_to_search:{
                startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity826.class));
                break;
            }
            // Confirming the search dialog opens the category screen in search mode. The keyword
            // comes from the clicked view's tag, and a null tag becomes the text "null".
            case R.id.dialog_yes_btn:{
                search_dialog.dismiss();
                //此处加入搜索
                Intent intent=new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                intent.putExtra("url", "api/v5/allarea/type/Search");
                intent.putExtra("keyword", String.valueOf(view.getTag()));
                intent.putExtra("title",res.getString(R.string.search_result));
                intent.putExtra("is_need_filter", true);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
    /**
     * Filled in initData from the per-day prefs key stored in date.
     */
    String clipstrings="";
    private String date;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        popup_filter.dismiss();
        // Grid item i maps to page i+1, because page 0 is the fixed hot page that has no grid
        // item. Example: tapping the first grid cell (i = 0) opens page 1, the first server
        // category.
        discount_vp.setCurrentItem(i+1);
        discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
    }
}
