/*
 * Shows a product list for one category, loaded from a signed HTTP endpoint, and lets the user
 * re-sort it by three columns or page through it with pull gestures. The CategoryRequestBean
 * supplies the endpoint path, the HTTP method and the category id. Each getCommdityList call
 * appends the response's goods to goods_list. It then posts message 3, and the handler pushes the
 * list into the adapter and ends the refresh animation. Sort-header clicks and pull-down first
 * empty the list, so the next response replaces the rows. Pull-up keeps the list, so the next page
 * is appended.
 */
package com.ixronor.fragment;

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

import com.fenberia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.SpecialCommdityDetailActivity;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;

import java.util.ArrayList;

/**
 * Views are looked up in onCreateView and initView. Listeners and the first request come later, in
 * onActivityCreated, so every view they touch already exists.
 */
public class SpecialCategoryFragment extends Fragment implements View.OnClickListener {

    private View contactsView;
    private MyListView search_commodity_lv;
    private CommdityAdapter commdityAdapter;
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
    /**
     * Sort code sent as the "order" parameter and signed into the token. It starts at 0, so the
     * first request carries order=0 and no arrow is highlighted until a header is clicked.
     */
    private int order;
    /**
     * Gives the no-argument constructor a non-null bean, so initData and the click handlers can
     * dereference it without a null check.
     */
    private CategoryRequestBean data = new CategoryRequestBean();
    /**
     * Page for pull-up paging. It is reset to 1 by pull-down and by every header click, and raised
     * by one on each pull-up.
     */
    private int current_page = 1;
    private int last_page;
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    /**
     * Created with no Looper argument, so messages run on the thread that constructed the
     * fragment, where touching the views is allowed. Network callbacks send message 3 here instead
     * of updating views themselves.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // An empty list after a load shows the no-goods text. The adapter still gets
                    // the list, so rows removed by a clear are dropped from the screen.
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                        commdityAdapter.setList(goods_list);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    mProgress.setVisibility(View.GONE);
                    // Needed after every response, error included; otherwise the pull-to-refresh
                    // header keeps spinning.
                    selectScroll.onRefreshComplete();
                    break;
            }
            return false;
        }
    });

    public SpecialCategoryFragment() {
    }

    /**
     * Lets the caller pass the endpoint, method and category to load. A fragment built with this
     * constructor cannot have the bean restored by the system, because the bean is only held in a
     * field.
     */
    public SpecialCategoryFragment(CategoryRequestBean data) {
        this.data = data;
    }

    /**
     * Highlights at most one of the six arrow images and resets the other five. Discount uses 2
     * for up and 1 for down, price 4 and 3, sales 6 and 5. For example, 3 presses only the
     * price-down arrow, and 0 leaves all six at their default.
     */
    private void retSequenceIcon(int sequence) {
        if (sequence == 2) {
            search_discount_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_discount_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (sequence == 1) {
            search_discount_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_discount_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }
        if (sequence == 4) {
            search_price_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_price_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (sequence == 3) {
            search_price_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_price_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }
        if (sequence == 6) {
            search_sales_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_press);
        } else {
            search_sales_up_iv.setBackgroundResource(R.drawable.tabbaosearchup_default);
        }
        if (sequence == 5) {
            search_sales_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_press);
        } else {
            search_sales_down_iv.setBackgroundResource(R.drawable.tabbaosearchdown_default);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is kept in a field because initView looks up the sort headers from it
        // after this method has assigned the list views.
        contactsView = inflater.inflate(R.layout.activity_tab_contacts_v2, container, false);
        search_commodity_lv = (MyListView) contactsView.findViewById(R.id.search_commodity_lv);
        commdityAdapter = new CommdityAdapter(getActivity(), goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView)contactsView.findViewById(R.id.select_scroll);
        mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);

        // BOTH turns on pull-down and pull-up, which the OnRefreshListener2 set in initEvent maps
        // to reload and next page.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);

        initView();
        return contactsView;
    }

    private void initView() {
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

        ranking_order = (TextView)contactsView.findViewById(R.id.ranking_order);
        // The header label changes only when the endpoint path contains one of these three
        // substrings. Any other path keeps the layout's own text.
        if (data.getUrl().contains("tqg")) {
            ranking_order.setText(getResources().getText(R.string.saled_product));
        } else if (data.getUrl().contains("jhs")) {
            ranking_order.setText(getResources().getText(R.string.saled_product));
        } else if (data.getUrl().contains("tmall")) {
            ranking_order.setText(getResources().getText(R.string.saled_product));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData comes before initEvent, so the first request is already in flight before any
        // refresh listener is attached.
        initData();
        initEvent();
    }

    @Override
    public void onDestroyView() {
        // Every request is tagged with this fragment, so cancelling the tag stops pending
        // responses from filling a list whose views are gone.
        OkGo.getInstance().cancelTag(this);
        // Drops any queued refresh message so the handler does not call setList or
        // onRefreshComplete on destroyed views.
        mHandler.removeMessages(3);
        super.onDestroyView();
    }

    private void initData() {
        if (data != null) {
            // The first load sends an empty page value, unlike pull-down, which sends "1".
            getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), "");
        }
    }

    /**
     * 获取分类商品
     */
    private void getCommdityList(String url, String method, String cate_id, String page) {
        try {
            // Unix time in seconds. It is sent as the time parameter and also signed into the
            // token, so the two always match.
            String time = Long.toString(System.currentTimeMillis()/1000);
            // The signed string joins the query fields with '&', then appends the time and the key
            // with no separator. For example, cate_id "12", order 0 and page "" give
            // "agent_id=<id>&cate_id=12&order=0&page=" followed by the time digits and the key.
            String md5str = "agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id + "&order=" + order + "&page=" + page + time + CommonValues.iKey;
            String befmd5 = MD5.getMD5(md5str);
            // Only the exact lowercase "get" selects GET. Any other method string, null excluded,
            // sends the same parameters as a POST.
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
                                String res = response.body();
                                CommdityBean commdityBean = new Gson().fromJson(res, CommdityBean.class);
                                // A missing goods array adds nothing, so the handler still runs
                                // and shows the no-goods text when the list is empty.
                                if (commdityBean.getData().getGoods().getData() != null) {
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                }
                                // The list is only changed here. The visible rows change once the
                                // handler passes the list to the adapter.
                                mHandler.sendEmptyMessage(3);
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String err = response.body();
                                // On failure the list stays as it was, and message 3 only stops
                                // the spinner and refreshes the empty-state text.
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
                                CommdityBean commdityBean = new Gson().fromJson(res, CommdityBean.class);
                                if (commdityBean.getData().getGoods().getData() != null) {
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                }
                                mHandler.sendEmptyMessage(3);
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String err = response.body();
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
                Intent intent = new Intent(getActivity(), SpecialCommdityDetailActivity.class);
                CommdityBean.GoodData commdityBean = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (commdityBean != null) {
                    intent.putExtra("id", commdityBean.getId());
                    intent.putExtra("url", commdityBean.getUrl());
                    // The order_from extra is only added for these two path fragments. If the path
                    // contains both, the later put leaves 2.
                    if (data.getUrl().contains("/v2/jhs")) {
                        intent.putExtra("order_from", 1);
                    }
                    if (data.getUrl().contains("/v2/tqg/")) {
                        intent.putExtra("order_from", 2);
                    }
                    intent.putExtra("item_type", commdityBean.getItem_type());
                    startActivity(intent);
                }
            }
        });

        // Pull-down clears the list and restarts at page 1. Pull-up asks for the next page and
        // appends it, and current_page stays raised even if that request fails.
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                goods_list.clear();
                current_page = 1;
                getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ++ current_page;
                getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), String.valueOf(current_page));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every header click restarts paging, so a later pull-up asks for page 2 under the new
        // sort.
        current_page = 1;
        switch (v.getId()) {
            //综合(交换 --- 切换到"1"表示“倒序”，“2”表示“正序”排列)
            case R.id.search_discount_ll:
                goods_list.clear();
                // The discount header alternates between 2 and 1. From any other column's code,
                // the first click gives 2.
                if (order == 1) {
                    order = 2;
                } else {
                    order = 1;
                }
                // The cleared list is refilled by this response, which also sends an empty page
                // value, like the first load.
                getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), "");
                // The arrows change as soon as the header is clicked, before the reply arrives.
                retSequenceIcon(order);

                break;
            //价格(交换 --- 切换到"3"表示“倒序”，“4”表示“正序”排列)
            case R.id.search_price_ll:
                goods_list.clear();
                // The price header alternates between 4 and 3, starting at 4 when coming from
                // another column.
                if (order == 4) {
                    order = 3;
                } else {
                    order = 4;
                }
                getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), "");
                retSequenceIcon(order);
                break;
            //销量(交换 --- 切换到"5"表示“倒序”，“6”表示“正序”排列)
            case R.id.search_sales_ll:
                goods_list.clear();
                // The sales header alternates between 6 and 5, starting at 6 when coming from
                // another column.
                if (order == 6) {
                    order = 5;
                } else {
                    order = 6;
                }
                getCommdityList(data.getUrl(), data.getMethod(),String.valueOf(data.getCate_id()), "");
                retSequenceIcon(order);

                break;
        }
    }
}
