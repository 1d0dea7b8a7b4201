/*
 * Shows the browsing history kept in the viewed_history SharedPreferences as an expandable list:
 * getHistoryList groups saved goods by date, hands groups and children to FootPrintAdapter and
 * expands every group. onCreate runs initView, initData and initEvent in that order, so the list
 * view exists before it is filled and given its click listener. Clicking an item opens the special
 * commodity detail page with that item's fields as extras. The refresh callbacks are empty.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.ixronor.adapter.FootPrintAdapter;
import com.ixronor.adapter.V5SwipeAdapter218;
import com.ixronor.bean.CommdityDetailBean;
import com.valrotec.bean.OrderHistoryBean;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class V5FootPrintActivity218 extends Activity implements OnRefreshLoadMoreListener {

    private ExpandableListView mHistoryLv;
    private List<OrderHistoryBean.Data.GoodData> mHistoryList;
    private V5SwipeAdapter218 swipeAdapter;
    private Gson gson;
    private OrderHistoryBean categoryListBean;
    private LinearLayout progress;
    private RefreshLayout refreshLayout;//下拉刷新的实例
    private TextView search_one_search_tv; //顶部搜索提示
    private TextView mNoDataTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置activity无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_foot_print);
        initView();
        initData();
        initEvent();

    }


    private void initEvent() {
        //点击跳转到该列表的详情
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Builds the detail intent from the item swipeAdapter holds at position; when
                    // that is null nothing is started. The price goes in as itemfee3, while the
                    // other fees, picture, title, sales and ids come from the nested goods object.
                    Intent intent = new Intent(V5FootPrintActivity218.this, V5SpecialCommdityDetailActivity218.class);
                    OrderHistoryBean.Data.GoodData commodity = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);
                    if (commodity != null) {
                        intent.putExtra("itemid", commodity.getGoods().getItemid());
                        intent.putExtra("item_type", commodity.getItem_type());
                        intent.putExtra("itemfee", commodity.getGoods().getItemfee());
                        intent.putExtra("itemfee2", commodity.getGoods().getItemfee2());
                        intent.putExtra("itemfee3", commodity.getPrice());
                        intent.putExtra("itempic", commodity.getGoods().getItempic());
                        intent.putExtra("title", commodity.getGoods().getTitle());
                        intent.putExtra("itemmsell", commodity.getGoods().getItemmsell());
                        intent.putExtra("good_id", commodity.getGoods().getId());
                        intent.putExtra("url", commodity.getGoods().getUrl());
                        intent.putExtra("item_type", commodity.getItem_type());
                        intent.putExtra("order_from", commodity.getOrder_from());
                        startActivity(intent);

                    }
            }
        });
    }

    /**
     * 加载浏览记录
     */
    private void initData() {
        getHistoryList();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        mHistoryLv = (ExpandableListView) findViewById(R.id.order_history_slv);
        //返回键
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Message 3 stores the parsed history, gives its goods list to swipeAdapter, shows the no-data
     * text when that list is empty and hides the progress view; getHistoryList fills the list view
     * directly without this handler.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //获取数据成功
                case 3:
                    categoryListBean = (OrderHistoryBean) msg.obj;
                    mHistoryList = categoryListBean.getData().getData();
                    swipeAdapter.updateData(mHistoryList);
                    if (mHistoryList.size() <= 0) {
                        mNoDataTv.setText(R.string.currently_no_data);
                    }
                    progress.setVisibility(View.GONE);
                    break;
            }

            return false;
        }
    });

    /**
     * 获取历史记录详情
     */
    public void getHistoryList() {
        try {
            gson = new Gson();

            //从客户端中获取
            SharedPreferences sharedRef = getSharedPreferences("viewed_history", MODE_PRIVATE);
            String viewed_date = sharedRef.getString("viewed_date", "");
            String[] viewed_date_list = viewed_date.split(",");

            ArrayList<String> group_data = new ArrayList<>();
            HashMap<String, ArrayList<CommdityDetailBean>> child_data = new HashMap<>();

            for (String current_date : viewed_date_list) {
                // Each date is inserted at index 0, so the last stored date becomes the first
                // group: stored a,b,c gives groups c, b, a.
                group_data.add(0,current_date);
                String display_data = sharedRef.getString(current_date, "");
                String _data_array = "[" + display_data + "]";
                CommdityDetailBean[] _data_objects;
                try {
                    _data_objects = gson.fromJson(_data_array, CommdityDetailBean[].class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A day whose data fails to parse has its just-added group removed and gets no
                    // child entry, so groups and child keys stay matched.
                    group_data.remove(0);
                    continue;
                }
                ArrayList<CommdityDetailBean> detailBeans = new ArrayList<>();
                for (CommdityDetailBean detail : _data_objects) {
                    detailBeans.add(detail);
                }
                child_data.put(current_date,detailBeans);
            }
            //商品的适配器
            mHistoryLv.setAdapter(new FootPrintAdapter(group_data,child_data,V5FootPrintActivity218.this));


            // Every group is expanded after the adapter is set, so all days show their goods
            // without tapping.
            for (int i = 0; i < group_data.size(); i++) {
                mHistoryLv.expandGroup(i);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }
}
