/*
 * Shows one category's commodities in a pull-to-refresh scroll view, fetched from the server with
 * signed requests and sortable by discount, price or sales. onCreateView inflates and binds the
 * views, then onActivityCreated runs initData for the first load and initEvent to wire item taps
 * and both pull directions. getCommdityList cancels this fragment's earlier requests, sends a GET
 * or POST, appends the parsed goods to goods_list and posts message 3 to mHandler, which refreshes
 * the adapter. goods_list, current_page and order are shared by every loader: pull-down and sort
 * taps clear the list and reset the page, while pull-up advances it.
 */
package com.valrotec.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.Common;
import com.valrotec.SpecialCommdityDetailActivity;
import com.valrotec.bean.CategoryRequestBean;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CommdityBean;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Gets its category through the one-argument constructor; data holds the URL, HTTP method and
 * category id used for every request.
 */
public class SpecialCategoryFragment extends Fragment implements View.OnClickListener {
    private MyListView search_commodity_lv;
    private CommdityAdapter commdityAdapter;
    private LinearLayout mProgress;
    private TextView mNodataTv;
    private View contactsView;
    private PullToRefreshScrollView selectScroll;
    private int last_page;
    /**
     * One-based page counter, raised by pull-up, lowered again by onListError when above 1, and
     * reset to 1 by pull-down and sort taps.
     */
    private int current_page = 1;
    /**
     * Successful loads append to this list, which is passed to the adapter when it is built and
     * again through setList after each load.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    private CategoryRequestBean data;
    private LinearLayout search_discount_ll, search_price_ll, search_sales_ll;
    private ImageView search_discount_up_iv, search_discount_down_iv, search_price_up_iv, search_price_down_iv, search_sales_up_iv, search_sales_down_iv;
    private TextView ranking_order;
    /**
     * Sort code sent as the order parameter and used in the token; it starts at 0, and then 1/2
     * are discount, 3/4 price and 5/6 sales, with odd codes lighting the down arrow and even codes
     * the up arrow.
     */
    private int order;
    /**
     * With this constructor data stays null, so initData sends no request and the ranking label
     * keeps its layout text.
     */
    public SpecialCategoryFragment() {}
    @SuppressLint("ValidFragment")
    public SpecialCategoryFragment(CategoryRequestBean data) {
        this.data = data;
    }

    /**
     * Sets all six arrows on every call, so the previous highlight is cleared and only the arrow
     * matching order is pressed; order 3 lights only the price down arrow, and order 0 lights
     * none.
     */
    private void retSequenceIcon(int order) {
        //折扣
        if (order == 2) {
            search_discount_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_discount_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (order == 1) {
            search_discount_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_discount_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }
        //价格
        if (order == 4) {
            search_price_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_price_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (order == 3) {
            search_price_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_price_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }
        //销量
        if (order == 6) {
            search_sales_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_sales_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (order == 5) {
            search_sales_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_sales_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false because the fragment host attaches the returned view
        // itself.
        contactsView = inflater.inflate(R.layout.activity_tab_contacts, container, false);
        search_commodity_lv = (MyListView) contactsView.findViewById(R.id.search_commodity_lv);
        commdityAdapter = new CommdityAdapter(getActivity(), goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView) contactsView.findViewById(R.id.select_scroll);
        mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        // BOTH enables pull-down and pull-up, which drive the two refresh callbacks set in
        // initEvent.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        // Must run after contactsView is inflated, since every lookup in initView goes through it.
        initView();
        return contactsView;
    }

    private void initView() {
        //排序方式的设置
        search_discount_ll = (LinearLayout) contactsView.findViewById(R.id.search_discount_ll);
        search_discount_ll.setOnClickListener(this);
        search_price_ll = (LinearLayout) contactsView.findViewById(R.id.search_price_ll);
        search_price_ll.setOnClickListener(this);
        search_sales_ll = (LinearLayout) contactsView.findViewById(R.id.search_sales_ll);
        search_sales_ll.setOnClickListener(this);
        search_discount_up_iv = (ImageView) contactsView.findViewById(R.id.search_discount_up_iv);
        search_discount_down_iv = (ImageView) contactsView.findViewById(R.id.search_discount_down_iv);
        search_price_up_iv = (ImageView) contactsView.findViewById(R.id.search_price_up_iv);
        search_price_down_iv = (ImageView) contactsView.findViewById(R.id.search_price_down_iv);
        search_sales_up_iv = (ImageView) contactsView.findViewById(R.id.search_sales_up_iv);
        search_sales_down_iv = (ImageView) contactsView.findViewById(R.id.search_sales_down_iv);
        ranking_order = (TextView) contactsView.findViewById(R.id.ranking_order);
        // Both URL matches set the same label, and any other URL leaves the layout's own text.
        if (data != null && data.getUrl().contains("tqg")) {
            ranking_order.setText(getResources().getText(R.string.saled_product));
        } else if (data != null && data.getUrl().contains("jhs")) {
            ranking_order.setText(getResources().getText(R.string.saled_product));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //接收数据的处理
        initData();
        // Runs here rather than in onCreateView, after the views bound there exist.
        initEvent();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the tagged requests and dropping queued messages keeps a late response or
        // message 3 from touching views after they are destroyed.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Undoes the page increment of a failed pull-up so the next pull retries the same page: a
     * failure while loading page 3 sets current_page back to 2, and the next pull-up asks for 3
     * again.
     */
    private void onListError() {
        if (current_page > 1) {
            current_page--;
        }
        // The no-data text appears only when nothing has loaded; a failed later page keeps the
        // items already shown.
        if (goods_list.size() == 0) {
            mNodataTv.setText(R.string.no_good);
            mNodataTv.setVisibility(View.VISIBLE);
        }
        mProgress.setVisibility(View.GONE);
        selectScroll.onRefreshComplete();
    }


    private void initData() {
        if (data != null) {
            // The first load sends an empty page string rather than "1", and that same empty value
            // goes into the token.
            getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
        }
    }

    /**
     * 获取商品列表
     */
    private void getCommdityList(String url, String method, String cate_id, String page) {
        try {
            // Cancelling first means only the latest request for this fragment can deliver, so a
            // sort tap during a pull drops the older response.
            OkGo.getInstance().cancelTag(this);
            // Unix time in seconds, sent as the time parameter and also folded into the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string joins agent_id, cate_id, order and page in this fixed order, then
            // appends the time and Common.iKey with no separator; with agent 7, category 12, order
            // 3 and page 2 it starts "agent_id=7&cate_id=12&order=3&page=2" followed directly by
            // the time digits. Its values must match the parameters below.
            String tokenString = "agent_id=" + Common.iAgentId + "&cate_id=" + cate_id + "&order=" + order + "&page=" + page + time + Common.iKey;
            String token = MD5.getMD5(tokenString);
            // The comparison is exact and case-sensitive, so "GET" or any other value takes the
            // POST branch.
            if (method.equals("get")) {
                OkGo.get(Common.BASEURL + "/" + url)//
                        .tag(this)//
                        .cacheKey("commdityList")//
                        .cacheMode(CacheMode.NO_CACHE)//
                        .params("cate_id", cate_id)//
                        .params("order", order)//
                        .params("agent_id", Common.iAgentId)//
                        .params("page", page)//
                        .params("time", time)//
                        .params("token", token)//
                        .execute(
                                new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        CommdityBean commdityBean = new Gson().fromJson(body, CommdityBean.class);
                                        // Appends rather than replaces, so a pull-up page lands
                                        // after the earlier ones; callers that want a fresh list
                                        // clear it before requesting.
                                        goods_list.addAll(commdityBean.getData().getGoods().getData());
                                        mHandler.sendEmptyMessage(3);
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        String body = response.body();
                                        // Rolls back the page and stops the progress and refresh
                                        // indicators, since message 3 is not sent on failure.
                                        onListError();
                                    }
                                });
            } else {
                OkGo.post(Common.BASEURL + "/" + url)//
                        .tag(this)//
                        .cacheKey("commdityList")//
                        .cacheMode(CacheMode.NO_CACHE)//
                        .params("cate_id", cate_id)//
                        .params("order", order)//
                        .params("agent_id", Common.iAgentId)//
                        .params("page", page)//
                        .params("time", time)//
                        .params("token", token)//
                        .execute(
                                new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        CommdityBean commdityBean = new Gson().fromJson(body, CommdityBean.class);
                                        goods_list.addAll(commdityBean.getData().getGoods().getData());
                                        mHandler.sendEmptyMessage(3);
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        super.onError(response);
                                        String body = response.body();
                                        onListError();
                                    }
                                });
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    private void initEvent() {
        //商品列表
        search_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SpecialCommdityDetailActivity.class);
                // Items come from the adapter at the tapped position and are skipped when null.
                CommdityBean.GoodData search_commodity = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (search_commodity != null) {
                    intent.putExtra("id", search_commodity.getId());
                    intent.putExtra("url", search_commodity.getUrl());
                    // order_from is 1 for URLs containing "/v2/jhs" and 2 for "/v2/tqg/"; if both
                    // match, the later put leaves 2, and with neither no extra is added. These
                    // checks are narrower than the "jhs"/"tqg" checks in initView.
                    if (data.getUrl().contains("/v2/jhs")) {
                        intent.putExtra("order_from", 1);
                    }
                    if (data.getUrl().contains("/v2/tqg/")) {
                        intent.putExtra("order_from", 2);
                    }
                    intent.putExtra("item_type", search_commodity.getItem_type());
                    startActivity(intent);
                }
            }
        });

        //listView滑动刷新
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts from page 1 and sends "1" explicitly, unlike the empty page
                // of the first load and sort taps.
                goods_list.clear();
                current_page = 1;
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page advances before the request, and onListError undoes it if the request
                // fails.
                current_page++;
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }
        });
    }

    /**
     * Built during field initialisation, so it uses the looper of the thread that creates the
     * fragment; both success callbacks report here with code 3.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 3 is sent after a successful load has added its items. The progress bar and the
            // refresh spinner are cleared whether or not the list ended up empty.
            switch (msg.what) {
                case 3:
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }

                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;
            }
            // Returning false lets Handler call its own handleMessage as well, which does nothing
            // by default.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_discount_ll:
                goods_list.clear();
                current_page = 1;
                if (order == 1) {
                    order = 2;
                } else {
                    order = 1;
                }
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
                // Icons update after the request is built, but the request has already read the
                // new order value.
                retSequenceIcon(order);
                break;
            case R.id.search_price_ll:
                goods_list.clear();
                current_page = 1;
                if (order == 4) {
                    order = 3;
                } else {
                    order = 4;
                }
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
                retSequenceIcon(order);
                break;
            case R.id.search_sales_ll:
                goods_list.clear();
                current_page = 1;
                if (order == 6) {
                    order = 5;
                } else {
                    order = 6;
                }
                getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()), "");
                retSequenceIcon(order);
                break;
        }
    }
}
