/*
 * Lists the goods for one time slot, given as ddqtime in milliseconds, in a pull-to-refresh scroll
 * view that pages both ways. Each request carries the slot time in seconds, and the reply's goods
 * are appended to goods_list, which the adapter shares. Every reply or failure posts code 3 to
 * mHandler, which shows the list or the no-goods text and ends the pull state. Pull-down clears
 * the list and starts again at page 1, and pull-up asks for the next page. Tapping an item opens
 * the detail screen, with extras that depend on the item type and on whether the slot has started.
 */
package com.ixronor.fragment;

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

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class DDQFragment extends Fragment {

    private CommdityAdapter commdityAdapter;

    private MyListView mSearch_commodity_lv;
    private PullToRefreshScrollView selectScroll;
    private TextView mNodataTv;
    /**
     * The framework recreates fragments through the no-argument constructor; ddqtime comes back
     * from the arguments then.
     */
    @SuppressLint("ValidFragment")
    public DDQFragment(long ddqtime){
        this.ddqtime = ddqtime;
        Bundle arguments = new Bundle();
        arguments.putLong("ddqtime", ddqtime);
        setArguments(arguments);
    }
    /**
     * Slot start in milliseconds; it is divided by 1000 for the request and compared with the
     * current time on item clicks.
     */
    private long ddqtime;

    /**
     * Pull-up raises it before sending, and onError lowers it again, so it tracks the last page
     * asked for.
     */
    private int current_page=1;
    private int last_page;
    /**
     * Collects every loaded page in order; the adapter is given this same list, and pull-down
     * clears it.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    private CategoryRequestBean data;
    @SuppressLint("ValidFragment")
    public DDQFragment(CategoryRequestBean data){
        this.data = data;
    }

    public DDQFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contractsView = inflater.inflate(R.layout.fragment_ddq,container, false);

        mSearch_commodity_lv = (MyListView) contractsView.findViewById(R.id.search_commodity_lv);

        // Starts with the shared list, which is empty on first creation.
        commdityAdapter = new CommdityAdapter(getActivity(),goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView) contractsView.findViewById(R.id.select_scroll);

        mNodataTv = (TextView)contractsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        // Both pull directions are active from the start, unlike the category screen.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);

        return contractsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }


    /**
     * The argument bundle wins over the field, so a fragment rebuilt by the framework gets its
     * slot back; the first load sends an empty page.
     */
    private void initData() {
        if (getArguments() != null) {
            ddqtime = getArguments().getLong("ddqtime");
        }
        getCommdityList(ddqtime,"get","");
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // After a reply or a failure, an empty collected list shows the no-goods text;
                    // otherwise the list is handed to the adapter again.
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    selectScroll.onRefreshComplete();
                    break;
            }
            return  false;
        }
    });

    /**
     * Only "get" sends a request; any other method value sends nothing and ends no refresh.
     */
    private void getCommdityList(long ddqtime, String method, String page){
        try{
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Slot time goes in as seconds, e.g. ddqtime 90000 gives "90"; the input joins the
            // query pairs, then the time, then the key.
            String token = MD5.getMD5("agent_id="+ CommonValues.iAgentId+"&ddqstime="+ddqtime/1000+"&page="+page + time + CommonValues.iKey);
            if (method.equals("get")){
                OkGo.<String>get(CommonValues.BASEURL+"/api/v1/ddq/")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("ddqstime",ddqtime/1000)
                        .params("page", page)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                Gson gson = new Gson();
                                CommdityBean commodity = gson.fromJson(s, CommdityBean.class);
                                // Appends this page to the collected list before signalling the
                                // handler to show it.
                                goods_list.addAll(commodity.getData().getGoods().getData());
                                mHandler.sendEmptyMessage(3);
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String s = response.body();
                                // Undoes the pull-up increment when the failed page is the current
                                // one, e.g. page "3" with current_page 3 drops it to 2 so the next
                                // pull-up asks for page 3 again.
                                if (page.equals(String.valueOf(current_page)) && current_page > 1) {
                                    current_page--;
                                }
                                // Still signals the handler so the pull state ends and the list or
                                // no-goods text shows.
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            }
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
    }


    private void initEvent() {
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),SpecialCommdityDetailActivity.class);
                CommdityBean.GoodData commdity = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (commdity!=null){
                    intent.putExtra("id",commdity.getId());
                    intent.putExtra("url",commdity.getUrl());
                    // istmall 0 sends item_type 2, and any other value sends 1.
                    if (commdity.getIstmall()==0){
                        intent.putExtra("item_type",2);
                    }else {
                        intent.putExtra("item_type",1);
                    }
                    // A slot later than now sends order_from 7, and a slot that has started sends
                    // 3.
                    if (ddqtime>Calendar.getInstance().getTimeInMillis()){
                        intent.putExtra("order_from",7);//即将开始
                    }else {
                        intent.putExtra("order_from",3);
                    }
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Resetting the page and clearing the list first makes the reply replace the list.
                current_page = 1;
                goods_list.clear();
                getCommdityList(ddqtime,"get",String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before sending; a failed reply lowers it again in onError.
                current_page = current_page+1;
                getCommdityList(ddqtime,"get",String.valueOf(current_page));
            }
        });


    }


}
