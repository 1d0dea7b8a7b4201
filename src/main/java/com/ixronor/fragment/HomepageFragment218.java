/*
 * Builds a home screen with three sections: a rotating top banner, a grid of module tiles and a
 * vertical product list. When the view is created, it binds the views, sets the banner click
 * listener and starts three independent network requests. Each successful callback stores its
 * parsed response in a field and posts a message to the fragment's Handler, which then builds the
 * matching section on that Handler's thread. The grid merges built-in tiles from string resources,
 * filtered by a module configuration saved in SharedPreferences, with advertised tiles from the
 * server. Its click handler sends each tile to a native screen or a browser page.
 */
package com.ixronor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.ixronor.adapter.HomepageBaopinAdapter;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CornerTransform;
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
 * Only the grid's AdapterView.OnItemClickListener has a body here; both onClick overrides are
 * empty, and banner clicks go through the anonymous listener set in initListener.
 */
public class HomepageFragment218 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Root view inflated in onCreateView. Every findViewById here goes through it, so initProduct
     * and initModule assume onCreateView has already run.
     */
    private View mother_view;
    private LayoutInflater inflater;
    private Resources res;
    private GridView homepage_gv;
    private RecyclerView homepage_product_rv;

    private AbSlidingPlayView homepage_ad_view;//图片轮播指示器控件
    private ArrayList<GridView> gridlist;
    private Gson gson;
    /**
     * Parsed response of the position 24 ad request. initBanner builds one slide per entry, and
     * the banner click listener maps slide index i back to entry i, so slide order must follow
     * list order.
     */
    private AdverModel top_adverModel;
    /**
     * Parsed response of the position 23 ad request; its entries become extra grid tiles appended
     * after the built-in ones.
     */
    protected AdverModel module_adverModel;
    /**
     * One map per grid tile with keys pic, name and url. The grid adapter and onItemClick both
     * index this list by position, so the two stay aligned only while it is not rebuilt between
     * display and click.
     */
    private ArrayList<HashMap<String, Object>> module_model;
    /**
     * The "data" array of the product list response, handed unchanged to the list adapter.
     */
    protected JSONArray homepage_product;

    /**
     * Each code is posted only by its matching request callback, once per successful response.
     */
    private static final int SET_TOP_AD = 100;
    private static final int SET_MODULE_AD = 101;
    private static final int SET_BOTTOM_AD = 102;
    /**
     * A Handler created with no Looper argument is bound to the looper of the thread that
     * constructs the fragment, so section building runs there rather than on the HTTP callback
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_TOP_AD:
                    initBanner();
                    break;
                case SET_MODULE_AD:
                    // initModule dereferences getActivity() for SharedPreferences and the adapter,
                    // so a response that arrives after the fragment detaches skips the grid.
                    if (getActivity() != null) {
                        initModule();
                    }
                    break;
                case SET_BOTTOM_AD:
                    initProduct();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Result of the latest split of the configured mode_extra string; only initModule reads it.
     */
    private String[] mode_extra;
    /**
     * Fetched lazily in initModule from the private "contacts" file and kept for later calls.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Order matters: initView creates gson and binds homepage_ad_view, initListener needs that
     * view, and initData's callbacks use gson, so initView must come first.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logs fragment creation at error level under the fragment_create tag.
        Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        mother_view = inflater.inflate(R.layout.fragment_homepage_218, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }
    
    /**
     * Builds the product list from homepage_product with a fresh vertical layout manager and
     * adapter, using CommonValues.getActivity() as the context rather than this fragment's
     * activity.
     */
    protected void initProduct() {
        homepage_product_rv = mother_view.findViewById(R.id.homepage_product_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CommonValues.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        HomepageBaopinAdapter adapter = new HomepageBaopinAdapter(CommonValues.getActivity(),homepage_product);
        homepage_product_rv.setLayoutManager(layoutManager);
        homepage_product_rv.setAdapter(adapter);
    }

    /**
     * Rebuilds module_model from scratch, so repeated calls do not duplicate tiles.
     */
    private void initModule() {
        module_model = new ArrayList<HashMap<String, Object>>();

        if (sharedPreferences==null){
            sharedPreferences = getActivity().getSharedPreferences(
                    "contacts", Context.MODE_PRIVATE);
        }
        // When the key is absent the default is an empty string, the whole configuration block is
        // skipped, and the grid shows only advertised tiles.
        String module_str = sharedPreferences.getString("moduleConfig", "");
        String[] fixed_array = getResources().getStringArray(R.array.homepage_fixed_array);
        // Agent 7083 gets a different label array; onItemClick repeats the same choice, and the
        // two must stay in sync because clicks are matched by label text.
        if (CommonValues.iAgentId.equals("7083")){
            fixed_array = getResources().getStringArray(R.array.huijihui_homepage_fixed_array);
        }
        // Icons are paired with labels by index: the label at fixed_array[i] shows the icon at
        // pic_arr[i].
        int[] pic_arr = {
                R.drawable.icon_shipin,
                R.drawable.icon_huafei,
                R.drawable.icon_qiandao,
                R.drawable.icon_choujiang};
        if (!module_str.equals("")) {
            ModuleBeans moduleBeans = gson.fromJson(module_str, ModuleBeans.class);
            for (ModuleBeans.Module module : moduleBeans.getData()) {
                // Only configuration entries whose mode_name equals this fragment's fully
                // qualified class name add built-in tiles. If none match, no built-in tiles
                // appear.
                if (module.getMode_name().equals(this.getClass().getName())) {
                    // mode_extra lists the comma-separated indices of built-in tiles to hide. For
                    // example, "1,3" hides indices 1 and 3 and keeps tiles 0 and 2.
                    if (module.getMode_extra() != null && !module.getMode_extra().equals("")) {
                        try {
                            ArrayList array = new ArrayList();
                            mode_extra = module.getMode_extra().split(",");
                            if (mode_extra != null && mode_extra.length != 0) {
                                for (int i = 0; i < mode_extra.length; i++) {
                                    try {
                                        // A non-numeric part is printed and skipped, so "1,x"
                                        // hides only index 1.
                                        array.add(Integer.valueOf(mode_extra[i]));
                                    } catch (NumberFormatException e) {
                                        System.out.println(e.getMessage());
                                    }
                                }
                            }

                            for (int i = 0; i < fixed_array.length; i++) {
                                // i is autoboxed to Integer, and contains compares by equals, so a
                                // parsed 2 matches loop index 2.
                                if (array.contains(i)) {
                                } else {
                                    HashMap<String, Object> item = new HashMap<String, Object>();
                                    item.put("pic", pic_arr[i]);
                                    item.put("name", fixed_array[i]);
                                    item.put("url", "");
                                    module_model.add(item);
                                }
                            }
                        } catch (Exception w) {
                            System.out.println(w.getMessage());
                        }
                    } else {
                        // A null or empty mode_extra shows every built-in tile in label order.
                        for (int i = 0; i < fixed_array.length; i++) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("pic", pic_arr[i]);
                            item.put("name", fixed_array[i]);
                            item.put("url", "");
                            module_model.add(item);
                        }
                    }
                }
            }
        }
        // For built-in tiles pic holds an int drawable id, but for advertised tiles it holds
        // whatever getImg returns. A non-empty url makes onItemClick open it in the browser
        // instead of a built-in screen.
        if (module_adverModel != null) {
            for (int i = 0; i < module_adverModel.getData().size(); i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("pic", module_adverModel.getData().get(i).getImg());
                item.put("name", module_adverModel.getData().get(i).getName());
                item.put("url", module_adverModel.getData().get(i).getUrl());
                module_model.add(item);
            }
        }
// 按模块数量（每行4个，每行80dp）设置gridView高度
        ViewGroup.LayoutParams params = homepage_gv.getLayoutParams();
        // The row count is the ceiling of size/4. For example, 6 tiles gives 6/4 = 1, plus 1 for
        // the remainder, so 2 rows or 160dp converted to pixels; 8 tiles gives exactly 2 rows, and
        // 0 tiles gives zero height.
        params.height = CornerTransform.dip2px(CommonValues.getActivity(), (module_model.size() % 4 == 0 ? module_model.size() / 4 : module_model.size() / 4 + 1) * 80);
        homepage_gv.setLayoutParams(params);
        homepage_gv.setAdapter(new HomepageModuleAdapter(getActivity(), module_model));
        homepage_gv.setOnItemClickListener(this);
    }

    /**
     * Stops playback before swapping the child views, then adds one full-stretch ImageView per ad,
     * loaded by Glide, and restarts. An empty or null list only clears the banner. Any exception
     * is swallowed and leaves the banner partly built.
     */
    protected void initBanner() {
        try {
            int height = homepage_ad_view.getLayoutParams().height;
            homepage_ad_view.stopPlay();
            List<AdverModel.Data> mList = top_adverModel.getData();
            if (mList != null && mList.size() > 0) {
                homepage_ad_view.removeAllViews();
                for (int i = 0; i < mList.size(); i++) {
                    final AdverModel.Data myModel = mList.get(i);
                    ImageView localImageView = new ImageView(getActivity());
                    localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getActivity()).load(myModel.getImg()).into(localImageView);
                    homepage_ad_view.addView(localImageView);
                }
                homepage_ad_view.startPlay();
            } else {
                homepage_ad_view.removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The three requests run concurrently, and their responses may arrive in any order; each
     * section is built on its own.
     */
    private void initData() {
        getTopAd();
        getModule();
        getProduct();
    }

    private void getProduct() {

        try {
            // The timestamp is in seconds, and the same string is sent as "time" and included in
            // the token.
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            // The token source is the query fields in alphabetical order (agent_id, mobile, page,
            // type), joined with "&", followed directly by the timestamp and then a shared value
            // from CommonValues, with no separator. For example,
            // "agent_id=A&mobile=M&page=1&type=1" + T + that value.
            String beizhu = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=1&type=1" + timestamp + CommonValues.tianhanKey;
            String token = MD5.getMD5(beizhu);
            // NO_CACHE makes every call go to the network. The fragment tag groups this request
            // under the fragment in OkGo.
            OkGo.<String>get(CommonValues.BASEURL + "api/info/message_item/index").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", "1")
                    .params("page", "1")
                    .params("time", timestamp)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                System.out.println(response.body());
                                JSONObject jsonobj = new JSONObject(response.body());
                                // getJSONArray throws if "data" is missing or not an array; the
                                // catch below then prints it and the list is never built.
                                homepage_product = jsonobj.getJSONArray("data");
                                handler.sendEmptyMessage(SET_BOTTOM_AD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Only prints a marker, so a failed request leaves the product list
                            // unbuilt.
                            super.onError(response);
                            System.out.println("test point");
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same form POST as getTopAd, but for ad position 23. The token source puts position last
     * among the alphabetically ordered fields, then the timestamp and the shared value.
     */
    private void getModule() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "23");
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(timestamp);
        params.addBodyParameter("time", timestamp);
        String beizhu = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=23" + timestamp + CommonValues.tianhanKey;
        String token = AppUtils.md5(beizhu);
        params.addBodyParameter("token", token);
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonobj = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);

                    // A code of 1 means success. Any other code shows the server's msg as a toast,
                    // but only while attached. A non-JSON body or a missing field throws
                    // JSONException, which is printed, and no section is built.
                    if (jsonobj.getInt("code") == 1) {
                        module_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        handler.sendEmptyMessage(SET_MODULE_AD);
                    } else if (getActivity() != null) {
                        Toast toast = Toast.makeText(getActivity(), jsonobj.getString("msg"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("************-----------" + s);
            }
        });
    }

    /**
     * Fetches the banner ads for position 24 and differs from getModule only in position, target
     * field and message code.
     */
    private void getTopAd() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "24");
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(timestamp);
        params.addBodyParameter("time", timestamp);
        String beizhu = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=24" + timestamp + CommonValues.tianhanKey;
        String token = AppUtils.md5(beizhu);
        params.addBodyParameter("token", token);
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonobj = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);

                    if (jsonobj.getInt("code") == 1) {
                        top_adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        handler.sendEmptyMessage(SET_TOP_AD);
                    } else if (getActivity() != null) {
                        Toast toast = Toast.makeText(getActivity(), jsonobj.getString("msg"), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("************-----------" + s);
            }
        });
    }

    /**
     * An ad url beginning with "http" (which also covers https) opens in the browser. Otherwise
     * the url must be JSON such as {"android":{"class":"...","value":"{...}"}}, naming an activity
     * to load by class name. Any failure, such as bad JSON, an unknown class or a missing key,
     * drops the click without notice.
     */
    private void initListener() {
        homepage_ad_view.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int i) {
                try {
                    String url = top_adverModel.getData().get(i).getUrl();
                    if (url.startsWith("http")) {
                        Intent in = new Intent(getActivity(), BrowserActivity.class);
                        in.putExtra("url", url);
                        startActivity(in);
                    } else {
                        JSONObject jsonObject = new JSONObject(url);
                        JSONObject android = jsonObject.getJSONObject("android");
                        // An empty class name starts nothing.
                        if (android.getString("class") != null && !android.getString("class").equals("")) {
                            Intent intent = new Intent(getActivity(), Class.forName(android.getString("class")));
                            try {
                                // The value field is itself a JSON string. Each of its keys
                                // becomes a String extra, so "{\"id\":5}" yields extra id = "5".
                                // If parsing fails part way, the activity still starts with the
                                // extras added so far.
                                JSONObject values = new JSONObject(android.getString("value"));
                                //获取所有key
                                JSONObject json = new JSONObject(android.getString("value"));
                                JSONArray jsonArray = json.names();

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    String key = jsonArray.getString(j);
                                    String value = values.getString(key);
                                    intent.putExtra(key, value);
                                }
                            } catch (Exception e) {
                                //忽略参数解析异常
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
     * Also stores the resources and a LayoutInflater for this fragment's activity.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        inflater = LayoutInflater.from(getActivity());
        homepage_ad_view = mother_view.findViewById(R.id.homepage_ad_view);
        homepage_ad_view.setNavHorizontalGravity(Gravity.CENTER);
        homepage_gv = mother_view.findViewById(R.id.homepage_gv);
    }

    /**
     * Required by AbSlidingPlayView.AbOnItemClickListener; the banner uses the anonymous listener
     * instead, so this method is never the one wired up here.
     */
    @Override
    public void onClick(int i) {

    }

    /**
     * With no phone number saved, every tile opens a binding screen loaded by class name, and a
     * failure to load it is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (CommonValues.iMyPhoneNumber.equals("")){
            try {
                startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
            } catch (Exception e) {
                //可忽略的异常
            }
        }else {
            String url = (String) module_model.get(i).get("url");
            if (url.equals("")) {//没填写url地址，自动检查是内置模块还是不存在的
                String name = (String) module_model.get(i).get("name");
                // Built-in tiles are identified by label rather than position because hidden tiles
                // shift positions. For example, with index 0 hidden, grid position 0 shows
                // fixed_array[1].
                String[] fixed_array = getResources().getStringArray(R.array.homepage_fixed_array);
                if (CommonValues.iAgentId.equals("7083")){
                    fixed_array = getResources().getStringArray(R.array.huijihui_homepage_fixed_array);
                }
                // Label 0 opens the recharge screen with charge_type 2 for agent 7083 and the
                // member purchase screen for every other agent.
                if (name.equals(fixed_array[0])) {
                    if (CommonValues.iAgentId.equals("7083")){
                        Intent intent=new Intent(getActivity(), ChongZhiActivity.class);
                        intent.putExtra("charge_type", 2);
                        startActivity(intent);
                    }else {
                        this.startActivity(new Intent(getActivity(), ShipinMemberPurchaseActivity.class));
                    }
                } else if (name.equals(fixed_array[1])) {
                    if (CommonValues.iAgentId.equals("7083")){
                        Intent intent=new Intent(getActivity(), ChongZhiActivity.class);
                        intent.putExtra("charge_type", 3);
                        startActivity(intent);
                    }else {
                        Intent intent2=new Intent(getActivity(), ChongZhiActivity.class);
                        intent2.putExtra("charge_type", 0);
                        startActivity(intent2);
                    }
                } else if (name.equals(fixed_array[2])) {
                    Intent in = new Intent(getActivity(), BrowserActivity.class);
                    in.putExtra("url", "http://static.promo-site.example/app/sign.html" + "?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                    in.putExtra("title", (String) module_model.get(1).get("name"));
                    startActivity(in);
                } else if (name.equals(fixed_array[3])) {
                    Intent in = new Intent(getActivity(), BrowserActivity.class);
                    in.putExtra("url", "http://static.promo-site.example/app/prize.html" + "?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                    in.putExtra("title", (String) module_model.get(2).get("name"));
                    startActivity(in);
                }
            } else {//url栏填写有值的情况
                Intent in = new Intent(getActivity(), BrowserActivity.class);
                // appendQueryParameter encodes each value and keeps any existing query. A tile url
                // with query a=1 becomes a=1&mobile=M&uid=U&agent_id=A.
                in.putExtra("url", Uri.parse(url).buildUpon().appendQueryParameter("mobile", CommonValues.iMyPhoneNumber).appendQueryParameter("uid", CommonValues.iUID).appendQueryParameter("agent_id", CommonValues.iAgentId).build().toString());
                in.putExtra("title", (String) module_model.get(i).get("name"));
                startActivity(in);
            }
        }
    }
    /**
     * Required by View.OnClickListener; no view in this fragment is given this listener.
     */
    @Override
    public void onClick(View view) {

    }
}
