/*
 * Builds the homepage: a search hint, a category tab pager with one child fragment per tab, a
 * category grid popup, and optionally an image carousel, all from signed network requests.
 * onCreateView runs initView, initListener and initData in that order, because the data calls use
 * the Gson instance and preferences that initView creates. Network callbacks store the parsed
 * payload in a field and post a message to a Handler built in the constructor, and that Handler
 * applies it to the views. The category section fills three parallel lists that the tab strip, the
 * pager adapter and the grid popup then read.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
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
import com.ixronor.activity.V5SearchHistoryActivity218;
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

/**
 * Homepage fragment that builds a search hint, an ad carousel and a category pager from server
 * data; the tab and grid lists it fills are cleared before each category section is applied.
 */
public class V5HomepageFragment218 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button discount_show_grid;
    private int current_page = 1;
    private PopupWindow popup_filter;
    /**
     * Most recent "data" object from the page request; written by the success callback in
     * getProduct and read by the INIT_DATA branch of the handler.
     */
    private JSONObject product_data;
    private Button dialog_yes_btn;
    private Handler handler;
    private LayoutInflater layoutinflater;
    private Dialog search_dialog;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sp;
    private static final int INIT_AD = 100;            //初始化公告
    private static final int INIT_DATA = 101;          //初始化页面的布局
    private ScrollView scroll_view;
    private Gson gson;
    private TextView dialog_content;
    private ImageButton dialog_ad_cancel;
    private Resources res;
    private LinearLayout discount_hor;
    public TextView countdown_title,countdown_hour,countdown_minute,countdown_second;
    private boolean is_refresh_time=false;
    private long seconds;
    private LinearLayout v5_container;
    private PullToRefreshScrollView select_scroll;
    private TextView mall_to_search;
    private AbSlidingPlayView v5_ad_playview;
    private List<AdverModel.Data> ad_list;
    private ImageButton cursor_to_top;
    /**
     * Static, so every instance shares one pager reference; each call to initView overwrites it
     * with the pager of the newly inflated layout.
     */
    public static ViewPager discount_vp;
    /**
     * Preference key built in initData from the current month and day; the stored value is read
     * into clipstrings.
     */
    private String date;

    /**
     * Grid rows for the category popup, one map with "pic", "name" and "url" per server category;
     * unlike mCategoryCount it has no entry for the hot tab.
     */
    ArrayList<HashMap<String, Object>> cate = new ArrayList<HashMap<String, Object>>();
    /**
     * Tab models in pager order: index 0 is the synthetic hot tab with id -1, and index k (k ≥ 1)
     * holds server category k-1.
     */
    private List<CategoryListBean.Data> mCategoryCount=new ArrayList<>();
    public FragmentAdapter fragment_adapter;
    /**
     * Child fragments kept index-aligned with mCategoryCount, so tab k shows fragment k.
     */
    private ArrayList<Fragment> fragment_List = new ArrayList<>();
    private View mother_view;
    private View discountmall_favor_list;

    /**
     * The popup is only touched when the fragment becomes invisible: it is closed and the grid
     * button gets its closed icon back.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("test hidden", "setUserVisibleHint方法");
        if (!isVisibleToUser) {
            // Before the grid button is first pressed popup_filter is null, and the empty catch
            // swallows the resulting exception, so hiding the fragment then does nothing.
            try {
                if (popup_filter.isShowing()) {
                    popup_filter.dismiss();
                    discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * All view updates driven by network data go through this Handler; the no-argument Handler
     * constructor binds it to the Looper of the thread that creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    public V5HomepageFragment218() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case INIT_AD:
                        setAdScroll();
                        break;
                    case INIT_DATA:         //初始化页面布局
                        if (product_data != null) {
                            // JSONObject has no key count here, so the keys are counted by walking
                            // the iterator once.
                            Iterator<String> keys = product_data.keys();
                            int product_length = 0;
                            while (keys.hasNext()) {
                                keys.next();
                                product_length++;
                            }
                            // Sections are read under the keys "0" to count-1. With five keys,
                            // "0" to "4" are read.
                            for (int i = 0; i < product_length; i++) {
                                // Any JSON error inside one section is caught below, so only that
                                // index is skipped and the loop carries on with the next key.
                                try {
                                    JSONArray jArr = product_data.getJSONArray(i + "");
                                    // Only the first object of each section is read, and its
                                    // "type" picks the handling; types other than 1 and 2 are
                                    // ignored.
                                    switch (jArr.getJSONObject(0).getInt("type")) {
                                        case 1:
                                            mall_to_search.setText(jArr.getJSONObject(0).getString("key"));
                                            // The hint keyword is also written to the preferences
                                            // file named after the agent id, the same file
                                            // initView opens as sp.
                                            CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId,Context.MODE_PRIVATE).edit()
                                        			.putString("keyword", jArr.getJSONObject(0).getString("key")).commit();
                                            break;
                                        case 2:
                                            JSONArray data = jArr.getJSONObject(0).getJSONArray("data");
                                            // All three lists are emptied first, so a repeated
                                            // INIT_DATA message rebuilds the categories instead of
                                            // appending duplicates.
                                            cate.clear();
                                            mCategoryCount.clear();
                                            fragment_List.clear();
                                            // The bound is inclusive because index 0 is taken by
                                            // the hot tab: with 3 server categories j runs 0 to 3,
                                            // producing 4 tab models and 3 grid items.
                                            for (int j = 0; j <= data.length(); j++) {
                                                CategoryListBean.Data fl_model = new CategoryListBean.Data();
                                                if (j == 0) {
                                                    fl_model.setId(-1);
                                                    fl_model.setName(res.getString(R.string.hot));
                                                } else {
                                                    // Server entry j-1 fills tab j; a missing "id",
                                                    // "name", "pic" or "url" throws and ends this
                                                    // section through the catch.
                                                    fl_model.setId(data.getJSONObject(j - 1).getInt("id"));
                                                    fl_model.setName(data.getJSONObject(j - 1).getString("name"));
                                                    fl_model.setPic(data.getJSONObject(j - 1).getString("pic"));
                                                    fl_model.setUrl(data.getJSONObject(j - 1).getString("url"));
                                                    HashMap<String, Object> item = new HashMap<String, Object>();
                                                    item.put("pic", data.getJSONObject(j - 1).getString("pic"));
                                                    item.put("name", data.getJSONObject(j - 1).getString("name"));
                                                    item.put("url", data.getJSONObject(j - 1).getString("url"));
                                                    cate.add(item);
                                                }
                                                mCategoryCount.add(fl_model);
                                            }
                                            // Fragments are built in the same order as the tab
                                            // models: index 0 gets the discount mall fragment and
                                            // every later index gets a category fragment for that
                                            // tab's id and url.
                                            int category_size = mCategoryCount.size();
                                            if (category_size > 0) {
                                                for (int k = 0; k < category_size; k++) {
                                                    if (k == 0) {
                                                        fragment_List.add(new V5DiscountMallFragment218());
                                                    } else {
                                                        // Each category fragment is set up with an explicit
                                                        // GET request description and the cursor flag
                                                        // switched on.
                                                        CategoryRequestBean categoryRequestBean=new CategoryRequestBean();
                                                        categoryRequestBean.setCate_id(mCategoryCount.get(k).getId());
                                                        categoryRequestBean.setUrl(mCategoryCount.get(k).getUrl());
                                                        categoryRequestBean.setMethod("get");
                                                        V5CategoryFragment218 fragment = new V5CategoryFragment218(categoryRequestBean);
                                                        fragment.need_cursor = true;
                                                        fragment_List.add(fragment);
                                                    }
                                                }
                                            }
                                            // The adapter is given this fragment's child
                                            // fragment manager.
                                            fragment_adapter = new FragmentAdapter(getChildFragmentManager(), fragment_List);
                                            discount_vp.setAdapter(fragment_adapter);
                                            // Every type-2 section adds a new tab strip to
                                            // discount_hor, bound to the pager and the same tab
                                            // model list.
                                            CategoryTabStrip categoryTabStrip = new CategoryTabStrip(CommonValues.getActivity());
                                            categoryTabStrip.setViewPager(discount_vp, mCategoryCount);
                                            discount_hor.addView(categoryTabStrip);
                                            break;
                                    }
                                } catch (Exception e) {
                                    System.out.println(e.getMessage());
                                }
                            }
                            }
                        break;
                    case 6:
                        countdown_hour.setText(seconds / 3600 + "");
                        countdown_minute.setText(seconds % 3600 / 60 + "");
                        countdown_second.setText(seconds % 3600 % 60 + "");
                        break;
                }
            }
        };
    }

    /**
     * Adds one ImageView per ad to the carousel and starts playback; an empty or null list clears
     * the carousel, and any exception, for example from a null image URL, is dropped silently.
     */
    private void setAdScroll() {
        try {
            if (ad_list != null && ad_list.size() > 0) {
                for (int i = 0; i < ad_list.size(); i++) {
                    final AdverModel.Data ad_item = ad_list.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // URLs containing ".gif" are decoded as animated GIFs; other images use the
                    // ALL disk cache strategy, and both fall back to the default commodity
                    // drawable on error.
                    if (ad_item.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(getActivity()).load(ad_item.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(imageView);
                    } else {
                        Glide.with(getActivity()).load(ad_item.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.commdity_default).into(imageView);
                    }
                    v5_ad_playview.addView(imageView);
                }
                v5_ad_playview.startPlay();
            } else {
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads a JSON module list from the "contacts" preferences and, for the entry whose mode_name
     * equals this class's full name, copies its extra setting into the static values in
     * CommonValues.
     */
    private void getModuleSetting() {
        try {
            if (sharedPreferences == null) {
                // The preferences object is opened lazily and kept, so later calls reuse it.
                sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
            }
            String moduleConfig = sharedPreferences.getString("moduleConfig", "");
            if (!moduleConfig.equals("")) {
                // Relies on gson, which initView creates, so this method must run after initView.
                ModuleBeans moduleBeans = gson.fromJson(moduleConfig, ModuleBeans.class);
                for (ModuleBeans.Module module : moduleBeans.getData()) {
                    if (module.getMode_name().equals(getClass().getName())) {
                        if (module.getMode_extra() != null && !module.getMode_extra().equals("")) {
                            // An extra such as "2,1" sets TRADING_FRAME_TYPE to 2 and HAS_SHARE to
                            // true; an extra of "2" sets only the frame type and leaves HAS_SHARE
                            // unchanged.
                            if (module.getMode_extra().contains(",")) {
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(module.getMode_extra().split(",")[0]);
                                CommonValues.HAS_SHARE = true;
                            } else {
                                // A non-numeric extra throws NumberFormatException, which the
                                // outer catch takes, and that also stops the scan of the remaining
                                // modules.
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(module.getMode_extra());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("testpoint");
        }
    }

    /**
     * Called from onCreateView after initView, because it needs sp and gson.
     */
    private void initData() {
        // Calendar.MONTH is zero-based, so on March 5 the key is "2:5clipdata".
        date = Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "clipdata";
        clipstrings = sp.getString(date, "");
        getProduct(String.valueOf(current_page));
        getModuleSetting();
    }


    /**
     * Requests the ad list for position "11" and, on a code of 1, hands it to setAdScroll through
     * the INIT_AD message.
     */
    private void getAdert() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the parameters in alphabetical order, followed by the Unix
            // time in seconds and the key; time and token are also sent as parameters.
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + "11" + "&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this).cacheKey("adList").cacheMode(CacheMode.NO_CACHE)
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
                                JSONObject _jsonObject = new JSONObject(response.body());
                                System.out.println(response.body());
                                if (_jsonObject.getInt("code") == 1) {
                                    AdverModel ad = gson.fromJson(response.body(), AdverModel.class);
                                    ad_list = ad.getData();
                                    handler.sendEmptyMessage(INIT_AD);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), _jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * Loads one page of homepage sections; the response is parsed in the callback and applied
     * later by the handler's INIT_DATA branch.
     */
    private void getProduct(String page) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String md5 = null;
            // Signed like the ad request, but over agent_id, mobile and page, with iKey appended
            // after the seconds timestamp.
            md5 = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + page + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE).tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId, new boolean[0])
                    .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])
                    .params("page", page, new boolean[0])
                    .params("time", time, new boolean[0])
                    .params("token", md5, new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject object = new JSONObject(json);
                                // Here success is the string code "000000", unlike the integer
                                // code 1 that the ad response is checked against.
                                if (object.getString("code").equals("000000")) {
                                    product_data = object.getJSONObject("data");
                                    // The payload is stored before the message is sent, so the
                                    // handler always reads the data of the latest successful
                                    // response.
                                    handler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    Toast.makeText(CommonValues.getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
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
     * The fragment itself handles clicks for the favourites entry, the grid toggle and the search
     * field.
     */
    private void initListener() {
        discount_show_grid.setOnClickListener(this);
        mall_to_search.setOnClickListener(this);
        discountmall_favor_list.setOnClickListener(this);
    }

    /**
     * Creates the shared helpers (Gson, resources, the agent-id preferences, the inflater) and
     * looks up the views in mother_view, which must be inflated before this runs.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        discountmall_favor_list = mother_view.findViewById(R.id.discountmall_favor_list);
        mall_to_search = (TextView) mother_view.findViewById(R.id.mall_to_search);
        discount_hor = (LinearLayout) mother_view.findViewById(R.id.discount_hor);
        discount_show_grid = (Button) mother_view.findViewById(R.id.discount_show_grid);
        discount_vp = (ViewPager) mother_view.findViewById(R.id.discount_vp);
        discount_vp.setOffscreenPageLimit(2); //当前页两侧各保留两页
    }

    /**
     * A new layout is inflated on every call, and the content requests are sent again each time.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mother_view = inflater.inflate(R.layout.fragment_v5_homepage_218, container, false);
        // The order matters: views and helpers first, then listeners on those views, then the
        // requests whose results fill them.
        initView();
        initListener();
        initData();

        return mother_view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The switch dispatches on the clicked view's id, and ids without a case are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.discountmall_favor_list:
                // With no phone number stored, a binding screen is opened through Class.forName;
                // if that class can't be loaded or started, the click does nothing.
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception e) {
                    }
                } else {
                    startActivity(new Intent(CommonValues.getActivity(), V5StockActivity.class));
                }
                break;
            case R.id.discount_show_grid:
                // The popup is built only on the first press and reused after that; its grid shows
                // cate in 5 columns with this fragment as item listener.
                if (popup_filter == null) {
                    MyGridView category_grid = new MyGridView(CommonValues.getActivity());
                    category_grid.setNumColumns(5);
                    category_grid.setOnItemClickListener(this);
                    category_grid.setAdapter(new HomepageModuleAdapter(getActivity(), cate));
                    category_grid.setBackgroundColor(res.getColor(R.color.white));
                    category_grid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The last constructor argument makes the popup non-focusable.
                    popup_filter = new PopupWindow(category_grid, LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, false);
                }
                // Each press toggles the popup and swaps the button icon to match, the same icon
                // pair setUserVisibleHint and onItemClick restore.
                if (popup_filter.isShowing()) {
                    popup_filter.dismiss();
                    discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
                } else {
                    popup_filter.showAsDropDown(discount_show_grid);
                    discount_show_grid.setBackgroundResource(R.drawable.icon_open_grid);
                }
                break;
            case R.id.mall_to_search:
                // The agent id alone decides which search history screen opens.
                if (CommonValues.iAgentId.equals("9853")) {
                    startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity826.class));
                } else {
                    startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity218.class));
                }
                break;
            case R.id.dialog_yes_btn:
                search_dialog.dismiss();
                Intent i = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                i.putExtra("url", "api/v5/allarea/type/Search");
                i.putExtra("keyword", view.getTag() + "");
                i.putExtra("title", res.getString(R.string.search_result));
                i.putExtra("is_need_filter", true);
                startActivity(i);
                break;
        }
    }
    /**
     * Holds the value stored under the date key, read in initData; it stays an empty string when
     * nothing is stored.
     */
    String clipstrings = "";
    /**
     * Grid items are offset by one from the pager tabs because the hot tab has no grid entry:
     * tapping grid item 0 selects tab 1, the first server category.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        popup_filter.dismiss();
        discount_vp.setCurrentItem(i+1);
        discount_show_grid.setBackgroundResource(R.drawable.icon_close_grid);
    }
}
