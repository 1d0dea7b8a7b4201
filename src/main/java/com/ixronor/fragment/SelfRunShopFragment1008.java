/*
 * Lists the shops of one category near a given location, in a ListView, loading them page by page
 * from a signed POST request. The request needs lat, lng and city from the CategoryRequestBean and
 * is skipped when any of them is "0". setData replaces the bean after creation and fetches
 * straight away, while refresh and load-more move current_page as in a plain paged list. An empty
 * result shows the no-data text, and a failed later page moves current_page back one step so the
 * same page is asked for again. Tapping a row opens the shop detail activity with that shop's id.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.SelfMallShopDetailActivity1008;
import com.ixronor.adapter.SelfmallShopAdapter1008;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfRunShopFragment1008 extends Fragment implements
        OnRefreshLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private View contactsView;
    private RefreshLayout refreshLayout;
    private ListView search_commodity_lv;
    private int current_page = 1;
    private View search_pop,search_price,search_sales;
    private TextView ranking_order;
    private TextView search_pop_text;
    private TextView search_price_text,search_sales_text;
    private View search_price_iv;
    private View search_sales_iv;
    private ImageView search_price_up_iv,search_sales_up_iv,search_discount_up_iv;
    private ImageView search_price_down_iv,search_sales_down_iv,search_discount_down_iv;
    private LinearLayout search_price_ll,search_sales_ll,search_discount_ll;
    private int order = 1;
    private View category_fastrank;
    private LinearLayout mProgress;
    private TextView mNodataTv;
    /**
     * Null until the first successful response; holds every page loaded since the last page-1
     * load, and onItemClick indexes into it by position.
     */
    private JSONArray product_data;
    private int last_page;
    private MyGridView product_gridview;
    private Resources res;

    /**
     * Must carry lat, lng, city and a category id for any request to be sent.
     */
    private CategoryRequestBean data;

    public SelfRunShopFragment1008() {

    }

    @SuppressLint("ValidFragment")
    public SelfRunShopFragment1008(CategoryRequestBean data) {
        this.data = data;
    }

    public void toTop() {
        search_commodity_lv.setSelection(0);
    }

    private SelfmallShopAdapter1008 grid_adapter;

    private V5GridAdapter commdityAdapter;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return false;
        }
    });
    private String keyword = "", itemfee_final = "", itemfee_coupon = "", type_index = "";
    public boolean need_cursor = false;

    public CategoryRequestBean getData() {
        return data;
    }

    /**
     * Requires a non-null bean, since its category id is read at once; current_page is kept, so
     * the fetch uses the page last requested.
     */
    public void setData(CategoryRequestBean data) {
        this.data = data;
        getCommdityList(String.valueOf(data.getCate_id()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contactsView = inflater.inflate(R.layout.v5_fragment_shop_1008, container, false);
        mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        // Its visibility stays as set in the layout until the first response decides it.
        mNodataTv =  contactsView.findViewById(R.id.frag_nodata_text_tv);
        gson = new Gson();
        initView();
        initListener();
        initData();
        return contactsView;
    }

    private void initListener() {
        search_commodity_lv.setOnItemClickListener(this);
    }

    private Gson gson;

    private void initView() {
        res = getResources();
        category_fastrank = contactsView.findViewById(R.id.category_fastrank);
        category_fastrank.setVisibility(View.GONE);

        refreshLayout = (RefreshLayout) contactsView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        search_commodity_lv = contactsView.findViewById(R.id.search_commodity_lv);
        search_commodity_lv.setOnItemClickListener(this);

        // Created with product_data still null; the success callback later supplies the real list.
        grid_adapter = new SelfmallShopAdapter1008(getContext(), product_data);
        search_commodity_lv.setAdapter(grid_adapter);
    }

    private void initData() {
        // Without a bean there is nothing to request; setData can supply one later.
        if (data == null)
            return;
        getCommdityList(String.valueOf(data.getCate_id()));
    }

    private void getCommdityList(String categoryId) {
        try {
            // No location yet, nothing to ask for
            if (data.getLat().equals("0") || data.getLng().equals("0") || data.getCity().equals("0"))
                return;
            // Keys in the token string run in alphabetical order, with the fixed area "0"
            // included, and time and key appended without a separator; the params below must carry
            // the same values.
            String time = Long.toString((System.currentTimeMillis() / 1000));
            // Request token: MD5 over the parameters, the timestamp and the shared key
            String text_md5 = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&area=0&category_id=" + categoryId + "&city=" + data.getCity() + "&lat=" + data.getLat() + "&lng=" + data.getLng() + "&page=" + current_page + "&uid=" + CommonValues.iUID + time
                    + (CommonValues.selfrunKey));
            OkGo.<String>post("https://mall.shop.example/shopself/store/storeList")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("area", "0")
                    .params("category_id", categoryId)
                    .params("city", data.getCity())
                    .params("lat", data.getLat())
                    .params("lng", data.getLng())
                    .params("page", current_page)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", text_md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String text = response.body();
                                try {
                                    if (current_page == 1) {
                                        product_data = new JSONObject(text).getJSONArray("data");
                                    } else
                                        product_data = AppUtils.joinJSONArray(product_data, new JSONObject(text).getJSONArray("data"));
                                    grid_adapter.setList(product_data);
                                    // The no-data text follows the size of the whole accumulated
                                    // list, not just the latest page.
                                    if (product_data.length()==0)
                                        mNodataTv.setVisibility(View.VISIBLE);
                                    else
                                        mNodataTv.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    // A response without a "data" array on a later page moves the
                                    // page back, so after page 3 fails current_page is 2 and the
                                    // next load-more asks for 3 again. On page 1 the list is
                                    // cleared instead and the no-data text is shown.
                                    if (current_page > 1)
                                        current_page--;
                                    else {
                                        product_data = new JSONArray();
                                        grid_adapter.setList(product_data);
                                        mNodataTv.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Same rollback as a bad response, so a network error on page 3 leaves
                            // current_page at 2.
                            if (current_page > 1)
                                current_page--;
                            response.body();
                            // Message 3 reaches mHandler's default branch.
                            mHandler.sendEmptyMessage(3);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.search_pop:
                order = 1;
                break;
            case R.id.search_price:
                // Repeated taps on price give 2, 3, 2, and so on; sales does the same with 4 and
                // 5.
                if (order == 2) {
                    order = 3;
                } else
                    order = 2;
                break;
            case R.id.search_sales:
                if (order == 4) {
                    order = 5;
                } else
                    order = 4;
                break;
            case R.id.cursor_to_top:
                toTop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(CommonValues.getActivity(), SelfMallShopDetailActivity1008.class);
        JSONObject json;
        try {
            json = product_data.getJSONObject(position);
            // Only the shop id is passed; if it cannot be read, the activity starts without it.
            intent.putExtra("shop_id", String.valueOf(json.getInt("id")));
        } catch (Exception e) {}

        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // Page 1 makes the response replace the list, and the animation ends after 2000 ms
            // regardless of the request.
            current_page = 1;
            if (data != null)
                getCommdityList(String.valueOf(data.getCate_id()));
            refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The indicator is closed first; with no bean the page number is not advanced.
        refreshlayout.finishLoadMore();
        if (data == null)
            return;
        current_page++;
        getCommdityList(String.valueOf(data.getCate_id()));
    }
}
