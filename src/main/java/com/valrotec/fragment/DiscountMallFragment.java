/*
 * Builds a discount-store screen that loads a paged goods list, a banner ad list, a scrolling text
 * line and a locally stored module setting when its view is created. Network callbacks hand
 * results to mHandler by message code (0 for the banner, 2 for the scroll text, 3 for a goods
 * page), and the handler updates the views. goodsData is one list instance shared by the adapter,
 * the page loader and the refresh callbacks: pull-down clears it and reloads page 1, pull-up
 * raises current_page and appends, and a failed load steps the page back. Each request is signed
 * with an MD5 token built from its parameters, the current time in Unix seconds and a key. Clicks
 * open search, order, category, detail and browser activities with url and method extras. When the
 * view is destroyed, the OkGo request tagged with this fragment is cancelled and queued handler
 * messages are dropped.
 */
package com.valrotec.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.BrowserActivity;
import com.valrotec.CommditySearchHistoryActivity;
import com.valrotec.Common;
import com.valrotec.DDQActivity;
import com.valrotec.SpecialCommdityCategoryActivity;
import com.valrotec.adapter.HorizontalListViewAdapter;
import com.valrotec.mode.AdverModel;
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.MD5;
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
import com.fenberia.R;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 折扣商城页面
 */
public class DiscountMallFragment extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, MyScrollView.OnScrollListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>
{
    //当前页
    private int current_page = 1;
    //上一页
    private int last_page;
    //滚动广告文字
    private TextView mAutoScrollTv;
    //滚动广告位图片
    private AbSlidingPlayView mAutoScrollBanner;
    /**
     * Goods list view, backed by commdityAdapter; onItemClick tells it apart from the category
     * grid by its view id.
     */
    private MyListView mYouhui_commodity_lv;
    private PullToRefreshScrollView selectScroll;
    private boolean isRefreshComplete = true;
    private CommdityAdapter commdityAdapter;
    private LinearLayout mAdandModelLL;
    private LinearLayout mYhsc_search_ll;
    private ImageView mYhsc_order_iv;
    /**
     * Starts as an empty instance and is replaced by each successful ad response; setAdScroll
     * builds the banner from its data.
     */
    private AdverModel adverModel = new AdverModel();
    /**
     * Set together with adverModel, so a banner position from onClick(int) indexes the same list
     * the banner images were built from.
     */
    private List<AdverModel.Data> ad_list;
    //滚动文字
    private String rolltxt = "";
    /**
     * Mutated in place rather than reassigned, because the same instance is passed to
     * CommdityAdapter in initView; case 3 appends to it and pull-down clears it.
     */
    private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<>();
    private LinearLayout progressLl;
    private View mother_view;
    /**
     * Category entries from the latest accepted goods response; onItemClick reads it by grid
     * position, so it stays null until a page has loaded.
     */
    private List<CommdityBean.Data.Model> model;
    private GridView mCategoryGv;
    private RelativeLayout mDialer_ad_rl;
    /**
     * Created in initView, which runs before initData, so getModuleSetting can use it.
     */
    private Gson gson;
    private RelativeLayout discount_jd;
    private RelativeLayout discount_qiang_gou;
    private RelativeLayout discount_dong_qiang,discount_ju;
    /**
     * Fetched lazily from the "contacts" preferences file on the first getModuleSetting call, then
     * reused.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Order matters: initView must fill the widget fields before initListener attaches listeners
     * to them and before initData's callbacks update them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment_create", "DiscountMallFragment\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        mother_view = inflater.inflate(R.layout.fragment_discountmall, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    /**
     * cancelTag(this) matches the .tag(this) on the goods request, so it cancels that OkGo request
     * but not the xUtils ad and text requests; clearing the handler discards queued messages so
     * they don't touch views that are gone.
     */
    @Override
    public void onDestroyView() {
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * The three network loads finish asynchronously and in any order, each updating its own view
     * through the handler; getModuleSetting reads local storage synchronously.
     */
    private void initData(){
        getCommdityList("", String.valueOf(current_page));
        getAdert();
        getRollText();
        getModuleSetting();

    }

    //获取模式
    private void getModuleSetting(){
        if (sharedPreferences == null) {
            sharedPreferences = this.getActivity().getSharedPreferences("contacts",Context.MODE_PRIVATE);
        }
        // An empty default means no stored config, in which case nothing is changed.
        String moduleJson = sharedPreferences.getString("moduleConfig", "");
        if(!moduleJson.equals("")){
            ModuleBeans moduleBeans = gson.fromJson(moduleJson, ModuleBeans.class);
            List<ModuleBeans.Module> moduleMessage = moduleBeans.getData();
            moduleMessage.size();
            for (ModuleBeans.Module moduleBean:moduleMessage
                 ) {
                // Matches entries whose mode name equals this class's fully qualified name and
                // whose extra is non-empty; if several entries match, the last one decides.
                if(moduleBean.getMode_name().equals(this.getClass().getName()) && moduleBean.getMode_extra()!=null && !moduleBean.getMode_extra().equals("")){
                    try {
                            // An extra of "1" sets TRADING_FRAME_TYPE to 1, and any other integer
                            // such as "3" sets it to 2; a non-numeric extra throws, is caught, and
                            // leaves the value as it was.
                            if(Integer.valueOf(moduleBean.getMode_extra()).intValue()==1){
                                CommonValues.TRADING_FRAME_TYPE=1;}else{
                                CommonValues.TRADING_FRAME_TYPE=2;
                            }
                    }catch (Exception e){}
                }

            }

        }
    }

    /**
     * Built without an explicit Looper, so it binds to the Looper of the thread that constructs
     * the fragment; network callbacks post here instead of touching views directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                /** 优惠商城*/
                case 0:
                    // Sent by getAdert after adverModel has been replaced.
                    setAdScroll();
                    break;
                case 2:
                    // rolltxt is written before getRollText sends message 2, so the text shown is
                    // the latest one fetched.
                    TranslateAnimation textTranslateAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.translate_textview);
                    mAutoScrollTv.setText(rolltxt);
                    mAutoScrollTv.startAnimation(textTranslateAnim);
                    break;
                case 3:
                    CommdityBean commdityBean = (CommdityBean) msg.obj;
                    // A page is accepted only when the code equals "000000" and data and goods are
                    // present; its goods are appended, so page 2 follows page 1, and the category
                    // grid is rebuilt from that page's model.
                    if (commdityBean != null && "000000".equals(commdityBean.getCode())
                            && commdityBean.getData() != null && commdityBean.getData().getGoods() != null) {
                        goodsData.addAll(commdityBean.getData().getGoods().getData());
                        model = commdityBean.getData().getModel();
                        HorizontalListViewAdapter category_adapter = new HorizontalListViewAdapter(getActivity(), model);
                        mCategoryGv.setAdapter(category_adapter);
                        commdityAdapter.setList(goodsData);
                    }
                    // Runs whether or not the page was accepted, so a null or rejected response
                    // still ends the refresh spinner and hides the progress bar.
                    selectScroll.onRefreshComplete();
                    progressLl.setVisibility(View.GONE);
                    break;
                case 4:
                    // Takes the current page number from the response's goods section and marks
                    // the refresh as complete.
                    final CommdityBean datas = (CommdityBean) msg.obj;
                    if (datas != null && datas.getCode().equals("000000")) {
                        final List<CommdityBean.GoodData> data = datas.getData().getGoods().getData();
                        current_page = datas.getData().getGoods().getCurrentPage();
                        selectScroll.onRefreshComplete();
                        isRefreshComplete = true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    //设置顶部滚动广告
    private void setAdScroll() {
        // Playback stops before the child views are rebuilt and restarts only if there are ads to
        // show.
        mAutoScrollBanner.stopPlay();
        List<AdverModel.Data> datas = adverModel.getData();
        if (datas != null && datas.size() > 0) {
            // 设置ViewPager的当前Item，让左右能够无限滑动
            mAutoScrollBanner.getViewPager().setCurrentItem(((Integer.MAX_VALUE / 2) - ((Integer.MAX_VALUE / 2)) % datas.size()));
            // Old images are removed first, then one ImageView is added per ad, in list order;
            // Glide fills each image asynchronously.
            mAutoScrollBanner.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                AdverModel.Data data = datas.get(i);
                ImageView img = new ImageView(getActivity());
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(getActivity()).load(data.getImg()).into(img);
                mAutoScrollBanner.addView(img);
            }
            mAutoScrollBanner.startPlay();
        } else {
            // With null or empty data the banner is cleared and left stopped.
            mAutoScrollBanner.removeAllViews();
        }
    }

    /**
     * <描述>滚动文字
     */
    private void getRollText() {
        // Requests position 10; the first entry's text becomes the scrolling line.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "10");
        params.addBodyParameter("agent_id", Common.iAgentId);
        // Milliseconds divided by 1000, so 1234567 ms becomes "1234"; the same value is sent and
        // signed.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        // The signed string lists agent_id and position and then appends time and key with no
        // separator; the server's check depends on this exact layout.
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&position=10" + time + Common.tianhanKey);
        params.addBodyParameter("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {

            private AdverModel rolltext_model;

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    // A code of 1 counts as success; the text is used only if the data list is
                    // non-empty and its first entry has text.
                    if (jsonObject.getInt("code") == 1) {
                        rolltext_model = new Gson().fromJson(responseInfo.result, AdverModel.class);
                        if (rolltext_model.getData() != null && rolltext_model.getData().size() > 0
                                && rolltext_model.getData().get(0).getText() != null) {
                            rolltxt = rolltext_model.getData().get(0).getText();
                            mHandler.sendEmptyMessage(2);
                        }
                    } else {
                        // Any other code shows the server's msg as a toast.
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * <获取广告>
     */
    private void getAdert() {
        // Requests position 11 for the banner and adds user_id, which also goes into the signature
        // between position and time.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "11");
        params.addBodyParameter("user_id", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&position=11" + "&user_id=" + Common.iUID + time + Common.tianhanKey);
        params.addBodyParameter("token", token);
        httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("************-----------" + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    if (jsonObject.getInt("code") == 1) {
                        Gson gson = new Gson();
                        // Replaces adverModel and ad_list from the same parse before message 0 is
                        // sent, so the banner and the click lookup agree.
                        adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        ad_list = adverModel.getData();
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * <描述>获取优惠商城初始化信息
     *
     * @param current_page
     */
    private void getCommdityList(String cate_id, String current_page) {

        // Every caller in this class passes an empty cate_id; the page number is passed as a
        // string and appears in both the params and the signed string.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signed with Common.iKey through MD5.getMD5, which can throw
            // NoSuchAlgorithmException, unlike the ad requests signed through AppUtils.md5 with
            // another key.
            String token = MD5.getMD5("agent_id=" + Common.iAgentId + "&cate_id=" + cate_id + "&page=" + current_page + time + Common.iKey);
            // With NO_CACHE set, the cache key supplies no stored data, and each call goes to the
            // network.
            OkGo.<String>get(Common.BASEURL + Common.JDHOMAPAGE)//请求折扣商城首页地址
                    .tag(this)
                    .cacheKey("commdityList")                    //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("agent_id", Common.iAgentId)
                    .params("page", current_page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String content = response.body();
                            CommdityBean commdityBean = new Gson().fromJson(content, CommdityBean.class);
                            // Gson returns null for an empty body; case 3 checks for null, so such
                            // a response just ends the refresh.
                            mHandler.obtainMessage(3, commdityBean).sendToTarget();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String content = response.body();
                            // Undoes the pull-up increment so the next pull-up retries the same
                            // page: if page 3 fails, current_page goes back to 2 and the next
                            // pull-up asks for 3 again; page 1 is never lowered.
                            if (DiscountMallFragment.this.current_page > 1) {
                                DiscountMallFragment.this.current_page--;
                            }
                            selectScroll.onRefreshComplete();
                            progressLl.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }

    /**
     * The fragment itself is the listener for every widget; onClick and onItemClick dispatch on
     * view id.
     */
    private void initListener() {
        mAutoScrollBanner.setOnItemClickListener(this);
        mYhsc_search_ll.setOnClickListener(this);
        mYhsc_order_iv.setOnClickListener(this);
        mYouhui_commodity_lv.setOnItemClickListener(this);
        mCategoryGv.setOnItemClickListener(this);
        selectScroll.setOnRefreshListener(this);
        selectScroll.setOnMyScrollListener(this);
        discount_jd.setOnClickListener(this);
        discount_qiang_gou.setOnClickListener(this);
        discount_ju.setOnClickListener(this);
        discount_dong_qiang.setOnClickListener(this);

    }

    private void initView() {
        gson = new Gson();
        mAutoScrollTv = (TextView) mother_view.findViewById(R.id.mAutoScrollTv);
        mAutoScrollBanner = (AbSlidingPlayView) mother_view.findViewById(R.id.scroll_ad_playview);
        mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);
        progressLl = (LinearLayout) mother_view.findViewById(R.id.commdity_progress_bar_ll);
        mAdandModelLL =  (LinearLayout) mother_view.findViewById(R.id.youhui_ad_model_ll);
        mCategoryGv = (GridView) mother_view.findViewById(R.id.youhui_category_gv);
        /**滑动刷新控件*/
        selectScroll = (PullToRefreshScrollView) mother_view.findViewById(R.id.select_scroll);
        // BOTH enables the pull-down and pull-up callbacks, which reload page 1 and append the
        // next page.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        mYhsc_search_ll = (LinearLayout) mother_view.findViewById(R.id.yhsc_search_ll);
        mYhsc_order_iv= (ImageView)mother_view.findViewById(R.id.yhsc_order_iv);
        mDialer_ad_rl = (RelativeLayout) mother_view.findViewById(R.id.dialer_ad_rl);
        mYouhui_commodity_lv = (MyListView) mother_view.findViewById(R.id.youhui_commodity_lv);
        // The adapter receives the goodsData instance itself, which later appends and clears act
        // on.
        commdityAdapter = new CommdityAdapter(getActivity(), goodsData);
        mYouhui_commodity_lv.setAdapter(commdityAdapter);
        discount_jd=  (RelativeLayout)mother_view.findViewById(R.id.discount_jd);
        discount_qiang_gou = (RelativeLayout) mother_view.findViewById(R.id.discount_qiang_gou);
        discount_ju = (RelativeLayout) mother_view.findViewById(R.id.discount_ju);
        discount_dong_qiang =  (RelativeLayout) mother_view.findViewById(R.id.discount_dong_qiang);
    }


    @Override
    public void onClick(View view) {
        // Three category buttons open SpecialCommdityCategoryActivity with a relative API path and
        // the "get" method; the fourth opens DDQActivity without extras.
        switch (view.getId()) {
            /** 优惠商城*/
            /**搜索*/
            case R.id.yhsc_search_ll:
                Intent search_intent = new Intent(getActivity(), CommditySearchHistoryActivity.class);
                startActivity(search_intent);
                break;
            /**订单*/
            case R.id.yhsc_order_iv:
                startActivity(new Intent(getActivity(), V3OrderHistoryActivity.class));
                break;
            case R.id.discount_jd:
                Intent ddq_intent = new Intent(getActivity(), SpecialCommdityCategoryActivity.class);
                ddq_intent.putExtra("url", "api/v2/siftgoods");
                ddq_intent.putExtra("method", "get");
                startActivity(ddq_intent);
                break;
            case R.id.discount_qiang_gou:
                Intent qiang_intent = new Intent(getActivity(), SpecialCommdityCategoryActivity.class);
                qiang_intent.putExtra("url", "api/v2/tqg/");
                qiang_intent.putExtra("method", "get");
                startActivity(qiang_intent);
                break;
            case R.id.discount_ju:
                Intent dan_intent = new Intent(getActivity(), SpecialCommdityCategoryActivity.class);
                dan_intent.putExtra("url", "api/v2/jhs/");
                dan_intent.putExtra("method", "get");
                startActivity(dan_intent);
                break;
            case R.id.discount_dong_qiang:
                Intent dong_intent = new Intent(getActivity(), DDQActivity.class);
                startActivity(dong_intent);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid and the list share this listener, so the parent's id picks the branch.
        switch (parent.getId()) {
            /** 优惠商城*/
            case R.id.youhui_category_gv:
                Intent intent = new Intent(getActivity(), SpecialCommdityCategoryActivity.class);
                CommdityBean.Data.Model model1 = model.get(position);
                intent.putExtra("url", model1.getUrl());
                intent.putExtra("method", model1.getMethod());
                // Substrings are tested in order, so a url containing both "hot" and "price" gets
                // type 1; a url with none of the three gets no type extra.
                if (model1.getUrl().contains("hot")) {
                    intent.putExtra("type", 1);
                } else if (model1.getUrl().contains("price")) {
                    intent.putExtra("type", 2);
                } else if (model1.getUrl().contains("news")) {
                    intent.putExtra("type", 3);
                }
                startActivity(intent);
                break;
                /**优惠商品*/
            case R.id.youhui_commodity_lv:
                Intent commddity_intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
                // The item comes from the adapter at the clicked position; a null item skips the
                // launch.
                CommdityBean.GoodData model=(CommdityBean.GoodData)commdityAdapter.getItem(position);
                if(model!=null){
                    commddity_intent.putExtra("id", model.getId());
                    commddity_intent.putExtra("url", model.getUrl());
                    startActivity(commddity_intent);
                }
                break;
        }
    }

    @Override
    public void onClick(int position) {
        String url = ad_list.get(position).getUrl();
        if (!url.equals("")) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

    }

    @Override
    public void onScroll(int scrollY) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The list is cleared before the request, so page 1 replaces the old content; if the
        // request fails, the list stays empty until the next successful load.
        goodsData.clear();
        current_page = 1;
        getCommdityList("", String.valueOf(current_page));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page is raised before the request is sent; getCommdityList's error path lowers it
        // again.
        current_page++;
        getCommdityList("", String.valueOf(current_page));
    }

}
