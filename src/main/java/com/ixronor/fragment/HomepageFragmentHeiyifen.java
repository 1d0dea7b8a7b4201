/*
 * Fetches server data for a home screen and turns it into a rotating top banner, a product list
 * and pages of shortcut grids. onCreateView runs initView, then initListener, then initData.
 * initData sends the banner request and starts a timer that fetches products at once and then
 * every minute. Each network callback stores its parsed result in a field (top_adverModel,
 * homepage_product, module_adverModel) and posts a code to handler, which calls the matching
 * rebuild method. The timer is cancelled in onDestroyView, so product fetching stops once the view
 * is gone.
 */
package com.ixronor.fragment;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5SpecialCommdityDetailActivity828;
import com.ixronor.adapter.HeiyifenBaokuanAdapter723;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.HomepageProductListBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as item listener on the product list and on every module grid, and as the
 * AbSlidingPlayView listener type; the banner itself gets a separate anonymous listener in
 * initListener.
 */
public class HomepageFragmentHeiyifen extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private View mother_view;
    private LayoutInflater inflater;
    /**
     * One GridView per page of up to eight module cells, rebuilt from scratch on each initModule
     * call.
     */
    private ArrayList<GridView> gridlist;
    /**
     * Each map has keys pic, name and url; pic holds a drawable resource id for fixed entries and
     * an image address string for ad entries.
     */
    private ArrayList<HashMap<String, Object>> module_model;
    private AbSlidingPlayView homepage_ad_view;
    private MyListView homepage_product_sv1;
    private SharedPreferences sharedPreferences;
    private Gson gson;
    private Resources res;
    private SharedPreferences sp;
    /**
     * Message codes posted by the network callbacks; handler maps 100 to initBanner, 101 to
     * initModule and 102 to initProduct.
     */
    private static final int SET_TOP_AD = 100;
    private static final int SET_MODULE_AD = 101;
    private static final int SET_BOTTOM_AD = 102;
    private ImageButton dialog_ad_cancel;
    private TextView dialog_content;
    private Button dialog_yes_btn;
    private Dialog search_dialog;
    /**
     * Preference key built in initData from month and day, used to read clipstrings.
     */
    private String date;
    protected HomepageProductListBean homepage_product;
    private AdverModel top_adverModel;
    protected AdverModel module_adverModel;
    /**
     * Comma-separated indexes from the saved module config naming fixed entries to hide.
     */
    private String[] mode_extra;
    /**
     * Repeating product fetch; cancelled and nulled in onDestroyView.
     */
    private Timer timer;

    /**
     * Callbacks only write fields and post a code here, so the view rebuild runs on the thread
     * that owns this handler's looper rather than inside the request code or on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_TOP_AD:
                    initBanner();
                    break;
                case SET_MODULE_AD:
                    // 设置模块广告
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


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("fragment_create", "MineFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // Order matters: initView binds the views and creates gson and sp, initListener attaches
        // to those views, and initData reads sp and starts the requests whose replies use gson.
        mother_view = inflater.inflate(R.layout.fragment_homepage_heiyifen, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    /**
     * Wraps the latest product reply in a new adapter; if no reply has been parsed yet,
     * homepage_product is null and the exception is swallowed, so the list is left as it was.
     */
    protected void initProduct() {
        try {
            ArrayList<HomepageProductListBean.DataDetail> product_list = homepage_product.getData();
            HeiyifenBaokuanAdapter723 homepageProductsAdapter723 = new HeiyifenBaokuanAdapter723(product_list, getActivity());
            homepage_product_sv1.setAdapter(homepageProductsAdapter723);


        } catch (Exception e) {

        }

    }

    /**
     * Builds the module cell list: fixed entries from the saved config first, then ad entries,
     * then splits them into 4-column pages of eight cells each.
     */
    private void initModule() {
        module_model = new ArrayList<HashMap<String, Object>>();
        // Preferences are opened lazily from the host Activity, which the handler checks before
        // calling here.
        if (sharedPreferences == null) {
            sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
        }
        String module_setting = sharedPreferences.getString("moduleConfig", "");
        String[] module_title = getResources().getStringArray(R.array.homepage_fixed_array);
        // Agent id 7083 uses a different title array; the icons stay the same four drawables.
        if (CommonValues.iAgentId.equals("7083")) {
            module_title = getResources().getStringArray(R.array.huijihui_homepage_fixed_array);
        }
        int[] image_string = {R.drawable.icon_shipin, R.drawable.icon_huafei, R.drawable.icon_qiandao, R.drawable.icon_choujiang};
        // With no saved config, no fixed entries are added and the grid holds only ad entries.
        if (!module_setting.equals("")) {
            ModuleBeans moduleConfig = gson.fromJson(module_setting, ModuleBeans.class);
            for (ModuleBeans.Module module : moduleConfig.getData()) {
                // Only a config entry whose mode_name equals this class's fully qualified name
                // affects the fixed entries; if none matches, none are added.
                if (module.getMode_name().equals(this.getClass().getName())) {
                    if (module.getMode_extra() != null && !module.getMode_extra().equals("")) {
                        try {
                            ArrayList<Integer> timeList = new ArrayList<Integer>();

                            // Example: mode_extra "1,3" gives timeList [1, 3], so only fixed
                            // entries 0 and 2 are kept; a non-numeric part such as "x" is logged
                            // and skipped.
                            mode_extra = module.getMode_extra().split(",");
                            if (mode_extra != null && mode_extra.length != 0) {
                                for (int i = 0; i < mode_extra.length; i++) {
                                    try {
                                        timeList.add(Integer.valueOf(mode_extra[i]));
                                    } catch (NumberFormatException e) {
                                        System.out.println(e.getMessage());
                                    }
                                }
                            }
                            for (int i = 0; i < module_title.length; i++) {
                                // timeList holds Integer objects, so contains(i) autoboxes i and
                                // compares by value.
                                if (!timeList.contains(i)) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("pic", image_string[i]);
                                    map.put("name", module_title[i]);
                                    map.put("url", "");
                                    module_model.add(map);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }


                    } else {
                        // An empty mode_extra means nothing is hidden and every fixed entry is
                        // added.
                        for (int i = 0; i < module_title.length; i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("pic", image_string[i]);
                            map.put("name", module_title[i]);
                            map.put("url", "");
                            module_model.add(map);
                        }
                    }
                }

            }
        }
        // Ad entries follow the fixed ones and keep their server url, so click handling can tell
        // them apart from fixed entries, which have an empty url.
        if (module_adverModel != null) {
            for (int i = 0; i < module_adverModel.getData().size(); i++) {
                HashMap<String, Object> item_map = new HashMap<String, Object>();
                item_map.put("pic", module_adverModel.getData().get(i).getImg());
                item_map.put("name", module_adverModel.getData().get(i).getName());
                item_map.put("url", module_adverModel.getData().get(i).getUrl());
                module_model.add(item_map);

            }
        }

        int size = module_model.size();
        int length = 8;
        // Ceiling division: 11 entries give (11 + 7) / 8 = 2 pages, the first with 8 cells and the
        // second with 3; 0 entries give no pages.
        int gridview_num = (size + length - 1) / length;
        gridlist = new ArrayList<GridView>();
        for (int i = 0; i < gridview_num; i++) {
            GridView gv = new GridView(getActivity());
            // A transparent selector hides the default press highlight.
            gv.setSelector(new ColorDrawable(0));
            gv.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            gv.setNumColumns(4);
            // The tag records the page index, so a click handler can map a cell position back to
            // its place in module_model.
            gv.setTag(i);
            gv.setOnItemClickListener(this);
            ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int j = 0; j < length; j++) {
                int index = i * length + j;
                if (index < size) {
                    list.add(module_model.get(index));
                }
            }
            gv.setAdapter(new HomepageModuleAdapter(getActivity(), list));
            gridlist.add(gv);
        }
    }

    /**
     * Replaces the banner images with those from the last top-ad reply; playback is stopped before
     * the children are swapped and restarted only when there is at least one image.
     */
    protected void initBanner() {
        try {
            int height = homepage_ad_view.getLayoutParams().height; //高度

            homepage_ad_view.stopPlay();
            List<AdverModel.Data> picList = top_adverModel.getData();
            if (picList != null && picList.size() > 0) {
                homepage_ad_view.removeAllViews();
                for (int i = 0; i < picList.size(); ++i) {

                    AdverModel.Data info = picList.get(i);
                    ImageView view = new ImageView(getActivity());
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Glide loads each image asynchronously, so views are added empty and filled
                    // in later.
                    Glide.with(getActivity()).load(info.getImg()).into(view);
                    homepage_ad_view.addView(view);
                }
                homepage_ad_view.startPlay();
            } else {
                // An empty or null image list clears the banner and leaves it stopped.
                homepage_ad_view.removeAllViews();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Timer runs its task on its own background thread, with a delay of 0 and a period of 60 *
     * 1000 ms, so the first fetch starts immediately and repeats every 60 seconds.
     */
    private void startCountDown() {
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    getProduct();
                }
            }, 0, 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {

        // Calendar.MONTH is zero-based, so 5 March gives the key "2:5clipdata".
        date = Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.DATE) + "clipdata";
        clipstrings = sp.getString(date, "");


        getTopAd();
        // The banner request goes out first; product fetching then repeats on the timer.
        startCountDown();

    }

    /**
     * Requests the product list; time is in seconds, and the token is an MD5 of the parameters in
     * alphabetical order joined with "&", followed directly by the timestamp and tianhanKey with
     * no separator.
     */
    private void getProduct() {
        try {
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            OkGo.<String>get(CommonValues.BASEURL + "api/v6/tb")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "material")
                    .params("sort", "1")
                    .params("material_id", "coupon_best")
                    .params("ext_agent_id", CommonValues.iAgentId)
                    .params("page", "1")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", timestamp)
                    .params("token", MD5.getMD5("act=material&"
                            + "agent_id=" + CommonValues.iAgentId + "&"
                            + "ext_agent_id=" + CommonValues.iAgentId + "&"
                            + "material_id=" + "coupon_best" + "&"
                            + "mobile=" + CommonValues.iMyPhoneNumber + "&"
                            + "page=" + "1&"
                            + "sort=1"
                            + timestamp
                            + CommonValues.tianhanKey))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // On a successful parse the list is rebuilt through the handler; a
                                // parse failure is printed, no message is sent, and the old list
                                // remains.
                                homepage_product = gson.fromJson(response.body(),
                                        HomepageProductListBean.class);
                                System.out.println(response.body());
                                handler.sendEmptyMessage(SET_BOTTOM_AD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Errors are only logged; the next timer tick makes the next attempt.
                            System.out.println("test point");
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests ads for position 23 to fill the module grid; the token is built the same way as in
     * getProduct, with fields agent_id, lat, lng, mobile and position in that order, then
     * timestamp and key.
     */
    private void getModule() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "23");
        params.addBodyParameter("lat", String.valueOf(CommonValues.lat));
        params.addBodyParameter("lng", String.valueOf(CommonValues.lng));
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(timestamp);
        params.addBodyParameter("time", timestamp);
        params.addBodyParameter(
                "token",
                AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&"
                        + "lat=" + CommonValues.lat + "&" + "lng="
                        + CommonValues.lng + "&" + "mobile="
                        + CommonValues.iMyPhoneNumber + "&" + "position=23"
                        + timestamp + CommonValues.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                CommonValues.ADVERTISEURL + "/api/agentad/index", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("************-----------" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.result);
                            System.out.println(response.result);
                            // A code of 1 means success; any other code shows the server's msg as
                            // a toast, but only while the fragment is attached.
                            if (json.getInt("code") == 1) {
                                module_adverModel = gson.fromJson(response.result,
                                        AdverModel.class);
                                handler.sendEmptyMessage(SET_MODULE_AD);
                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Same request as getModule, but for position 24; the reply fills the top banner.
     */
    private void getTopAd() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "24");
        params.addBodyParameter("lat",
                String.valueOf(CommonValues.lat));
        params.addBodyParameter("lng", String.valueOf(CommonValues.lng));
        params.addBodyParameter("agent_id", CommonValues.iAgentId);
        params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(timestamp);
        params.addBodyParameter("time", timestamp);
        params.addBodyParameter(
                "token",
                AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&"
                        + "lat=" + CommonValues.lat + "&" + "lng="
                        + CommonValues.lng + "&" + "mobile="
                        + CommonValues.iMyPhoneNumber + "&" + "position=24"
                        + timestamp + CommonValues.tianhanKey));
        AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                CommonValues.ADVERTISEURL + "/api/agentad/index", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("************-----------" + msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.result);
                            System.out.println(response.result);
                            if (json.getInt("code") == 1) {
                                top_adverModel = gson.fromJson(response.result,
                                        AdverModel.class);
                                handler.sendEmptyMessage(SET_TOP_AD);
                            } else if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * The product list reports clicks to this fragment, while the banner gets its own listener
     * that reads the url of the clicked ad.
     */
    private void initListener() {
        homepage_product_sv1.setOnItemClickListener(this);
        homepage_ad_view.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

            @Override
            public void onClick(int position) {
                try {
                    String content = top_adverModel.getData().get(position).getUrl();
                    // Addresses starting with http open in BrowserActivity; anything else must be
                    // JSON such as {"android":{"class":"a.b.C","value":"{\"id\":\"5\"}"}}.
                    if (content.startsWith("http")) {
                        Intent intent = new Intent(getActivity(),
                                BrowserActivity.class);
                        intent.putExtra("url", content);
                        startActivity(intent);
                    } else {
                        // non-http links carry a JSON target: activity class plus extras
                        JSONObject android = new JSONObject(content)
                                .getJSONObject("android");
                        // getString throws on a missing key; the outer catch then ignores the
                        // click.
                        if (android.getString("class") != null
                                && !android.getString("class").equals("")) {
                            Intent intent = new Intent(
                                    getActivity(),
                                    Class.forName(android.getString("class")));
                            // Each key in value becomes a string extra, so {"id":"5"} adds extra
                            // id = "5"; if value cannot be parsed, the activity still starts
                            // without extras.
                            try {
                                JSONObject value = new JSONObject(
                                        android.getString("value"));
                                JSONArray names = new JSONObject(
                                        android.getString("value"))
                                        .names();
                                for (int i = 0; i < names.length(); i++) {
                                    intent.putExtra(names.getString(i),
                                            value.getString(names.getString(i)));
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
     * Must run after inflation because it looks up views in mother_view; sp is a preferences file
     * named after the agent id and opened through CommonValues.getActivity().
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        //获取设置管理器
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(getActivity());
        homepage_ad_view = (AbSlidingPlayView) mother_view
                .findViewById(R.id.homepage_ad_view);
        // Centres the banner's navigation indicator horizontally.
        homepage_ad_view.setNavHorizontalGravity(Gravity.CENTER);
        homepage_product_sv1 = (MyListView) mother_view.findViewById(R.id.homepage_product_sv1);
    }

    /**
     * Left empty; banner clicks go to the anonymous listener set in initListener.
     */
    @Override
    public void onClick(int position) {

    }


    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled before the view is torn down, so no later tick starts a fetch
        // whose reply would rebuild views that no longer exist.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }


    /**
     * Reacts only to dialog_yes_btn; the search keyword is read from the button's tag, and
     * search_dialog must already exist when the button is clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_yes_btn) {
            search_dialog.dismiss();
            Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
            intent.putExtra("url", "api/v5/allarea/type/Search");
            intent.putExtra("keyword", String.valueOf(v.getTag()));
            intent.putExtra("title", res.getString(R.string.search_result));
            intent.putExtra("is_need_filter", true);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        try {


            // The position is used directly as an index into homepage_product's list; a null bean
            // or an out-of-range position is swallowed, and nothing opens.
            HomepageProductListBean.DataDetail bean = homepage_product.getData().get(position);


            // The detail screen reads these extras by key: itemid, item_type, itemfee, itemfee2,
            // itemfee3, itempic, title, itemmsell.
            Intent intent = new Intent(getContext(), V5SpecialCommdityDetailActivity828.class);

            //条件一：商品id
            intent.putExtra("itemid", bean.getItem_id());

            //条件二：商品类型
            intent.putExtra("item_type", bean.getItem_type());

            //条件三：商品原价
            intent.putExtra("itemfee", bean.getItemfee());

            //条件四：商品原价终价
            intent.putExtra("itemfee2", bean.getItemfee_final());

            //条件五：商品券后价
            intent.putExtra("itemfee3", bean.getItemfee_coupon());

            //条件六：商品图片
            intent.putExtra("itempic", bean.getMain_pic());

            //条件七：商品描述
            intent.putExtra("title", bean.getTitle());

            //条件八：商品销量
            intent.putExtra("itemmsell", bean.getItem_sell());


            startActivity(intent);

        } catch (Exception e) {
        }


    }

    /**
     * Filled in initData from sp, using the date key.
     */
    String clipstrings = "";


}
