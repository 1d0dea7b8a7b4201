/*
 * Shows a category's products in a two-column grid, loaded from a signed HTTP endpoint. The list
 * can be re-sorted through a radio group and paged with pull gestures. getCommdityList fills
 * goods_list and posts message 3, and the handler then hands the list to the adapter and ends the
 * refresh. current_page is moved back by restorePage when a requested page fails or comes back
 * empty, so the next pull-up asks for that page again. Each entry point returns early or just ends
 * the refresh when no CategoryRequestBean was given.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.MD5;

import java.util.ArrayList;

/**
 * Requests are tagged with this fragment and cancelled in onDestroyView, and all queued handler
 * messages are dropped there too.
 */
public class V3CategoryFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private View contactsView;
    private MyGridView search_commodity_lv;
    private V3CommdityAdapter commdityAdapter;
    private LinearLayout search_discount_ll;
    private ImageView search_discount_up_iv;
    private ImageView search_discount_down_iv;
    private TextView ranking_order;
    private LinearLayout search_price_ll;
    private ImageView search_price_up_iv;
    private ImageView search_price_down_iv;
    private LinearLayout search_sales_ll;
    private ImageView search_sales_up_iv;
    private ImageView search_sales_down_iv;
    private PullToRefreshScrollView selectScroll;
    private LinearLayout mProgress;
    private TextView mNodataTv;
    private int last_page;
    private int current_page = 1;
    /**
     * Starts at 1, so the first load and its token carry order=1. onCheckedChanged later sets 1, 2
     * or 3.
     */
    private int order = 1;
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    /**
     * Bound to the constructing thread's Looper, so view updates after a response run on that
     * thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                        commdityAdapter.setList(goods_list);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;
            }
            return false;
        }
    });
    /**
     * Null when the no-argument constructor is used. The loaders, the pull listeners and the radio
     * handler all check for this before reading it.
     */
    private CategoryRequestBean data;
    private Gson gson;
    private RadioGroup cate_order;

    public V3CategoryFragment() {
    }

    @SuppressLint("ValidFragment")
    public V3CategoryFragment(CategoryRequestBean data) {
        this.data = data;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contactsView = inflater.inflate(R.layout.v3_fragment_cate, container, false);

        WindowManager wm = getActivity().getWindowManager() ;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        search_commodity_lv = (MyGridView) contactsView.findViewById(R.id.search_commodity_lv);

        search_commodity_lv.setNumColumns(2);
        // Two columns, each half the screen width in pixels. For example, a 1080-pixel-wide
        // display gives 540-pixel columns.
        search_commodity_lv.setColumnWidth(width / 2);

        commdityAdapter = new V3CommdityAdapter(getActivity(), goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView)contactsView.findViewById(R.id.select_scroll);
        mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);

        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        // Shared parser, used only by the GET success path.
        gson = new Gson();

        initView();
        // Must run after initView, which assigns the radio group this registers on.
        initListener();

        return contactsView;
    }

    private void initListener() {
        cate_order.setOnCheckedChangeListener(this);
    }

    private void initView() {
        cate_order = (RadioGroup)contactsView.findViewById(R.id.cate_order);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    private void initData() {
        if (data != null) {
            // The first load asks for page "1", which matches current_page, so restorePage leaves
            // it at 1 if this load fails.
            getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), "1");
        }
    }

    /**
     * 获取分类商品
     */
    private void getCommdityList(String url, String method, String cate_id, final String page) {
        try {
            String time = Long.toString(System.currentTimeMillis()/1000);
            // Same signing scheme as the request parameters: fields joined by '&', then the
            // seconds timestamp and the key appended. A change to any parameter must also change
            // this string.
            String md5str = "agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id + "&order=" + order + "&page=" + page + time + CommonValues.iKey;
            String befmd5 = MD5.getMD5(md5str);
            if (method.equals("get")) {
                OkGo.<String>get(CommonValues.BASEURL + "/" + url)
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id", cate_id)
                        .params("order", order)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", page)
                        .params("time", time)
                        .params("token", befmd5)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String res = response.body();
                                    CommdityBean commdityBean = gson.fromJson(res, CommdityBean.class);
                                    // An empty page moves current_page back and shows a toast.
                                    // Those goods are still added, which adds nothing, and the
                                    // handler still runs.
                                    if (commdityBean.getData().getGoods().getData().size() == 0) {
                                        restorePage(page);
                                        Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                    }
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    mHandler.sendEmptyMessage(3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    restorePage(page);
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String err = response.body();
                                restorePage(page);
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            } else {
                OkGo.<String>post(CommonValues.BASEURL + "/" + url)
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id", cate_id)
                        .params("order", order)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", page)
                        .params("time", time)
                        .params("token", befmd5)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String res = response.body();
                                try {
                                    CommdityBean commdityBean = new Gson().fromJson(res, CommdityBean.class);
                                    // The POST path rolls back the page on an empty result like
                                    // GET does, but shows no toast.
                                    if (commdityBean.getData().getGoods().getData().size() == 0) {
                                        restorePage(page);
                                    }
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    restorePage(page);
                                }
                                // Sent after both success and parse failure, so the refresh always
                                // ends.
                                mHandler.sendEmptyMessage(3);
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String err = response.body();
                                restorePage(page);
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        search_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), V3SpecialCommdityDetailActivity.class);
                CommdityBean.GoodData commdityBean = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (commdityBean != null) {
                    intent.putExtra("id", commdityBean.getId());
                    intent.putExtra("url", commdityBean.getUrl());
                    // The null check lets a grid built without a bean still open details, just
                    // without order_from.
                    if (data != null && data.getUrl().contains("/v2/jhs")) {
                        intent.putExtra("order_from", 1);
                    }
                    if (data != null && data.getUrl().contains("/v2/tqg/")) {
                        intent.putExtra("order_from", 2);
                    }
                    intent.putExtra("item_type", commdityBean.getItem_type());
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Without a bean there is nothing to load. Message 3 still ends the pull
                // animation.
                if (data == null) {
                    mHandler.sendEmptyMessage(3);
                    return;
                }
                goods_list.clear();
                current_page = 1;
                getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (data == null) {
                    mHandler.sendEmptyMessage(3);
                    return;
                }
                // Raised before the request. If the page comes back empty or fails, restorePage
                // lowers it again. For example, a failed page 3 returns it to 2.
                ++ current_page;
                getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        OkGo.getInstance().cancelTag(this);
        // A null token removes every pending message and callback, not only message 3.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only rolls back when the failed request is still the current page and above 1. For example,
     * page "3" with current_page 3 gives 2, while page "" or "1", or a stale page after a reset,
     * changes nothing.
     */
    private void restorePage(String page) {
        if (current_page > 1 && page.equals(String.valueOf(current_page))) {
            -- current_page;
        }
    }

    /**
     * Any checked id other than the first two buttons gives order 3. The list is cleared and
     * paging restarts at 1 before the new request.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        if (data == null) {
            return;
        }
        goods_list.clear();
        current_page = 1;
        if (checkId == R.id.cate_order1) {
            order = 1;
        } else if (checkId == R.id.cate_order2) {
            order = 2;
        } else {
            order = 3;
        }
        // Sends an empty page, so restorePage never matches it and current_page stays 1 if this
        // load fails.
        getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), "");
    }
}
