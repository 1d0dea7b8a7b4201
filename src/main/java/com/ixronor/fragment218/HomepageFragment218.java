/*
 * Builds a home screen with three server-driven sections: a top banner carousel, a paged grid of
 * feature modules and a product carousel. onCreateView inflates the layout, binds views and click
 * listeners, then fires three independent requests. Each response is parsed into its own field
 * (top_adverModel, module_adverModel or homepage_product), and a message is posted to the handler,
 * which rebuilds only the matching section. The responses can arrive in any order. Taps on
 * banners, grid cells and products open browser, recharge, purchase or detail screens, with extras
 * taken from the parsed data.
 */
package com.ixronor.fragment218;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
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

/**
 * Serves as the click listener for the product carousel through onClick(int) and for every module
 * GridView through onItemClick.
 */
public class HomepageFragment218 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private View mother_view;
    private ViewPager homepage_vp;
    private AbSlidingPlayView homepage_ad_view;
    private AbSlidingPlayView homepage_product_sv;
    /**
     * Message codes posted by the network callbacks; each one selects which section handleMessage
     * rebuilds.
     */
    private static final int SET_TOP_AD = 100;//头部广告
    private static final int SET_MODULE_AD = 101;//功能广告
    private static final int SET_BOTTOM_AD = 102;//精选和猜你喜欢
    private Gson gson;
    /**
     * Set by getModule on a successful response; its entries are appended after the fixed modules
     * in initModule.
     */
    protected AdverModel module_adverModel;//功能推广页
    protected HomepageProductListBean homepage_product;//精选和猜你喜欢
    /**
     * One GridView per page of up to eight modules, handed to the ViewPager adapter.
     */
    private ArrayList<GridView> gridlist;
    private SharedPreferences sharedPreferences;
    /**
     * Flat module list of maps with keys pic, name and url. A grid cell maps to index
     * page*8+position. An empty url marks a built-in module that onItemClick dispatches by name.
     */
    private ArrayList<HashMap<String, Object>> module_model;
    /**
     * Tokens from the config's mode_extra, split on commas; each token should be the index of a
     * built-in module to hide.
     */
    private String[] mode_extra;
    /**
     * Created with no explicit looper, so it uses the looper of the thread that constructs the
     * fragment; callbacks post here so that the init methods run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_TOP_AD:
                    initBanner();
                    break;

                case SET_MODULE_AD:
                    initModule();
                    break;
                case SET_BOTTOM_AD:
                    initProduct();
                    break;
            }

        }
    };
    private Resources res;
    private LayoutInflater inflater;
    /**
     * Set by getTopAd. It is read by initBanner and by the banner click listener, whose pos
     * indexes its data list.
     */
    private AdverModel top_adverModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String nowState = "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
        Log.e("fragment_create", nowState);
        mother_view = inflater.inflate(R.layout.fragment_homepage, container, false);
        // Order matters: initView finds the children of mother_view and creates gson, res and
        // inflater; initListener needs those views; initData comes last because its callbacks use
        // gson and the views.
        initView();
        initListener();
        initData();
        return mother_view;
    }

    /**
     * Rebuilds the product carousel from homepage_product. It stops auto-play, replaces every page
     * with one inflated item per product and restarts play. A null or empty list only clears the
     * pages. Exceptions, such as homepage_product still being null, are swallowed.
     */
    protected void initProduct() {
        try {
            homepage_product_sv.stopPlay();
            ArrayList<HomepageProductListBean.DataDetail> products = homepage_product.getData();
            if (products != null && products.size() > 0) {
                homepage_product_sv.removeAllViews();
                for (int i = 0; i < products.size(); i++) {
                    //new一个item
                    View nItemView = inflater.inflate(R.layout.item_homepage_product, null);
                    TextView item_title_tv = (TextView) nItemView.findViewById(R.id.item_title_tv);//标题
                    TextView item_teal_price_tv = (TextView) nItemView.findViewById(R.id.item_teal_price_tv);//券后价
                    TextView item_sales_tv = (TextView) nItemView.findViewById(R.id.item_sales_tv);//原价
                    TextView item_buy_iv = (TextView) nItemView.findViewById(R.id.item_buy_iv);
                    // Strikes through the original price; ANTI_ALIAS_FLAG is set together with it
                    // because setFlags replaces the whole flag set.
                    item_sales_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    item_buy_iv.setText(products.get(i).getItemfee3());
                    // Coupon price text is the actual_price_with_dot string, then the currency
                    // string, then itemfee2.
                    item_teal_price_tv.setText(res.getString(R.string.actual_price_with_dot) + res.getString(R.string.dollar) + products.get(i).getItemfee2());//券后价
                    item_title_tv.setText("      " + products.get(i).getTitle());
                    ImageView item_label = (ImageView) nItemView.findViewById(R.id.item_label);//标签
                    // item_type 1, 2 or 3 picks the original-price label string and the platform
                    // icon; any other value leaves both as inflated from the layout.
                    switch (products.get(i).getItem_type()) {
                        case 1:
                            item_sales_tv.setText(res.getString(R.string.tmalllprice) + res.getString(R.string.dollar) + products.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_tm);
                            break;
                        case 2:
                            item_sales_tv.setText(res.getString(R.string.tbprice) + res.getString(R.string.dollar) + products.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_tb);
                            break;
                        case 3:
                            item_sales_tv.setText(res.getString(R.string.jdprice) + res.getString(R.string.dollar) + products.get(i).getItemfee());
                            item_label.setBackgroundResource(R.drawable.icon_jd);
                            break;
                    }
                    ImageView item_icon_iv = (ImageView) nItemView.findViewById(R.id.item_icon_iv);//商品图标
                    // Glide loads the picture asynchronously into this item's icon view, tied to
                    // the hosting activity.
                    Glide.with(getActivity()).load(products.get(i).getItempic()).into(item_icon_iv);
                    homepage_product_sv.addView(nItemView);
                }
                homepage_product_sv.startPlay();
            } else {
                homepage_product_sv.removeAllViews();
            }
        } catch (Exception e) {

        }
        // Outside the try, so the nav indicator is hidden even when building the items threw.
        homepage_product_sv.setNavVisibility(false);
    }

    /**
     * Builds module_model and the paged grid. Built-in modules come from the string array and
     * picArray, and they are added only when the saved moduleConfig JSON has an entry whose
     * mode_name equals this class's full name. Afterward, every remote module in module_adverModel
     * is appended. The method returns early when detached, because preferences and GridViews need
     * an activity.
     */
    private void initModule() {
        if (getActivity() == null) {
            return;
        }
        module_model = new ArrayList<>();
        if (sharedPreferences == null) {
            // Lazily opens the private "contacts" preferences on the first call.
            sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
        }
        //获取私有模块成功取出内含数据进行解析
        String moudle_config = sharedPreferences.getString("moduleConfig", "");

        String[] jiayinnameArray = getResources().getStringArray(R.array.homepage_fixed_array);
        // Agent id "7083" switches to a different set of built-in names; onItemClick makes the
        // same switch, so the names it compares stay consistent.
        if (CommonValues.iAgentId.equals("7083")) {
            jiayinnameArray = getResources().getStringArray(R.array.huijihui_homepage_fixed_array);
        }
        // Icon i pairs with name i, so the fixed-name array is indexed alongside these four
        // drawables.
        int[] picArray = {R.drawable.icon_shipin, R.drawable.icon_huafei, R.drawable.icon_qiandao, R.drawable.icon_choujiang};
        //如果不是空的字符串才进行解析
        if (!moudle_config.equals("")) {
            ModuleBeans moudle_beans = gson.fromJson(moudle_config, ModuleBeans.class);
            List<ModuleBeans.Module> moudles = moudle_beans.getData();
            //遍历所有的module判断哪些是自己需要的
            for (ModuleBeans.Module module : moudles) {
                //如果在自己的name以内见进行拼装
                if (module.getMode_name().equals(this.getClass().getName())) {
                    // A non-empty mode_extra hides built-in modules by index. For example, "1,3"
                    // hides the second and fourth. Tokens that are not numeric are printed and
                    // ignored.
                    if (module.getMode_extra() != null && !module.getMode_extra().equals("")) {
                        try {
                            ArrayList<Integer> list = new ArrayList<Integer>();
                            mode_extra = module.getMode_extra().split(",");
                            if (mode_extra != null && mode_extra.length != 0) {
                                for (int i = 0; i < mode_extra.length; i++) {
                                    try {
                                        list.add(Integer.valueOf(mode_extra[i]));
                                    } catch (NumberFormatException e) {
                                        System.out.println(e.getMessage());
                                    }
                                }
                            }
                            //跳过mode_extra中列出的固定模块
                            for (int i = 0; i < jiayinnameArray.length; i++) {
                                // i is boxed to an Integer here, so contains compares by value
                                // against the parsed indices.
                                if (!list.contains(i)) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("pic", picArray[i]);
                                    map.put("name", jiayinnameArray[i]);
                                    // An empty url is the marker onItemClick uses to treat a cell
                                    // as a built-in module.
                                    map.put("url", "");
                                    module_model.add(map);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    } else {
                        // With no mode_extra, all built-in modules are shown in array order.
                        for (int i = 0; i < jiayinnameArray.length; i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("pic", picArray[i]);
                            map.put("name", jiayinnameArray[i]);
                            map.put("url", "");
                            module_model.add(map);
                        }
                    }
                }
            }
        }

        // Remote modules store an image URL string under pic, while built-in ones store a drawable
        // id, so the adapter receives both types.
        if (module_adverModel != null) {
            //其他模块
            for (int i = 0; i < module_adverModel.getData().size(); i++) {
                HashMap<String, Object> m = new HashMap<>();
                m.put("pic", module_adverModel.getData().get(i).getImg());
                m.put("name", module_adverModel.getData().get(i).getName());
                m.put("url", module_adverModel.getData().get(i).getUrl());
                module_model.add(m);
            }
        }

        //划分grid的页数
        int module_page_num = (module_model.size() + 8 - 1) / 8;
        gridlist = new ArrayList<GridView>();
        for (int i = 0; i < module_page_num; i++) {
            GridView gridview = new GridView(getActivity());
            // A transparent selector removes the default press highlight on cells.
            gridview.setSelector(new ColorDrawable(0));
            gridview.setLayoutParams(new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            gridview.setNumColumns(4);
            // The page index is kept as the tag; onItemClick reads it to turn a cell position into
            // a module_model index.
            gridview.setTag(i);
            gridview.setOnItemClickListener(this);
            ArrayList<HashMap<String, Object>> real_data = new ArrayList<>();
            // Page i takes module_model[i*8] through [i*8+7]. The last page may be shorter: with 9
            // modules, page 1 holds only the ninth.
            for (int j = 0; j < 8; j++) {
                int mPostions = i * 8 + j;
                if (mPostions < module_model.size()) {
                    real_data.add(module_model.get(mPostions));
                }
            }
            HomepageModuleAdapter simpleAdapter = new HomepageModuleAdapter(getActivity(), real_data);
            gridview.setAdapter(simpleAdapter);
            gridlist.add(gridview);
        }
        HorizantalPagerAdapter pagerAdapter = new HorizantalPagerAdapter(gridlist);
        // A new adapter on every call replaces any previously built pages.
        homepage_vp.setAdapter(pagerAdapter);
    }

    /**
     * Rebuilds the banner from top_adverModel with one FIT_XY image per ad, in data order, so a
     * click position indexes the same list. A null or empty list clears the banner, and exceptions
     * are swallowed.
     */
    protected void initBanner() {
        try {
            int slidingHeight = homepage_ad_view.getLayoutParams().height;
            homepage_ad_view.stopPlay();
            List<AdverModel.Data> adDatas = top_adverModel.getData();
            if (adDatas != null && adDatas.size() > 0) {
                homepage_ad_view.removeAllViews();
                for (int i = 0; i < adDatas.size(); i++) {
                    //new出imageview
                    AdverModel.Data adData = adDatas.get(i);
                    ImageView iv = new ImageView(getActivity());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getActivity()).load(adData.getImg()).into(iv);//加载图片
                    homepage_ad_view.addView(iv);
                }
                homepage_ad_view.startPlay();
            } else {
                homepage_ad_view.removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The three requests are independent; each callback triggers only its own section's rebuild.
     */
    private void initData() {
        getTopAd();
        getModule();
        getProduct();
    }

    /**
     * Requests the product list with a GET. The token is the MD5 of "agent_id=…&mobile=…" followed
     * directly by the seconds timestamp and the key, with no separator. The same agent_id, mobile
     * and time are sent alongside the token so that the server can recompute it.
     */
    private void getProduct() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.tianhanKey);
            // The tag lets OkGo requests be cancelled by this fragment. NO_CACHE means the
            // cacheKey is neither read nor written.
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
                                // On a parse failure, the exception is printed and no message is
                                // posted, so the carousel keeps its previous content.
                                homepage_product = gson.fromJson(response.body(), HomepageProductListBean.class);
                                System.out.println(response.body());
                                handler.sendEmptyMessage(SET_BOTTOM_AD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On error, homepage_product is left as it was, and no rebuild is
                            // posted.
                            System.out.println("test point");
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the ad endpoint with position "23" for the module grid. The signature concatenates
     * agent_id, mobile and position as query-style pairs, then appends the time and the key, and
     * its MD5 is sent as the token.
     */
    private void getModule() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("position", "23");
        requestParams.addBodyParameter("agent_id", CommonValues.iAgentId);
        requestParams.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        requestParams.addBodyParameter("time", time);
        //加密用的字符串
        String sign_str = "agent_id=" + CommonValues.iAgentId
                + "&mobile=" + CommonValues.iMyPhoneNumber
                + "&position=" + "23"
                + time + CommonValues.tianhanKey;
        String signString = AppUtils.md5(sign_str);
        requestParams.addBodyParameter("token", signString);

        //post
        HttpUtils httpUtils = AppUtils.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", requestParams, new RequestCallBack<String>() {

            //onFailure:当连接失败后执行的方法
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject loginObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    int code = loginObject.getInt("code");
                    // Only code 1 stores the model and posts a rebuild. Any other code shows the
                    // server's msg as a toast, but only while the fragment is attached.
                    if (code == 1) {
                        module_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        handler.sendEmptyMessage(SET_MODULE_AD);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), loginObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same signed request as getModule but with position "24"; the result feeds the top banner
     * through top_adverModel and SET_TOP_AD.
     */
    private void getTopAd() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("position", "24");
        requestParams.addBodyParameter("agent_id", CommonValues.iAgentId);
        requestParams.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        requestParams.addBodyParameter("time", time);
        //加密用的字符串
        String sign_str = "agent_id=" + CommonValues.iAgentId
                + "&mobile=" + CommonValues.iMyPhoneNumber
                + "&position=" + "24"
                + time + CommonValues.tianhanKey;
        String signString = AppUtils.md5(sign_str);
        requestParams.addBodyParameter("token", signString);

        //post
        HttpUtils httpUtils = AppUtils.getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", requestParams, new RequestCallBack<String>() {

            //onFailure:当连接失败后执行的方法
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject loginObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    int code = loginObject.getInt("code");
                    // As with the modules, a non-success code shows msg only when attached and
                    // keeps the previous banner.
                    if (code == 1) {
                        top_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        handler.sendEmptyMessage(SET_TOP_AD);
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), loginObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Product taps go to this fragment's onClick(int). Banner taps get an anonymous listener that
     * reads top_adverModel at tap time.
     */
    private void initListener() {
        homepage_product_sv.setOnItemClickListener(this);
        homepage_ad_view.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int pos) {
                try {
                    String url = top_adverModel.getData().get(pos).getUrl();
                    // A url starting with "http" opens in the in-app browser; anything else is
                    // treated as a JSON target description.
                    if (url.startsWith("http")) {
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        //非网址时按JSON配置跳转到指定页面并带上参数
                        JSONObject jsonObject = new JSONObject(url).getJSONObject("android");
                        if (jsonObject.getString("class") != null && !jsonObject.getString("class").equals("")) {
                            Intent intent = new Intent(getActivity(), Class.forName(jsonObject.getString("class")));
                            try {
                                JSONObject value = new JSONObject(jsonObject.getString("value"));
                                JSONArray names = new JSONObject(jsonObject.getString("value")).names();
                                for (int i = 0; i < names.length(); i++) {
                                    intent.putExtra(names.getString(i), value.getString(names.getString(i)));
                                }
                            } catch (Exception e) {
                            }
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Must run before initListener and initData. It creates the gson the callbacks parse with and
     * the inflater initProduct uses, and it centers both carousels' page indicators.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        inflater = LayoutInflater.from(getActivity());
        homepage_ad_view = (AbSlidingPlayView) mother_view.findViewById(R.id.homepage_ad_view);
        homepage_ad_view.setNavHorizontalGravity(Gravity.CENTER);
        homepage_product_sv = (AbSlidingPlayView) mother_view.findViewById(R.id.homepage_product_sv);
        homepage_product_sv.setNavHorizontalGravity(Gravity.CENTER);
        homepage_vp = (ViewPager) mother_view.findViewById(R.id.homepage_vp);
    }

    //商品轮播点击事件
    @Override
    public void onClick(int pos) {
        // pos indexes homepage_product's data in the same order the carousel pages were added; the
        // product id is passed as extra "id".
        Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
        HomepageProductListBean.DataDetail detail = homepage_product.getData().get(pos);
        if (detail != null) {
            intent.putExtra("id", detail.getId());
            startActivity(intent);
        }
    }

    //GridView点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
        // Converts a cell position to a module_model index using the page tag. For example, cell 2
        // on page 1 is index 10.
        int position = postion + (Integer) adapterView.getTag() * 8;
        String url = (String) module_model.get(position).get("url");
        // Built-in modules are recognized by display name against the same array initModule used,
        // so hidden ones do not shift the mapping.
        if (url.equals("")) {
            String name = (String) module_model.get(position).get("name");
            String[] jiayinnameArray = getResources().getStringArray(R.array.homepage_fixed_array);
            if (CommonValues.iAgentId.equals("7083")) {
                jiayinnameArray = getResources().getStringArray(R.array.huijihui_homepage_fixed_array);
            }
            if (name.equals(jiayinnameArray[0])) {
                //特定代理商进行处理
                if (CommonValues.iAgentId.equals("7083")) {
                    Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                    intent.putExtra("charge_type", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), ShipinMemberPurchaseActivity.class));
                }
            } else if (name.equals(jiayinnameArray[1])) {
                if (CommonValues.iAgentId.equals("7083")) {
                    Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                    intent.putExtra("charge_type", 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChongZhiActivity.class);
                    intent.putExtra("charge_type", 0);
                    startActivity(intent);
                }
            } else if (name.equals(jiayinnameArray[2])) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                // Modules 2 and 3 open fixed web pages whose query carries mobile, uid and
                // agent_id, titled with the module name.
                intent.putExtra("url", "https://static.portal.example/site/sign.html?mobile=" + CommonValues.iMyPhoneNumber
                        + "&uid=" + CommonValues.iUID
                        + "&agent_id=" + CommonValues.iAgentId);
                intent.putExtra("title", name);
                startActivity(intent);
            } else if (name.equals(jiayinnameArray[3])) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", "https://static.portal.example/site/prize.html?mobile=" + CommonValues.iMyPhoneNumber
                        + "&uid=" + CommonValues.iUID
                        + "&agent_id=" + CommonValues.iAgentId);
                intent.putExtra("title", name);
                startActivity(intent);
            }
        } else {
            // Remote modules open their url with mobile, uid and agent_id appended as query
            // parameters, titled with the module name.
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", url
                    + "?mobile=" + CommonValues.iMyPhoneNumber
                    + "&uid=" + CommonValues.iUID
                    + "&agent_id=" + CommonValues.iAgentId);
            intent.putExtra("title", (String) module_model.get(position).get("name"));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
