/*
 * Builds a scrolling shop home page from two signed network requests: one for the advert banner
 * and one for a page of numbered content sections plus a goods list. Each request callback stores
 * its result in a field (ad_list or product_data) and posts a message to the handler. The handler
 * then inflates or creates views for each section type and appends them to v5_container. A Timer
 * counts down the flash-sale section once per second, posting tick messages to the same handler.
 * When the countdown reaches zero, the page is requested again, and only the countdown is
 * restarted from the new data.
 */
package com.ixronor.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5CountDownActivity;
import com.ixronor.activity.V5SearchHistoryActivity;
import com.ixronor.activity.V5SpecialCommdityCategoryActivity;
import com.ixronor.activity.V5SpecialCommdityDetailActivity;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizantalPagerAdapter;
import com.ixronor.adapter.HorizontalListViewAdapterColums;
import com.ixronor.adapter.V5HomepageAdapter;
import com.ixronor.adapter.V5ListAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment that is its own click listener for the three header views wired in initListener. Its
 * AdapterView item-click callback is implemented with an empty body, so item clicks are handled
 * only by the anonymous listeners attached to each section.
 */
public class V5DiscountMallFragmentBak extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Root view inflated in onCreateView. initView finds every header widget through it, so it
     * must be set before initView runs.
     */
    private View mother_view;
    private LayoutInflater layoutinflater;
    private HorizontalListView discount_hor;
    private LinearLayout v5_container;
    private View discountmall_favor_list;
    private Button mall_to_search;
    private AbSlidingPlayView v5_ad_playview;
    private PullToRefreshScrollView select_scroll;
    /**
     * The "data" object of the last successful product response. It is written in the request
     * callback and read by the handler when INIT_DATA arrives. Besides "goods", its keys are
     * expected to be section indexes "0", "1", … whose values are JSON arrays.
     */
    private JSONObject product_data;
    /**
     * Page number sent by initData; it stays at 1 because nothing here increments it.
     */
    private int current_page = 1;
    private ScrollView scroll_view;
    private ImageButton cursor_to_top;
    public TextView countdown_hour, countdown_minute, countdown_second;
    /**
     * Remaining countdown seconds. The timer thread decrements it and the handler reads it to draw
     * the time, which is why it is volatile.
     */
    private volatile long seconds;
    /**
     * At most one live Timer is held here. startCountDown cancels the old one before replacing it,
     * and onDestroyView cancels it.
     */
    private Timer countdown_timer;
    public TextView countdown_title;
    private Resources res;
    /** Message 6 is the countdown tick. */
    private static final int INIT_AD = 100;
    /**
     * INIT_AD and INIT_DATA are the handler message codes posted after the advert and product
     * responses are parsed.
     */
    private static final int INIT_DATA = 101;
    private Gson gson;
    /**
     * Advert entries parsed from the advert response; setAdScroll turns each into one banner page.
     */
    private List<AdverModel.Data> ad_list;
    /**
     * Set by the timer thread when the countdown runs out. The next INIT_DATA message reads it and
     * clears it, then only restarts the countdown instead of rebuilding every section.
     */
    private boolean is_refresh_time = false;



    /**
     * Starts a fixed-rate task (first run at once, then every 1000 ms) that counts down from
     * left_time. The task reports each tick through handler message 6, and at zero it triggers a
     * reload of page 1.
     */
    private void startCountDown(int left_time) {
        //开始倒计时
        if (countdown_timer != null) {
            // Without this cancel, a second call would leave two tasks decrementing the same
            // seconds field, so the clock would run twice as fast.
            countdown_timer.cancel();
        }
        seconds = left_time;
        try {
            // The TimerTask runs on the Timer's own thread, so it never touches views. It posts
            // message 6 to the handler, and the handler draws the time on its own thread. Each
            // call cancels the previous Timer and starts a new one, so only one changes seconds.
            countdown_timer = new Timer();
            countdown_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The tick is posted before the decrement. Because the handler reads seconds
                    // later on its own thread, the value it draws may already be one lower.
                    handler.sendEmptyMessage(6);
                    seconds--;
                    if (seconds <= 0) {  //倒计时结束时刷新商品页面
                        // The flag must be set before getProduct so that the INIT_DATA message
                        // caused by this reload takes the countdown-only path. cancel() then stops
                        // this task; a new one is started when the handler restarts the countdown.
                        is_refresh_time = true;
                        getProduct("1");
                        cancel();
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. All view work from the timer and the network callbacks is funnelled
     * through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case INIT_AD:     //广告栏处理
                     setAdScroll();
                    break;
                case INIT_DATA:   //初始化商品请求
                    if (product_data != null) {
                        int length = 0;
                        // Counts the keys of product_data. The section loops below run from 0 to
                        // length - 2, treating all but one key as numbered sections; the other key
                        // is expected to be "goods", which is read separately. Example: keys "0",
                        // "1", "2", "goods" give length 4, so sections "0" to "2" are read.
                        Iterator iterator = product_data.keys();
                        while (iterator.hasNext()) {
                            iterator.next();
                            length++;
                            if (!iterator.hasNext()) {
                                break;
                            }
                        }

                        //倒计时到点时只刷新倒计时板块
                        if (is_refresh_time) { //如果刷新倒计时的时间
                            is_refresh_time = false;
                            // Refresh path: it scans the same sections but acts only on type 7,
                            // restarting the timer with the new left_second. Views already on
                            // screen are left as they are.
                            for (int i = 0; i < length - 1; i++) {
                                try {
                                    JSONArray product_childrens = product_data.getJSONArray(i + "");
                                    // Each section is a JSON array whose first element carries the
                                    // integer "type" that selects how the section is rendered.
                                    switch (product_childrens.getJSONObject(0).getInt("type")) {
                                        case 7:    //秒杀只需要更新倒计时开始就行了
                                            startCountDown(product_childrens.getJSONObject(0).getJSONObject("data").getInt("left_second"));
                                            break;
                                    }
                                } catch (Exception e) {
                                    System.out.println("错误=" + e.getMessage());
                                }
                            }
                        } else {    //完全初始化界面
                            // Full build path. Sections are appended to v5_container in key order,
                            // so the server's numbering decides the on-screen order.
                            for (int i = 0; i < length - 1; i++) {
                                // Each section has its own try, so a missing field or wrong type
                                // in one section only skips that section. The loop then continues
                                // with the next index.
                                try {
                                    JSONArray product_childrens = product_data.getJSONArray(i + "");
                                    switch (product_childrens.getJSONObject(0).getInt("type")) {
                                        case 1:    //顶端搜索框
                                            String hotkey_str = product_childrens.getJSONObject(0).getString("name");
                                            mall_to_search.setText(hotkey_str);
                                            //把热门关键词存储起来
                                            SharedPreferences sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
                                            sp.edit().putString("keyword", product_childrens.getJSONObject(0).getString("key")).commit();
                                            break;
                                        case 2:    //抢购模块
                                            // Type 2 does not create a view; it fills the
                                            // horizontal list already present in the fragment
                                            // layout with the section's "data" array.
                                            HorizontalListViewAdapterColums hlvac = new HorizontalListViewAdapterColums(CommonValues.getActivity(), product_childrens.getJSONObject(0).getJSONArray("data"));
                                            discount_hor.setAdapter(hlvac);
                                            break;
                                       case 3:    //菜单
                                            ViewPager v5_viewpage_container = new ViewPager(CommonValues.getActivity());
                                            // Each menu page is 165 pixels high, matching the
                                            // height of the GridViews placed inside it.
                                            v5_viewpage_container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 165));
                                            //把所有的菜单编辑成类似ListView的item一样
                                            ArrayList<HashMap<String, String>> menu_list = new ArrayList<>();
                                            // Unlike most sections, every element of a type 3
                                            // array is one menu entry, not only element 0.
                                            for (int i1 = 0; i1 < product_childrens.length(); i1++) {
                                                HashMap<String, String> temp_hashmap = new HashMap<String, String>();
                                                temp_hashmap.put("pic", product_childrens.getJSONObject(i1).getString("icon"));
                                                temp_hashmap.put("name", product_childrens.getJSONObject(i1).getString("name"));
                                                temp_hashmap.put("url", product_childrens.getJSONObject(i1).getString("url"));
                                                menu_list.add(temp_hashmap);
                                            }

                                            // Five entries fit on a page, and adding 4 before
                                            // dividing rounds up. Example: 12 entries give (12 +
                                            // 4) / 5 = 3 pages holding 5, 5 and 2 items.
                                            int grid_size = (menu_list.size() + 4) / 5;  //计算页数，+4是为了向上取整
                                            ArrayList<GridView> gv = new ArrayList<>();
                                            for (int gv_size = 0; gv_size < grid_size; gv_size++) {
                                                GridView gv_temp = new GridView(CommonValues.getActivity());
                                                gv_temp.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                                gv_temp.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 165));  //165是一页的高度
                                                gv_temp.setNumColumns(5);
                                                // This tag is replaced by the page's own list
                                                // further down. The click listener casts the tag to
                                                // a list of maps, so it relies on that later
                                                // replacement.
                                                gv_temp.setTag(product_childrens);
                                                // The page index is used as the view id, so pages
                                                // are numbered 0, 1, 2, … in creation order.
                                                gv_temp.setId(gv_size);
                                                gv_temp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        // position counts within the clicked page only, and
                                                        // it matches the index in that page's temp_list tag.
                                                        ArrayList<HashMap<String, String>> temp_data = (ArrayList<HashMap<String, String>>) parent.getTag();
                                                        Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                                                        intent.putExtra("url", temp_data.get(position).get("url"));
                                                        intent.putExtra("title", temp_data.get(position).get("name"));
                                                        intent.putExtra("is_need_filter", true);
                                                        intent.putExtra("is_need_quick_rank", true);
                                                        intent.putExtra("is_horizatal", true);
                                                        startActivity(intent);
                                                    }
                                                });

                                                //取出这一页的item，最后一页可能不满
                                                ArrayList<HashMap<String, String>> temp_list = new ArrayList<>();
                                                for (int i2 = 0; i2 < 5; i2++) {  //每页5个
                                                    // Skips slots past the end of menu_list, so the last
                                                    // page can hold fewer than five entries.
                                                    if ((gv_size * 5 + i2) < menu_list.size()) {
                                                        temp_list.add(menu_list.get(gv_size * 5 + i2));
                                                    }
                                                }
                                                gv_temp.setAdapter(new HomepageModuleAdapter(getActivity(), (ArrayList) temp_list));
                                                // Stores the page's own entries as the tag, so a
                                                // click on position p opens entry gv_size * 5 + p of
                                                // the full menu list.
                                                gv_temp.setTag(temp_list);
                                                gv.add(gv_temp);
                                            }
                                            v5_viewpage_container.setAdapter(new HorizantalPagerAdapter(gv));
                                            v5_container.addView(v5_viewpage_container);
                                            break;
                                        case 4:   //商品更新提示
                                            // Type 4 builds a 90-pixel row: a fixed icon on the
                                            // left and a ViewFlipper of one-line titles filling
                                            // the rest.
                                            JSONObject tip_need_data = product_childrens.getJSONObject(0);
                                            LinearLayout tip_container = new LinearLayout(CommonValues.getActivity());
                                            tip_container.setOrientation(LinearLayout.HORIZONTAL);
                                            tip_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90));

                                            ImageView more_update_icon = new ImageView(CommonValues.getActivity());
                                            more_update_icon.setPadding(5, 20, 5, 20);
                                            more_update_icon.setLayoutParams(new LinearLayout.LayoutParams(150, ViewGroup.LayoutParams.MATCH_PARENT));
                                            more_update_icon.setImageResource(R.drawable.icon_recommend);
                                            more_update_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                                            tip_container.addView(more_update_icon);

                                            ViewFlipper vf_tip_container = new ViewFlipper(CommonValues.getActivity());
                                            vf_tip_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                            vf_tip_container.setInAnimation(CommonValues.getActivity(), R.anim.in_bottom2top);
                                            // The titles sit two levels down, under data.data of
                                            // the section's first element.
                                            JSONArray tip_details = tip_need_data.getJSONObject("data").getJSONArray("data");
                                            LinearLayout.LayoutParams item_text_tip_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            // One listener is shared by every title. Each TextView
                                            // carries its own item JSON as a tag, so the listener
                                            // can read the detail fields from whichever title was
                                            // clicked. Any missing field makes the click do
                                            // nothing.
                                            View.OnClickListener vfitem_clikc = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        JSONObject jsonObject = (JSONObject) v.getTag();

                                                        //==============进入商品详情===========
                                                        Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity.class);
                                                        intent.putExtra("itemid", jsonObject.getString("itemid"));
                                                        intent.putExtra("item_type", jsonObject.getInt("item_type"));
                                                        intent.putExtra("itemfee", jsonObject.getString("itemfee"));
                                                        intent.putExtra("itemfee2", jsonObject.getString("itemfee2"));
                                                        intent.putExtra("itemfee3", jsonObject.getString("itemfee3"));
                                                        intent.putExtra("itempic", jsonObject.getString("itempic"));
                                                        intent.putExtra("title", jsonObject.getString("title"));
                                                        intent.putExtra("itemmsell", jsonObject.getString("itemmsell"));
                                                        intent.putExtra("good_id", jsonObject.getString("id"));
                                                        startActivity(intent);
                                                    }catch (Exception e){

                                                    }
                                                }
                                            };
                                            for (int ti = 0; ti < tip_details.length(); ti++) {
                                                TextView text_tip_item = new TextView(CommonValues.getActivity());
                                                // The tag holds the item object that the shared
                                                // listener reads when this title is clicked.
                                                text_tip_item.setTag(tip_details.getJSONObject(ti));
                                                text_tip_item.setOnClickListener(vfitem_clikc);
                                                text_tip_item.setTextColor(res.getColor(R.color.black));
                                                text_tip_item.setGravity(Gravity.CENTER_VERTICAL);
                                                text_tip_item.setEms(20);  //设置宽度大小是20个字符这么大
                                                text_tip_item.setEllipsize(TextUtils.TruncateAt.END);//如果超过了范围就使用...
                                                text_tip_item.setLayoutParams(item_text_tip_lp);
                                                text_tip_item.setSingleLine();
                                                text_tip_item.setText(tip_details.getJSONObject(ti).getString("title"));
                                                vf_tip_container.addView(text_tip_item);
                                            }
                                            tip_container.addView(vf_tip_container);
                                            v5_container.addView(tip_container);
                                            // Flipping starts only after every title has been
                                            // added, so the rotation includes all of them.
                                            vf_tip_container.startFlipping();
                                            break;
                                        case 5:     //品牌推荐
                                            // Inflated without a parent, so the layout's root
                                            // parameters are not applied until it is added to
                                            // v5_container.
                                            View brand_container = layoutinflater.inflate(R.layout.part_brand, null);
                                            ((TextView) brand_container.findViewById(R.id.brand_title)).setText(product_childrens.getJSONObject(0).getString("name"));
                                            final RelativeLayout brand_bg = (RelativeLayout) brand_container.findViewById(R.id.brand_bg);
                                            // The height from the XML is read before the image
                                            // loads. It is reapplied with the new layout params
                                            // once the background is set, so the section keeps its
                                            // designed height.
                                            final int brand_bg_height = brand_bg.getLayoutParams().height;  //获得背景layout的高度
                                            Glide.with(V5DiscountMallFragmentBak.this).load(product_childrens.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    brand_bg.setBackground(resource);  //加载图片
                                                    brand_bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, brand_bg_height)); //设置高度
                                                }
                                            });

                                            HorizontalListView brand_list = (HorizontalListView) brand_container.findViewById(R.id.brand_list);
                                            brand_list.setAdapter(new V5HomepageAdapter(CommonValues.getActivity(), product_childrens.getJSONObject(0).getJSONObject("data").getJSONArray("data")));
                                            brand_list.setTag(product_childrens.getJSONObject(0).getJSONObject("data").getJSONArray("data")); //设置这个tag就是为了点击进入的时候只用拿出下面的JSONOBject就行了，而不用每次都去点data-data
                                            brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    try {
                                                        JSONArray parent_childs = (JSONArray) parent.getTag();
                                                        // position indexes the data.data array stored as the
                                                        // tag, which is the same array the adapter was built
                                                        // from.
                                                        JSONObject childs = parent_childs.getJSONObject(position);
                                                        //==============进入商品详情===========
                                                        Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity.class);
                                                        intent.putExtra("itemid", childs.getString("itemid"));
                                                        intent.putExtra("item_type", childs.getInt("item_type"));
                                                        intent.putExtra("itemfee", childs.getString("itemfee"));
                                                        intent.putExtra("itemfee2", childs.getString("itemfee2"));
                                                        intent.putExtra("itemfee3", childs.getString("itemfee3"));
                                                        intent.putExtra("itempic", childs.getString("itempic"));
                                                        intent.putExtra("title", childs.getString("title"));
                                                        intent.putExtra("itemmsell", childs.getString("itemmsell"));
                                                        intent.putExtra("good_id", childs.getString("id"));
                                                        startActivity(intent);
                                                    }catch (Exception e){

                                                    }
                                                }
                                            });


                                            v5_container.addView(brand_container);
                                            break;
                                        case 6:   //热门精选板块
                                            View hotsale_container = layoutinflater.inflate(R.layout.part_hotsale, null);
                                            final LinearLayout hotsale_bg = (LinearLayout) hotsale_container.findViewById(R.id.hotsale_bg);
                                            // Same height capture as in the brand section, so the
                                            // loaded background does not change the section's
                                            // height.
                                            final int hotsale_bg_height = hotsale_bg.getLayoutParams().height;  //获得背景layout的高度
                                            TextView hotsale_to = (TextView) hotsale_container.findViewById(R.id.hotsale_to);
                                            // The "url" is stored as the tag and opened in the
                                            // category screen when the link text is clicked.
                                            hotsale_to.setTag(product_childrens.getJSONObject(0).getString("url"));
                                            hotsale_to.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {  //按照服务器给的分类网址打开分类页面
                                                    String url = String.valueOf(v.getTag());
                                                    Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                                                    intent.putExtra("url", url);
                                                    startActivity(intent);
                                                }
                                            });

                                            Glide.with(V5DiscountMallFragmentBak.this).load(product_childrens.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    hotsale_bg.setBackground(resource);  //加载图片
                                                    hotsale_bg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hotsale_bg_height)); //设置高度
                                                }
                                            });

                                            HorizontalListView hotsale_list = (HorizontalListView) hotsale_container.findViewById(R.id.hotsale_list);
                                            hotsale_list.setAdapter(new V5HomepageAdapter(CommonValues.getActivity(), product_childrens.getJSONObject(0).getJSONObject("data").getJSONArray("data")));
                                            hotsale_list.setTag(product_childrens.getJSONObject(0).getJSONObject("data").getJSONArray("data")); //设置这个tag就是为了点击进入的时候只用拿出下面的JSONOBject就行了，而不用每次都去点data-data
                                            hotsale_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    try {
                                                        JSONArray parent_childs = (JSONArray) parent.getTag();
                                                        JSONObject childs = parent_childs.getJSONObject(position);
                                                        //==============进入商品详情===========
                                                        Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity.class);
                                                        intent.putExtra("itemid", childs.getString("itemid"));
                                                        intent.putExtra("item_type", childs.getInt("item_type"));
                                                        intent.putExtra("itemfee", childs.getString("itemfee"));
                                                        intent.putExtra("itemfee2", childs.getString("itemfee2"));
                                                        intent.putExtra("itemfee3", childs.getString("itemfee3"));
                                                        intent.putExtra("itempic", childs.getString("itempic"));
                                                        intent.putExtra("title", childs.getString("title"));
                                                        intent.putExtra("itemmsell", childs.getString("itemmsell"));
                                                        intent.putExtra("good_id", childs.getString("id"));
                                                        startActivity(intent);
                                                    }catch (Exception e){

                                                    }
                                                }
                                            });
                                            v5_container.addView(hotsale_container);

                                            break;
                                        case 7://每周秒杀
                                            View miaosha_container = layoutinflater.inflate(R.layout.v5_countdown, null);
                                            // The "current" label is kept as the container's tag;
                                            // the click handler joins it with the countdown_type
                                            // string to build the next screen's title.
                                            miaosha_container.setTag(product_childrens.getJSONObject(0).getJSONObject("data").getString("current"));
                                            final View countdown_ibg = miaosha_container.findViewById(R.id.countdown_container);
                                            final int countdown_ibg_height = countdown_ibg.getLayoutParams().height;

                                            // Captured once when the section is built. The
                                            // countdown screen opened by a click receives this
                                            // starting value, not the seconds left at click time.
                                            final int left_second = product_childrens.getJSONObject(0).getJSONObject("data").getInt("left_second");
                                            Glide.with(V5DiscountMallFragmentBak.this).load(product_childrens.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    countdown_ibg.setBackground(resource);  //加载图片
                                                    countdown_ibg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, countdown_ibg_height)); //设置高度
                                                }
                                            });
                                            //==========倒计时控件=================
                                            countdown_hour = (TextView) miaosha_container.findViewById(R.id.countdown_hour);
                                            // These fields are assigned before startCountDown runs
                                            // below, so tick messages always find the countdown
                                            // text views set.
                                            countdown_minute = (TextView) miaosha_container.findViewById(R.id.countdown_minute);
                                            countdown_second = (TextView) miaosha_container.findViewById(R.id.countdown_second);
                                            countdown_title = (TextView) miaosha_container.findViewById(R.id.countdown_title);
                                            // The title is the section's "current" label followed
                                            // by the countdown_type string resource.
                                            countdown_title.setText(product_childrens.getJSONObject(0).getJSONObject("data").getString("current") + res.getString(R.string.countdown_type));
                                            //点击进入......
                                            miaosha_container.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent(CommonValues.getActivity(), V5CountDownActivity.class);
                                                    intent.putExtra("end_time", left_second);
                                                    intent.putExtra("title", v.getTag() + res.getString(R.string.countdown_type));
                                                    startActivity(intent);
                                                }
                                            });

                                            v5_container.addView(miaosha_container);
                                            // Every type 7 section restarts the countdown timer.
                                            startCountDown(left_second);
                                            break;
                                        case 8:  //图片模块
                                            View pic_moudles = null;
                                            // The number of elements picks the layout: 3 uses
                                            // container1, 4 uses container2 and 2 uses container3.
                                            // Any other count leaves pic_moudles null and adds
                                            // nothing.
                                            int leng = product_childrens.length();
                                            if (leng == 3) {
                                                pic_moudles = layoutinflater.inflate(R.layout.v5_colum_container1_new, null);
                                            } else if (leng == 4) {
                                                pic_moudles = layoutinflater.inflate(R.layout.v5_colum_container2_new, null);
                                            } else if (leng == 2) {
                                                pic_moudles = layoutinflater.inflate(R.layout.v5_colum_container3_new, null);
                                            }

                                            if (pic_moudles != null) {
                                                for (int i2 = 0; i2 < leng; i2++) { //图片控件的id是mode1_child、mode2_child……
                                                    // Looks up the ImageView id by resource name for
                                                    // slot i2 + 1 in the app package, so each chosen
                                                    // layout must define an id for every slot.
                                                    ImageView pm_child = (ImageView) pic_moudles.findViewById(res.getIdentifier("mode" + (i2 + 1) + "_child", "id", CommonValues.getActivity().getPackageName()));
                                                    // Clears any old tag before Glide loads into the
                                                    // view, then stores the click URL once the load is
                                                    // started.
                                                    pm_child.setTag(null); //先把tag给清掉
                                                    Glide.with(getActivity()).load(product_childrens.getJSONObject(i2).getString("icon")).diskCacheStrategy(DiskCacheStrategy.ALL).
                                                            error(R.drawable.commdity_default).into(pm_child);
                                                    // Each image opens the category screen with its own
                                                    // "url" and the "get" method flag.
                                                    pm_child.setTag(product_childrens.getJSONObject(i2).getString("url"));
                                                    pm_child.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            String url = String.valueOf(v.getTag());
                                                            Intent intent = new Intent(getActivity(), V5SpecialCommdityCategoryActivity.class);
                                                            intent.putExtra("url", url);
                                                            intent.putExtra("method", "get");
                                                            startActivity(intent);
                                                        }
                                                    });
                                                }
                                                v5_container.addView(pic_moudles);
                                            }
                                            break;
                                        case 9:   //含边框模式一
                                            ImageView mode_1 = new ImageView(CommonValues.getActivity());
                                            // A 380-pixel, center-cropped image with no click
                                            // handler.
                                            mode_1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 380));
                                            String mode1_imgurl = product_childrens.getJSONObject(0).getString("icon");
                                            Glide.with(getActivity()).load(mode1_imgurl).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).
                                                    error(R.drawable.commdity_default).into(mode_1);
                                            v5_container.addView(mode_1);
                                            break;
                                        case 10://不带边框模式一
                                            ImageView uncorverd_mode_1 = new ImageView(CommonValues.getActivity());
                                            uncorverd_mode_1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
                                            uncorverd_mode_1.setScaleType(ImageView.ScaleType.FIT_XY);
                                            String url = product_childrens.getJSONObject(0).getString("icon");
                                            // A case-insensitive ".gif" anywhere in the URL
                                            // switches Glide to animated GIF decoding; other URLs
                                            // load as still images.
                                            if(url.toLowerCase().contains(".gif")){
                                                Glide.with(getActivity()).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).
                                                        error(R.drawable.commdity_default).into(uncorverd_mode_1);
                                            }else{
                                                Glide.with(getActivity()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).
                                                        error(R.drawable.commdity_default).into(uncorverd_mode_1);
                                            }
                                            // The click target comes from the section's "url" and
                                            // opens in the in-app browser.
                                            uncorverd_mode_1.setTag(product_childrens.getJSONObject(0).getString("url"));
                                            uncorverd_mode_1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String url = String.valueOf(v.getTag());
                                                    Intent intent = new Intent(CommonValues.getActivity(), BrowserActivity.class);
                                                    intent.putExtra("url", url);
                                                    startActivity(intent);
                                                }
                                            });
                                            v5_container.addView(uncorverd_mode_1);
                                            break;
                                        case 11://不带边框模式二
                                            ImageView uncorverd_mode_2 = new ImageView(CommonValues.getActivity());
                                            // The same as type 10 except for the 300-pixel height.
                                            uncorverd_mode_2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
                                            uncorverd_mode_2.setScaleType(ImageView.ScaleType.FIT_XY);
                                            String url2 = product_childrens.getJSONObject(0).getString("icon");
                                            if(url2.toLowerCase().contains(".gif")){
                                                Glide.with(getActivity()).load(url2).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).
                                                        error(R.drawable.commdity_default).into(uncorverd_mode_2);
                                            }else{
                                                Glide.with(getActivity()).load(url2).diskCacheStrategy(DiskCacheStrategy.ALL).
                                                        error(R.drawable.commdity_default).into(uncorverd_mode_2);
                                            }
                                            uncorverd_mode_2.setTag(product_childrens.getJSONObject(0).getString("url"));
                                            uncorverd_mode_2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String url = String.valueOf(v.getTag());
                                                    Intent intent = new Intent(CommonValues.getActivity(), BrowserActivity.class);
                                                    intent.putExtra("url", url);
                                                    startActivity(intent);
                                                }
                                            });

                                            v5_container.addView(uncorverd_mode_2);
                                            break;
                                    }
                                } catch (Exception e) {
                                    System.out.println("错误=" + e.getMessage());
                                }
                            }

                            //初始化item商品
                            try {
                                // A missing "goods" key throws here. The empty catch then skips
                                // the goods list and its header image.
                                JSONObject goods_list = product_data.getJSONObject("goods");
                                if(goods_list!=null){
                                    //在商品列表上方插入一个图片
                                    ImageView vtop = new ImageView(CommonValues.getActivity());
                                    vtop.setScaleType(ImageView.ScaleType.FIT_XY);
                                    vtop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
                                    vtop.setBackgroundResource(R.drawable.bg_goods_top);
                                    v5_container.addView(vtop);

                                    // Gson builds the typed list for the adapter from the same
                                    // JSON. The raw "data" array is kept separately as the tag for
                                    // clicks, so adapter positions and array indexes must line up.
                                    CommdityBean.Data.Gooddetail gooddetail = gson.fromJson(goods_list.toString(), CommdityBean.Data.Gooddetail.class);
                                    final V5ListAdapter la = new V5ListAdapter(CommonValues.getActivity(), gooddetail.getData());
                                    MyListView mylv = new MyListView(CommonValues.getActivity());
                                    mylv.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    mylv.setDividerHeight(0);
                                    //初始化view和adapter
                                    v5_container.addView(mylv);
                                    // The list is added to the container before its adapter is
                                    // set.
                                    mylv.setAdapter(la);

                                    mylv.setTag(goods_list.getJSONArray("data"));
                                    //设置选择项目之后启动详情
                                    mylv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            try {
                                                JSONArray goods_detail = (JSONArray) parent.getTag();
                                                JSONObject jsonObject = goods_detail.getJSONObject(position);
                                                //==============进入商品详情===========
                                                Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity.class);
                                                intent.putExtra("itemid", jsonObject.getString("itemid"));
                                                intent.putExtra("item_type", jsonObject.getInt("item_type"));
                                                intent.putExtra("itemfee", jsonObject.getString("itemfee"));
                                                intent.putExtra("itemfee2", jsonObject.getString("itemfee2"));
                                                intent.putExtra("itemfee3", jsonObject.getString("itemfee3"));
                                                intent.putExtra("itempic", jsonObject.getString("itempic"));
                                                intent.putExtra("title", jsonObject.getString("title"));
                                                intent.putExtra("itemmsell", jsonObject.getString("itemmsell"));
                                                intent.putExtra("good_id", jsonObject.getString("id"));
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }

                                        }
                                    });
                                }

                            } catch (Exception e) {

                            }

                        }

                    }
                    break;
                case 6:    //处理每周秒杀倒计时
                    // Splits the remaining seconds into hours, minutes and seconds with no zero
                    // padding. Example: 3725 shows 1, 2 and 5, because 3725 / 3600 = 1, 3725 %
                    // 3600 = 125, 125 / 60 = 2 and 125 % 60 = 5.
                    countdown_hour.setText(seconds / 3600 + "");
                    countdown_minute.setText((seconds % 3600) / 60 + "");
                    countdown_second.setText((seconds % 3600) % 60 + "");
                    break;
            }
        }
    };

    /**
     * Runs on the handler after INIT_AD. It adds one ImageView per advert to the sliding view and
     * starts playback, or empties the view when the list is null or empty. Any exception is
     * swallowed, which leaves the banner as it was.
     */
    private void setAdScroll() {
        try {
            if (ad_list != null && ad_list.size() > 0) {
                ImageView iv_temp;
                for (int i = 0; i < ad_list.size(); i++) {
                    final AdverModel.Data adverModel = ad_list.get(i);
                    iv_temp = new ImageView(getActivity());
                    //设置视图
                    iv_temp.setScaleType(ImageView.ScaleType.FIT_XY);
                    // GIF detection uses the same ".gif" substring test as the image sections. GIF
                    // adverts are loaded without the ALL disk cache strategy.
                    if (adverModel.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(getActivity()).load(adverModel.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(iv_temp);
                    } else {
                        Glide.with(getActivity()).load(adverModel.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.commdity_default).into(iv_temp);
                    }

                    v5_ad_playview.addView(iv_temp);
                }
                // Playback starts only after every page has been added.
                v5_ad_playview.startPlay();

            } else {
                //没有广告时清空
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Starts both requests at once. Their results arrive separately as INIT_DATA and INIT_AD, so
     * either part of the page may be drawn first.
     */
    private void initData() {
        getProduct(String.valueOf(current_page));
        getAdert();
    }

    /**
     * Posts a signed request for the advert list of position 11. On code 1 it parses the body into
     * ad_list and posts INIT_AD; otherwise it shows the server's msg.
     */
    private void getAdert() {
        try {
            //必传信息: position(广告位置), user_id, mobile, agent_id, time, token
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string joins agent_id, mobile, position and user_id in this order, then
            // the time and a key, and is hashed with MD5. Changing any posted parameter requires
            // changing this string the same way.
            String ss = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=11&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String md5_str = AppUtils.md5(ss);
            // tag(this) marks the request with this fragment as its tag. NO_CACHE sends every call
            // to the network.
            PostRequest pr = (PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE))
                    .params("position", "11", new boolean[0])).params("user_id", CommonValues.iUID, new boolean[0]))
                    .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0]))
                    .params("agent_id", CommonValues.iAgentId, new boolean[0]))
                    .params("time", time, new boolean[0])).params("token", md5_str, new boolean[0]);
            pr.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jo = new JSONObject(response.body());
                        System.out.println(response.body());
                        // The advert service reports success as the integer code 1, whereas the
                        // product service uses the string "000000".
                        if (jo.getInt("code") == 1) {
                            AdverModel adm = gson.fromJson(response.body(), AdverModel.class);
                            ad_list = adm.getData();
                            handler.sendEmptyMessage(INIT_AD);
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * The parameter shadows the current_page field. The countdown path passes "1" and initData
     * passes the field's value.
     */
    private void getProduct(String current_page) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The product signature covers agent_id, mobile and page, then the time and a
            // different key from the advert request. It is hashed through the MD5 helper rather
            // than AppUtils.
            String ms = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + current_page + time + CommonValues.iKey);
            GetRequest gr = (GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE))
                    .params("agent_id", CommonValues.iAgentId, new boolean[0]))
                    .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0]))
                    .params("page", current_page, new boolean[0]))
                    .params("time", time, new boolean[0]))
                    .params("token", ms, new boolean[0]);
            gr.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String response_string = response.body();
                    try {
                        final JSONObject jo = new JSONObject(response_string);
                        // Only the exact string "000000" counts as success. Anything else shows
                        // the server message, and product_data keeps its previous value.
                        if (jo.getString("code").equals("000000")) {
                            // product_data is replaced before INIT_DATA is posted, so the handler
                            // always renders the newest response. is_refresh_time decides whether
                            // that means a full build or a countdown restart.
                            product_data = jo.getJSONObject("data");
                            handler.sendEmptyMessage(INIT_DATA);
                        } else {
                            Toast.makeText(CommonValues.getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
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
     * The listeners use fields set by initView, so this must run after it.
     */
    private void initListener() {
        discountmall_favor_list.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);
        mall_to_search.setOnClickListener(this);
    }

    /**
     * Sets the Gson and Resources instances the handler relies on. It must finish before initData,
     * whose responses are rendered with them.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        select_scroll = (PullToRefreshScrollView) mother_view.findViewById(R.id.select_scroll);
        // The inner ScrollView is kept so the back-to-top button can scroll it directly.
        scroll_view = select_scroll.getRefreshableView();
        // Section layouts are inflated with this inflater from the activity held in CommonValues.
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        discount_hor = (HorizontalListView) mother_view.findViewById(R.id.discount_hor);
        discountmall_favor_list = mother_view.findViewById(R.id.discountmall_favor_list);
        mall_to_search = (Button) mother_view.findViewById(R.id.mall_to_search);
        v5_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.v5_ad_playview);
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
        v5_container = (LinearLayout) mother_view.findViewById(R.id.v5_container);
        cursor_to_top = (ImageButton) mother_view.findViewById(R.id.cursor_to_top);
    }

    /**
     * Order matters: views are found first, then listeners are attached, then requests are sent.
     * Responses can only arrive after the fields they use are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mother_view = inflater.inflate(R.layout.fragment_v5_discountmall, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onClick(View v) {
        // The three header views are told apart by their layout ids.
        int temp_id = v.getId();
        if (temp_id == R.id.discountmall_favor_list) {
            //进入我的收藏列表
            startActivity(new Intent(CommonValues.getActivity(), V5StockActivity.class));

        } else if (temp_id == R.id.cursor_to_top) {
            // Scrolls the pull-to-refresh content back to its top with animation.
            scroll_view.smoothScrollTo(0, 0);

        } else if (temp_id == R.id.mall_to_search) {
            startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Stops the countdown and drops pending handler messages, so no tick or queued render touches
     * views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdown_timer != null) {
            countdown_timer.cancel();
        }
        // Passing null removes every pending message and callback of this handler, including
        // queued INIT_AD, INIT_DATA and tick messages.
        handler.removeCallbacksAndMessages(null);
    }
}
