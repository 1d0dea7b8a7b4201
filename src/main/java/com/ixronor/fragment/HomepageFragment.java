/*
 * Builds a home screen from three independent network calls: a top banner ad list, a module ad
 * list and a recommended product list. Each response is parsed into a field, and a message to the
 * handler then rebuilds the matching view on the main thread: the banner slider, the paged menu
 * grid or the product slider. The menu grid merges fixed entries, filtered by a stored config,
 * with module ads, and splits them into pages of eight. Clicks are routed back to those fields by
 * position, so each click handler depends on the field that its section was built from.
 * onCreateView must bind views and helpers before the requests start, because the callbacks use
 * them.
 */
package com.ixronor.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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
import com.ixronor.activity.ChongZhiActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizantalPagerAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.HomepageProductListBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.valreno.activity.ShipinMemberPurchaseActivity;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomepageFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener
        , AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Message codes for the handler: 100 rebuilds the banner, 101 the module grid and 102 the
     * product slider.
     */
    private static final int SET_BOTTOM_AD = 102;
    private static final int SET_TOP_AD = 100;
    /**
     * Filled by getModule when the ad call returns code 1, and read by initModule. While it is
     * null, the grid shows only the fixed entries.
     */
    protected AdverModel module_adverModel;
    /**
     * Filled by getProduct. Both initProduct and onClick(int) index into its data list, so a click
     * position matches the order in which items were added.
     */
    protected HomepageProductListBean homepage_product;
    private View mother_view;
    private LayoutInflater inflater;
    private Resources res;
    private Gson gson;
    private ViewPager homepage_vp;
    private AbSlidingPlayView homepage_ad_view;
    private AbSlidingPlayView homepage_product_sv;

    /**
     * Filled by getTopAd, then read by initBanner to build the slides and by the banner click
     * listener to find each slide's target.
     */
    private AdverModel top_adverModel;

    private static final int SET_MODULE_AD = 101;


    /**
     * Flat list of grid entries with the keys pic, name and url. onItemClick finds an entry at
     * page*8+position, so the list order must match the order used to fill the pages.
     */
    private ArrayList<HashMap<String, Object>> module_model;
    private ArrayList<GridView> gridlist;
    /**
     * Comma-separated pieces of the stored config's extra field, each meant to be a zero-based
     * index of a fixed entry to hide.
     */
    private String[] mode_extra;
    private SharedPreferences sharedPreferences;
    /**
     * The handler is created on the thread that builds the fragment, so every rebuild runs there
     * even though network callbacks post the messages.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_TOP_AD:

                    initBanner();
                    break;
                case SET_MODULE_AD:

                    // The response can arrive after the fragment has detached. initModule needs
                    // the activity for preferences and for creating the GridViews, so it is
                    // skipped in that case.
                    if (getActivity() != null) {
                        initModule();
                    }
                    break;
                case SET_BOTTOM_AD:
                    initProduct();
                    break;

            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // Inflated before initView, which looks up every child view from mother_view.
        mother_view = inflater.inflate(R.layout.fragment_homepage, container, false);

        // Order matters: initView sets gson, res, inflater and the views, and initListener and the
        // request callbacks in initData rely on all of them.
        initView();
        initListener();
        initData();
        return mother_view;
    }

    protected void initProduct() {
        try {
            // Playback is stopped before the children are replaced, and it is restarted only when
            // at least one item was added.
            homepage_product_sv.stopPlay();
            List<HomepageProductListBean.DataDetail> list = homepage_product.getData();
            // A null or empty list clears the slider instead of keeping the previous products.
            if (list != null && list.size() > 0) {
                homepage_product_sv.removeAllViews();
                for (int i = 0; i < list.size(); i++) {

                    // Inflated without a parent, because the slider takes ownership of the view in
                    // addView.
                    View view = inflater.inflate(R.layout.item_homepage_product, null);

                    TextView item_title_tv = view.findViewById(R.id.item_title_tv);
                    TextView item_teal_price_tv = view.findViewById(R.id.item_teal_price_tv);
                    TextView tmallprice_tv = view.findViewById(R.id.item_sales_tv);
                    TextView item_buy_iv = view.findViewById(R.id.item_buy_iv);

                    //添加中滑线
                    tmallprice_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    //ItemPrice 使用字段3
                    item_buy_iv.setText(list.get(i).getItemfee3());
                    //item teal price 使用字段2
                    item_teal_price_tv.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + list.get(i).getItemfee2());
                    item_title_tv.setText("      " + list.get(i).getTitle());

                    ImageView item_label = view.findViewById(R.id.item_label);
                    // Types 1 to 3 each pick a price-prefix string and a label icon. Any other
                    // value leaves the strike-through text and the label as the layout defines
                    // them.
                    switch (list.get(i).getItem_type()) {
                        case 1:
                            tmallprice_tv.setText(res.getString(R.string.tmalllprice) + res.getString(R.string.dollar) + list.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_tm);
                            break;
                        case 2:
                            tmallprice_tv.setText(res.getString(R.string.tbprice) + res.getString(R.string.dollar) + list.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_tb);
                            break;
                        case 3:
                            tmallprice_tv.setText(res.getString(R.string.jdprice) + res.getString(R.string.dollar) + list.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_jd);
                            break;
                        default:

                            break;
                    }
                    ImageView item_icon_iv = view.findViewById(R.id.item_icon_iv);
                    // Images load asynchronously, so an item can appear before its picture
                    // arrives.
                    Glide.with(getActivity()).load(list.get(i).getItempic()).into(item_icon_iv);
                    homepage_product_sv.addView(view);
                    //产品滚动栏
                }
                homepage_product_sv.startPlay();

            } else {
                homepage_product_sv.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block, so the navigation dots stay hidden even when building failed.
        homepage_product_sv.setNavVisibility(false);
        //靠底部区域滚动栏产品

    }

    private void initModule() {
        module_model = new ArrayList<>();
        // Loaded lazily on the first rebuild, because the activity is needed to open the
        // preferences.
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("contacts", Activity.MODE_PRIVATE);  //私有数据

        }
        // An empty default means no config was stored. In that case no fixed entries are added at
        // all, and only ads can fill the grid.
        String cycle_item_string = sharedPreferences.getString("moduleConfig", "");

        String[] itemName = getResources().getStringArray(R.array.homepage_fixed_array);

        
        // For this agent id, a different array supplies the fixed names; onItemClick makes the
        // same swap so that names still match.
        if(CommonValues.iAgentId.equals("7083")){
            itemName=getResources().getStringArray(R.array.huijihui_homepage_fixed_array);
        }
        // Icons pair with itemName by index, so itemName[i] is shown with icons[i].
        int[] icons = new int[]{R.drawable.icon_shipin, R.drawable.icon_huafei, R.drawable.icon_qiandao, R.drawable.icon_choujiang};
        if (!cycle_item_string.equals("")) {
            ModuleBeans moduleBeans = gson.fromJson(cycle_item_string, ModuleBeans.class);
            List<ModuleBeans.Module> lists = moduleBeans.getData();
            for (ModuleBeans.Module bean : lists) {

                // Only config modules whose mode_name equals this class's fully qualified name
                // apply. Each matching module adds its entries again.
                if (bean.getMode_name().equals(this.getClass().getName())) {
                    if (bean.getMode_extra() != null && !bean.getMode_extra().equals("")) {
                        try {
                            List<Integer> mylist = new ArrayList<>();
                            // For example, "1,3" hides fixed entries 1 and 3 and keeps 0 and 2. A
                            // piece such as " 2" with a space fails Integer.valueOf and is
                            // skipped, so that entry stays visible.
                            mode_extra = bean.getMode_extra().split(",");

                            if (mode_extra != null && mode_extra.length != 0) {
                                for (int i = 0; i < mode_extra.length; i++) {
                                    try {
                                        mylist.add(Integer.valueOf(mode_extra[i]));
                                    } catch (NumberFormatException e) {
                                        System.out.println(e.getMessage());
                                    }
                                }
                            }
                            for (int i = 0; i < itemName.length; i++) {

                                // i is boxed to an Integer, so contains compares it by value
                                // against the parsed indices.
                                if (!mylist.contains(i)) {
                                    HashMap<String, Object> item = new HashMap<>();
                                    item.put("pic", icons[i]);
                                    item.put("name", itemName[i]);
                                    item.put("url", "");
                                    module_model.add(item);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    } else {
                        //模块模式对，但是显示模式不正确时显示所有子项
                        for (int i = 0; i < itemName.length; i++) {
                            HashMap<String, Object> item = new HashMap<>();
                            item.put("pic", icons[i]);
                            item.put("name", itemName[i]);
                            item.put("url", "");
                            module_model.add(item);
                        }
                    }
                }
            }
        }


        //判断广告是否存在
        if (module_adverModel != null) {
            for (int i = 0; i < module_adverModel.getData().size(); i++) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("pic", module_adverModel.getData().get(i).getImg());
                item.put("name", module_adverModel.getData().get(i).getName());
                item.put("url", module_adverModel.getData().get(i).getUrl());
                module_model.add(item);
            }
        }

        // Ceiling division by eight: 10 entries give (10+7)/8 = 2 pages, holding 8 and 2 entries.
        // 0 entries give 0 pages and an empty pager.
        int count = (module_model.size() + 7) / 8;
        //Fragment(Homepage布局里的vp装了若干Gridview)
        gridlist = new ArrayList<GridView>();
        for (int pageIndex = 0; pageIndex < count; pageIndex++) {
            GridView grid = new GridView(getActivity());
            //取消GridView中Item选中时默认的背景色
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            grid.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            grid.setNumColumns(4);
            // The page index is stored as the tag, and onItemClick reads it back to turn a cell
            // position into a module_model index.
            grid.setTag(pageIndex);
            // Every page shares this fragment as its click listener.
            grid.setOnItemClickListener(this);
            //每页数据源(最后一次得数量<=8)
            ArrayList<HashMap<String, Object>> mylist = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                int index = pageIndex * 8 + i;
                // The last page gets only the entries that remain, so it can hold fewer than eight
                // cells.
                if (index < module_model.size())
                    mylist.add(module_model.get(index));
            }
            grid.setAdapter(new HomepageModuleAdapter(getActivity(), mylist));
            gridlist.add(grid);
        }
        // A new adapter replaces all pages on every rebuild.
        homepage_vp.setAdapter(new HorizantalPagerAdapter(gridlist));
    }

    protected void initBanner() {
        try {
            //顶部广播图
            int height = homepage_ad_view.getLayoutParams().height;
            // Stopped before the old slides are removed, and restarted only if new slides were
            // added.
            homepage_ad_view.stopPlay();

            List<AdverModel.Data> list = top_adverModel.getData();
            // A null or empty list clears the banner.
            if (list != null && list.size() > 0) {
                homepage_ad_view.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    AdverModel.Data adver = list.get(i);

                    ImageView advItem = new ImageView(getActivity());
                    // 为ImageView设置模式，使其与容器大小相匹，否则显示不全和适当的缩放
                    advItem.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each slide loads its image asynchronously, and slide order matches the data
                    // order used by the click listener.
                    Glide.with(getActivity()).load(adver.getImg()).into(advItem);
                    homepage_ad_view.addView(advItem);
                }
                homepage_ad_view.startPlay();
            } else {
                homepage_ad_view.removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    private void initData() {
        //分别获取顶部广播图，主菜单模块图标，底部推荐产品图标
        getTopAd();
        getModule();
        getProduct();
    }

    private void getProduct() {
        try {
            // The timestamp is in seconds, and the same value is sent as the time parameter and
            // mixed into the token.
            String time = Long.toString((System.currentTimeMillis() / 1000));
            // The signed string is the agent and mobile query text, followed directly by the time
            // and the key with no separators.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.tianhanKey);
            // tag(this) groups the request under this fragment. NO_CACHE sends every call to the
            // network, so the cache key plays no part here.
            OkGo.<String>get(CommonValues.BASEURL + "api/v3/best")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // If parsing fails, no message is sent, so the product slider
                                // keeps its previous content.
                                homepage_product = gson.fromJson(response.body(), HomepageProductListBean.class);
                                System.out.println(response.body());
                                //分发给initProduct
                                handler.sendEmptyMessage(SET_BOTTOM_AD);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On error nothing is updated or posted.
                            super.onError(response);
                            System.out.println("test point");
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void getModule() {
        RequestParams params = new RequestParams();
        // Position 23 selects the module ad slot and is also included in the signed string.
        params.addBodyParameter("position", "23");//广告接口所用
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String time = Long.toString((System.currentTimeMillis() / 1000));
        System.out.println(time);
        params.addBodyParameter("time", time);
        // Unlike the product token, this signed string includes "&position=23" between the mobile
        // and the time.
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=23" + time + CommonValues.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------" + msg);
                // Even on failure the grid is rebuilt, so the fixed entries still appear, with
                // whatever module_adverModel held before.
                handler.sendEmptyMessage(SET_MODULE_AD);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    // Only code 1 replaces the ads. Any other code shows the server's msg and
                    // still rebuilds the grid.
                    if (jobj.getInt("code") == 1) {
                        module_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        //在成功得到结果时，分发给initModule()
                        handler.sendEmptyMessage(SET_MODULE_AD);
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        handler.sendEmptyMessage(SET_MODULE_AD);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request as getModule but for position 24. Failure or a code other than 1 posts no
     * message, so the banner keeps its previous slides.
     */
    private void getTopAd() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "24");//广告接口所用
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String time = Long.toString((System.currentTimeMillis() / 1000));
        System.out.println(time);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=24" + time + CommonValues.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jobj = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    if (jobj.getInt("code") == 1) {
                        top_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        //在成功得到结果时，分发给initBanner()
                        handler.sendEmptyMessage(SET_TOP_AD);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListener() {
        // Product slider clicks go to onClick(int) below.
        homepage_product_sv.setOnItemClickListener(this);
        homepage_ad_view.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                try {//顶部广播图
                    // A URL starting with http opens in the in-app browser. Otherwise the text
                    // must be JSON whose "android" object gives an activity class name and a
                    // "value" string holding a JSON object.
                    String url = top_adverModel.getData().get(position).getUrl();

                    if (url.startsWith("http")) {
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        JSONObject json = new JSONObject(url);
                        json = json.getJSONObject("android");
                        // An empty class name makes the click do nothing.
                        if (json.getString("class") == null || json.getString("class").equals("")) {
                            return;
                        }
                        // The class is loaded by name from the server data; an unknown name throws
                        // and is swallowed by the outer catch.
                        Intent intent = new Intent(getActivity(), Class.forName(json.getString("class")));
                        try {
                            // Every key of value becomes a string extra, e.g. a value of
                            // {"id":"5"} gives the extra id="5".
                            JSONObject para = new JSONObject(json.getString("value"));

                            JSONArray paraName = new JSONObject(json.getString("value")).names();
                            for (int i = 0; i < paraName.length(); i++) {
                                intent.putExtra(paraName.getString(i), para.getString(paraName.getString(i)));
                            }
                        } catch (Exception e) {

                        }
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void initView() {
        // gson, res and inflater are set here, before any request callback can use them.
        gson = new Gson();
        res = getResources();
        inflater = LayoutInflater.from(getActivity());
        //顶部广播图
        homepage_ad_view = (AbSlidingPlayView) mother_view.findViewById(R.id.homepage_ad_view);
        // Both sliders center their navigation dots.
        homepage_ad_view.setNavHorizontalGravity(Gravity.CENTER);
        //底部推荐列表
        homepage_product_sv = (AbSlidingPlayView) mother_view.findViewById(R.id.homepage_product_sv);
        homepage_product_sv.setNavHorizontalGravity(Gravity.CENTER);
        //主菜单模块
        homepage_vp = (ViewPager) mother_view.findViewById(R.id.homepage_vp);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Turns a cell into a list index: on page 1, position 2 gives 2 + 1*8 = 10.
        int index = position + (int) parent.getTag() * 8;
        String url = (String) module_model.get(index).get("url");
        // An empty url marks a fixed entry. It is matched by name rather than by index, because
        // hidden entries shift positions in the grid.
        if (url.equals("")) {
            String module_name = (String) module_model.get(index).get("name");
            String[] array = getResources().getStringArray(R.array.homepage_fixed_array);

            // Picks the same name array as initModule so that the comparisons below match.
            if(CommonValues.iAgentId.equals("7083")){
                array=getResources().getStringArray(R.array.huijihui_homepage_fixed_array);
            }
            // The first fixed entry opens the recharge screen with charge_type 2 for this agent,
            // and the member purchase screen otherwise.
            if (module_name.equals(array[0])) {
                if(CommonValues.iAgentId.equals("7083")){
                    Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                    intent.putExtra("charge_type", 2);
                    startActivity(intent);
                }else{
                startActivity(new Intent(getActivity(), ShipinMemberPurchaseActivity.class));
                }


            } else if (module_name.equals(array[1])) {
                if(CommonValues.iAgentId.equals("7083")){
                    Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                    intent.putExtra("charge_type", 3);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                    intent.putExtra("charge_type", 0);
                    startActivity(intent);
                }

            } else if (module_name.equals(array[2])) {
                //签到页面
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // The sign-in page receives the user's mobile, uid and agent id as query values,
                // and the entry name becomes the page title.
                intent.putExtra("url", "http://static.app-host.example/pages/sign.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                intent.putExtra("title", module_name);
                startActivity(intent);
            } else if (module_name.equals(array[3])) {
                //抽奖页面
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // Same query values as the sign-in page, with this entry's name as the title.
                intent.putExtra("url", "http://static.app-host.example/pages/prize.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                intent.putExtra("title", module_name);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            // For ad entries, the Uri builder appends mobile, uid and agent_id as encoded query
            // parameters, keeping any query already in the URL.
            intent.putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("mobile", CommonValues.iMyPhoneNumber).appendQueryParameter("uid", CommonValues.iUID).appendQueryParameter("agent_id", CommonValues.iAgentId).build().toString());
            intent.putExtra("title", (String) module_model.get(index).get("name"));

            startActivity(intent);
        }
    }

    //底部主推产品图标点击事件
    @Override
    public void onClick(int position) {
        Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
        // The position indexes the product list in the same order initProduct added the views.
        HomepageProductListBean.DataDetail data = homepage_product.getData().get(position);
        // A null element opens nothing.
        if (data != null) {
            intent.putExtra("id", data.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
