/*
 * Shows one category's goods in a paged list inside a pull-to-refresh scroll view and opens a
 * detail screen when an item is tapped. The request described by data is sent through OkGo on
 * creation, on pull-down, on pull-up and when the scroll reaches the exact bottom. Each response
 * is parsed with Gson and handed to mHandler: page 1 builds a new adapter, and any later page is
 * appended to it. current_page and last_page from the responses decide whether another page is
 * requested. isRefreshComplete stops scroll-triggered loads from stacking and is reset in
 * completeRefresh.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.V1CommdityDetailActivity;
import com.ixronor.adapter.SearchCommdityAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.SearchCommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CategoryFragment extends Fragment{

    private LinearLayout search_sales_ll;
    private LinearLayout search_price_ll;
    private LinearLayout search_discount_ll;
    /**
     * Cleared when a scroll-triggered load starts and set again by completeRefresh, so reaching
     * the bottom twice starts only one request.
     */
    private boolean isRefreshComplete = true;

    /**
     * Both pages stay 0 until a first page is handled, so a pull-up before then sees 0 >= 0 and
     * only shows the toast.
     */
    private int current_page;
    private int last_page;
    private LinearLayout mProgress;

    private MyListView mSearch_commodity_lv;
    private SearchCommdityAdapter commdityAdapter;

    private TextView mNodataTv;

    private View contractsView;

    private PullToRefreshScrollView selectScroll;

    /**
     * Holds the url, method and category id for every request; it is null after the no-argument
     * constructor, so initData sends nothing and pull-down only ends the refresh.
     */
    private CategoryRequestBean data;
    @SuppressLint("ValidFragment")
    public CategoryFragment(CategoryRequestBean data){
        this.data = data;
    }
    public CategoryFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contractsView = inflater.inflate(R.layout.activity_tab_contacts_v1,container,false);

        mSearch_commodity_lv = (MyListView) contractsView.findViewById(R.id.search_commodity_lv);
        selectScroll = (PullToRefreshScrollView) contractsView.findViewById(R.id.select_scroll);
        mProgress = (LinearLayout) contractsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView)contractsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        // Only pull-down works at first; onScroll switches to BOTH once the last page is loaded,
        // so a further pull-up can show the end toast.
        selectScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        initView();

        return contractsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    private void initData() {
        // First load: the category id goes in as cate_id and the empty string as page.
        if (data != null){
            getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),"");
        }
    }

    /**
     * Resets the scroll guard, hides the footer progress and ends the pull state; it is called
     * after later pages and after failures.
     */
    private void completeRefresh(){
        isRefreshComplete = true;
        mProgress.setVisibility(View.GONE);
        selectScroll.onRefreshComplete();
    }

    /**
     * Uses the looper of the thread that builds the fragment, so view updates run there. Code 3
     * carries a first page and code 4 a later page, as chosen by the request callbacks.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    SearchCommdityBean commodity = (SearchCommdityBean) msg.obj;
                    // Any response whose code differs from the literal string, or a null bean,
                    // shows the no-data text.
                    if ((commodity!=null)&&(commodity.getCode().equals("000000"))){
                        if ((commodity.getData().getData()!=null && commodity.getData().getData().size()>0)){
                            List<SearchCommdityBean.Data.GoodData> commdities = commodity.getData().getData();
                            if (commdities!=null && commdities.size()>0){
                                // A new adapter replaces any earlier one, so a pull-down reload
                                // drops the pages appended before it.
                                commdityAdapter = new SearchCommdityAdapter(getActivity(),commdities);
                                mSearch_commodity_lv.setAdapter(commdityAdapter);

                                current_page = commodity.getData().getCurrentPage();
                                // last_page is read only here, from the first page, and later
                                // pages leave it as it was.
                                last_page = commodity.getData().getLastPage();
                            }else {
                                mNodataTv.setVisibility(View.VISIBLE);
                            }
                        }else {
                            mNodataTv.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mNodataTv.setVisibility(View.VISIBLE);
                    }

                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;
                case 4:
                    SearchCommdityBean commodity2 = (SearchCommdityBean) msg.obj;
                    if ((commodity2!=null)&&(commodity2.getCode().equals("000000"))){
                        List<SearchCommdityBean.Data.GoodData> commdities = commodity2.getData().getData();
                        if (commdities!=null && commdities.size()>0){
                            // Appends to the adapter made by case 3, so a later page assumes a
                            // first page was shown before it.
                            commdityAdapter.updataData(commdities);
                            current_page = commodity2.getData().getCurrentPage();
                        }else {
                            // Only the text changes here; the view's visibility stays as it was.
                            mNodataTv.setText("该分类暂无数据");
                        }
                    }
                    completeRefresh();
                    break;

            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing here.
            return  false;
        }
    });

    /**
     * The third argument is sent as cate_id and the fourth as page; callers pass the empty string
     * for the first page and a number for later ones.
     */
    private void getCommdityList(String url, String method, String page,String goods_name){
        try{
            // Unix time in whole seconds, e.g. 5999 ms gives "5".
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The digest input joins the query pairs, then the time, then the key with no
            // separators; e.g. agent "A", cate_id "7", page "2", time "5", key "K" gives
            // "agent_id=A&cate_id=7&page=25K".
            String token = MD5.getMD5("agent_id="+ CommonValues.iAgentId+"&cate_id="+page+"&page="+goods_name + time + CommonValues.iKey);
            // Only the exact string "get" sends a GET; any other method value sends a POST with
            // the same parameters.
            if (method.equals("get")){
                OkGo.<String>get(CommonValues.BASEURL+"/"+url)
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id",page)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", goods_name)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                Gson gson = new Gson();
                                SearchCommdityBean commodity = gson.fromJson(s, SearchCommdityBean.class);
                                // The page number in the body picks the handler path: 1 sends code
                                // 3 and any other number sends code 4.
                                int pagenumber = commodity.getData().getCurrentPage();//获取当前页码来刷新
                                if (pagenumber==1){//first page
                                    mHandler.obtainMessage(3,commodity).sendToTarget();
                                }else {//the others
                                    mHandler.obtainMessage(4,commodity).sendToTarget();
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                // Failure posts no message to mHandler; completeRefresh resets
                                // progress and pull state.
                                super.onError(response);
                                // Ends the spinner and pull state so the user can retry.
                                completeRefresh();
                                String s = response.body();
                            }
                        });
            }else {
                // Same parameters and token as the GET branch, so the server sees one signature
                // scheme for both methods.
                OkGo.<String>post(CommonValues.BASEURL+"/"+url)
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id",page)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", goods_name)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                Gson gson = new Gson();
                                SearchCommdityBean commodity = gson.fromJson(s, SearchCommdityBean.class);
                                int pagenumber = commodity.getData().getCurrentPage();//获取当前页码来刷新
                                if (pagenumber==1){//first page
                                    mHandler.obtainMessage(3,commodity).sendToTarget();
                                }else {//the others
                                    mHandler.obtainMessage(4,commodity).sendToTarget();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // No message is sent, so the list keeps its current contents and
                                // only the loading state is reset.
                                completeRefresh();
                                String s = response.body();
                            }
                        });
            }

        }catch (NoSuchAlgorithmException e){
            // If MD5 is unavailable, nothing is sent and the refresh indicator is left running.
            e.printStackTrace();
        }
    }


    /**
     * Item clicks open the detail screen, and pull and scroll events load pages; this must run
     * after initData because it reads the views set up in onCreateView.
     */
    private void initEvent() {
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),V1CommdityDetailActivity.class);
                // Looks up the item in the adapter from the last first-page response plus any
                // appended pages.
                SearchCommdityBean.Data.GoodData commdity = (SearchCommdityBean.Data.GoodData) commdityAdapter.getItem(position);
                if (commdity!=null){
                    intent.putExtra("id",commdity.getId());
                    intent.putExtra("url",commdity.getUrl());
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always asks for the first page again, so the reply goes through case 3
                // and rebuilds the adapter.
                if (data != null){
                    getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),"");
                }else {
                    selectScroll.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stops once current_page reaches last_page; e.g. current_page 3 and
                // last_page 3 gives 3 >= 3.
                if (current_page>=last_page){
                    Toast.makeText(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT).show();
                    selectScroll.onRefreshComplete();
                }else {
                    // Asks for the page after current_page; current_page advances only when case 4
                    // handles the reply.
                    getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),String.valueOf(current_page+1));
                }
            }
        });

        selectScroll.setOnMyScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Fires only at the exact bottom offset, e.g. list height 2000 and scroll view
                // height 800 trigger at scrollY 1200.
                if (scrollY == mSearch_commodity_lv.getHeight()-selectScroll.getHeight()){
                    if (isRefreshComplete){
                        if (current_page>=last_page){
                            mProgress.setVisibility(View.GONE);
                            // With no pages left, enabling pull-up lets the user pull to see the
                            // end toast.
                            selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
                        }else {
                            // The request is started from a new thread, while the progress bar
                            // shows and the cleared flag blocks more scroll loads until
                            // completeRefresh runs.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getCommdityList(data.getUrl(),data.getMethod(),String.valueOf(data.getCate_id()),String.valueOf(current_page+1));
                                }
                            }).start();
                            mProgress.setVisibility(View.VISIBLE);
                            isRefreshComplete = false;
                        }
                    }

                }
            }
        });


    }

    private void initView() {

    }


}
