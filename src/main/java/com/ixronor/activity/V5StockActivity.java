package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.ixronor.adapter.V5SwipeAdapter;
import com.ixronor.bean.V5StockBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.SwipeListView;
import com.ixronor.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall home pages' favourites list (收藏): the goods the account collected on a detail screen
 * (api/collect/lists). A row's swiped-open delete leaves the favourites (V5SwipeAdapter, which then
 * calls getCommdityList); a row opens the goods' detail.
 */
public class V5StockActivity extends Activity implements OnRefreshLoadMoreListener, AdapterView.OnItemClickListener {

    private int current_page = 1;
    private List<V5StockBean.GoodData> product_data = new ArrayList<>();
    private V5SwipeAdapter swipe_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_v5);
        ((TextView) findViewById(R.id.catergory_search)).setText(R.string.my_stock);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((RefreshLayout) findViewById(R.id.refreshLayout)).setOnRefreshLoadMoreListener(this);
        SwipeListView product_listview = new SwipeListView(this);
        product_listview.setDividerHeight(0);
        product_listview.setOnItemClickListener(this);
        ((LinearLayout) findViewById(R.id.catergory_container)).addView(product_listview);
        swipe_adapter = new V5SwipeAdapter(this, product_data);
        product_listview.setAdapter(swipe_adapter);
        getCommdityList();
    }

    /** Loads the favourites again from the first page. */
    public void getCommdityList() {
        current_page = 1;
        loadPage();
    }

    /** The token is the MD5 of the params in key order, followed by the time and the key. */
    private void loadPage() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            final int page = current_page;
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber
                    + "&page=" + page + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/collect/lists")
                    .tag(this)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", "" + page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                V5StockBean bean = new Gson().fromJson(response.body(), V5StockBean.class);
                                if (page == 1) {
                                    product_data.clear();
                                }
                                product_data.addAll(bean.getData());
                                swipe_adapter.updateData(product_data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        V5StockBean.GoodData goods = (V5StockBean.GoodData) swipe_adapter.getItem(i);
        Intent intent = new Intent(this, V5SpecialCommdityDetailActivity218.class);
        intent.putExtra("itemid", goods.getItemid());
        intent.putExtra("good_id", goods.getGoodid());
        intent.putExtra("item_type", String.valueOf(goods.getType()));
        intent.putExtra("title", goods.getTitle());
        intent.putExtra("itempic", goods.getItempic());
        intent.putExtra("itemfee", goods.getItemfee());
        intent.putExtra("itemfee2", goods.getItemfee2());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        getCommdityList();
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        current_page++;
        loadPage();
        refreshlayout.finishLoadMore();
    }
}
