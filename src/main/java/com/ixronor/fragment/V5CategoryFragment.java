/*
 * Shows one category's goods as a two-column grid, loaded page by page from the server endpoint
 * described by a CategoryRequestBean, and lets the user re-sort, filter, refresh, load more and
 * open a good's detail screen. Every fetch goes through getCommdityList, which signs the current
 * order, page, filters and time into a token and sends a GET or POST tagged with the fragment.
 * When the request ends, the results are appended to goods_list and message 3 is posted to
 * mHandler, which hands the list to the adapter and hides the progress bar. To start over, callers
 * clear goods_list and reset current_page to 1 before fetching, while load-more only advances the
 * page. When the view is destroyed, tagged requests are cancelled and pending handler messages are
 * dropped.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.activity.V5SpecialCommdityDetailActivity;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

/**
 * The fragment is its own listener for three things: refresh and load-more gestures from the
 * refresh layout, clicks on the sort headers and the back-to-top control, and taps on grid items.
 */
public class V5CategoryFragment extends Fragment implements OnRefreshLoadMoreListener , View.OnClickListener, AdapterView.OnItemClickListener{
    private View contactsView;
    private View category_fastrank;
    private View search_pop;
    private View search_sales,search_sales_iv;
    private View search_price,search_price_iv;
    private TextView search_pop_text;
    private TextView search_sales_text;
    private TextView search_price_text;
    private Resources res;
    private TextView ranking_order;
    private LinearLayout mProgress;
    private TextView mNodataTv;
    private RefreshLayout refreshLayout;
    /**
     * This is the 1-based page sent as "page" and signed into the token. Sorting, filtering and
     * refresh reset it to 1, and load-more increments it.
     */
    private int current_page = 1;
    /**
     * This is the sort code sent to the server. onClick sets 1 for popularity, toggles between 2
     * and 3 for price and between 4 and 5 for sales, and changeFastRank maps each code to a
     * highlighted header and arrow.
     */
    private int order =1;
    private GridView search_commodity_lv;
    private V5GridAdapter commdityAdapter;
    /**
     * The adapter is built with this same list instance, and each fetch appends to it, so clearing
     * it empties the grid's data.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    private Gson gson;
    private int last_page;
    private LinearLayout search_price_ll;
    private LinearLayout search_sales_ll;
    private LinearLayout search_discount_ll;
    private ImageView search_discount_up_iv;
    private ImageView search_discount_down_iv;
    private ImageView search_price_up_iv;
    private ImageView search_price_down_iv;
    private ImageView search_sales_up_iv;
    private ImageView search_sales_down_iv;
    /**
     * This supplies the url, the method and cate_id for every fetch. It is set only by the
     * one-argument constructor, and initData fetches only when it is non-null.
     */
    private CategoryRequestBean data;

    public V5CategoryFragment() {

    }
    /**
     * The bean is stored only in a field, not in the fragment's arguments Bundle, so it is present
     * only when this constructor is used.
     */
    @SuppressLint("ValidFragment")
    public V5CategoryFragment(CategoryRequestBean data) {
        this.data = data;
    }

    /**
     * Scrolls the grid back to its first item. It reads search_commodity_lv, so it needs the view
     * to have been created.
     */
    public void toTop(){
        search_commodity_lv.setSelection(0);
    }

    /**
     * The filters default to empty strings and are sent unchanged as GET parameters and inside the
     * GET token. The POST branch sends none of them.
     */
    private String keyword = "";
    private String itemfee_final = "";
    private String itemfee_coupon = "";
    private String type_index = "";

    /**
     * Replaces the three filters and restarts from page 1, clearing the list first so the new
     * results do not mix with the old ones. keyword and order are left as they are.
     */
    public void getProductWithFilter(String itemfee_final, String itemfee_coupon, String type_index) {
        goods_list.clear();
        this.itemfee_final = itemfee_final;
        this.itemfee_coupon = itemfee_coupon;
        this.type_index = type_index;
        current_page = 1;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
    }

    /**
     * This must be set before onCreateView, because initView attaches the back-to-top click
     * listener only if it is true at that moment. mHandler reads it again on each result to show
     * or hide that control.
     */
    public boolean need_cursor = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contactsView = inflater.inflate(R.layout.v5_fragment_cate,container,false);
        // 获取屏幕宽度
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        search_commodity_lv = (GridView) contactsView.findViewById(R.id.search_commodity_lv);
        search_commodity_lv.setNumColumns(2);
        // Each column gets half the screen width; for example, a 1080-pixel-wide display gives
        // 540-pixel columns.
        search_commodity_lv.setColumnWidth(width/2);
        // The adapter is given the shared list before any data has arrived, so the grid starts
        // empty.
        commdityAdapter = new V5GridAdapter(getActivity(),goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);
        mProgress = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        gson = new Gson();
        initView();
        initListener();
        return contactsView;
    }

    private void initView() {
        res = getResources();
        category_fastrank = contactsView.findViewById(R.id.category_fastrank);
        search_pop = contactsView.findViewById(R.id.search_pop);
        search_price = contactsView.findViewById(R.id.search_price);
        search_sales = contactsView.findViewById(R.id.search_sales);
        search_pop_text = (TextView) contactsView.findViewById(R.id.search_pop_text);
        search_price_text = (TextView) contactsView.findViewById(R.id.search_price_text);
        search_sales_text = (TextView) contactsView.findViewById(R.id.search_sales_text);
        search_price_iv = contactsView.findViewById(R.id.search_price_iv);
        search_sales_iv = contactsView.findViewById(R.id.search_sales_iv);
        search_pop.setOnClickListener(this);
        search_price.setOnClickListener(this);
        search_sales.setOnClickListener(this);
        refreshLayout = (RefreshLayout)contactsView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        if(need_cursor){
            contactsView.findViewById(R.id.cursor_to_top).setOnClickListener(this);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first fetch starts here, after onCreateView, so the views and adapter that mHandler
        // touches already exist when a result comes back.
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag works because every request in getCommdityList is tagged with this
        // fragment. Removing the queued messages keeps a late message 3 from updating views that
        // are gone.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initData() {
        if(data!=null){
            getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()));
        }
    }



    private void getCommdityList(String url, String method, String cateId) {
        try {
            // The time is in seconds. It is sent as "time" and is also appended to the signed
            // string, right after the fields and before CommonValues.iKey.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The fields are joined with "&" in alphabetical order of their names, then the time
            // and the key are appended with no separator. For example, cate 7, order 2, page 1 and
            // empty filters give
            // "agent_id=…&cate_id=7&itemfee_coupon=&itemfee_final=&keyword=&order=2&page=1&type_index="
            // + time + key.
            String token =  MD5.getMD5("agent_id="+ CommonValues.iAgentId +"&cate_id="+cateId+"&itemfee_coupon="+itemfee_coupon+"&itemfee_final="+itemfee_final+"&keyword="+keyword+"&order="+order+"&page="+current_page+"&type_index="+type_index+time+CommonValues.iKey);
            // The comparison is case-sensitive, so any other value, "GET" included, takes the POST
            // branch. A null method throws here; the outer catch prints the exception and no
            // request is sent.
            if(method.equals("get")){
                GetRequest request = OkGo.<String>get(CommonValues.BASEURL + "/" + url)
                        .tag(this)
                        .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                        .cacheMode(CacheMode.NO_CACHE);    //缓存模式
                // Each parameter below has to carry exactly the value used in the token string
                // above, so changing one without the other makes the two disagree.
                request.params("cate_id", cateId);
                request.params("order", String.valueOf(order));
                request.params("agent_id", CommonValues.iAgentId);
                request.params("keyword",keyword);//关键字
                request.params("itemfee_coupon",itemfee_coupon);//券值
                request.params("itemfee_final",itemfee_final);//券后价
                request.params("type_index",type_index);
                request.params("page", current_page);
                request.params("time", time);
                request.params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String result = response.body();
                                    CommdityBean commdityBean  = gson.fromJson(result,CommdityBean.class);
                                    // An empty page still posts message 3. On page 1 that leads to
                                    // the no-data text; on later pages only this toast appears.
                                    if(commdityBean.getData().getGoods().getData().size()==0){
                                        Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                    }
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    mHandler.sendEmptyMessage(3);
                                } catch (Exception e) {
                                    // A parse failure or a missing nested field still posts
                                    // message 3, so the progress bar is hidden and the grid shows
                                    // whatever the list already holds.
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(3);
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String result = response.body();
                                // On a network or server error the list is left unchanged, and the
                                // same update message is still posted.
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            }else{
                // POST sends fewer fields, so its token covers only those fields.
                token = MD5.getMD5("agent_id="+ CommonValues.iAgentId +"&cate_id="+cateId+"&page="+current_page+time+CommonValues.iKey);
                // This branch sends only cate_id, agent_id, page, time and token, so the sort
                // order and the filters have no effect on POST endpoints.
                PostRequest request = OkGo.<String>post(CommonValues.BASEURL + "/" + url)
                        .tag(this)
                        .cacheKey("commdityList")            //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                        .cacheMode(CacheMode.NO_CACHE);    //缓存模式
                request.params("cate_id", cateId);
                request.params("agent_id", CommonValues.iAgentId);
                request.params("page", current_page);
                request.params("time", time);
                request.params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                CommdityBean commdityBean  = new Gson().fromJson(result,CommdityBean.class);
                                goods_list.addAll(commdityBean.getData().getGoods().getData());
                                mHandler.sendEmptyMessage(3);
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String result = response.body();
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both request branches report back here through message 3, which keeps all view updates in
     * one place.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only message code 3 is handled; any other code falls through without changes.
            switch (msg.what) {
                case 3:

                    // With an empty list the no-data text is shown and the adapter is given
                    // the empty list.
                    if(goods_list.size()==0){
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                        commdityAdapter.setList(goods_list);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }

                    // The back-to-top control is visible only after a page beyond the first has
                    // loaded. For example, load-more to page 2 makes it visible, and a refresh
                    // back to page 1 hides it again.
                    if(need_cursor){
                        if(current_page!=1){
                            contactsView.findViewById(R.id.cursor_to_top).setVisibility(View.VISIBLE);
                        }else{
                            contactsView.findViewById(R.id.cursor_to_top).setVisibility(View.INVISIBLE);
                        }
                    }



                    // The progress bar is hidden after every result, failed requests included.
                    mProgress.setVisibility(View.GONE);
                    break;
            }
            // Returning false also lets the Handler run its own handleMessage, which adds nothing
            // here.
            return false;
        }
    });
    private void initEvent() {
        search_commodity_lv.setOnItemClickListener(this);
    }



    /**
     * This does nothing; click listeners are attached in initView and initEvent.
     */
    private void initListener() {

    }

    /**
     * First it resets all three header texts and the price and sales arrows to their normal look,
     * then it highlights the one matching order, and finally it reloads from page 1. For example,
     * order 3 gives red price text with a down arrow. Popularity has no arrow to change.
     */
    private void changeFastRank(){
        search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        switch (order) {
            case 1:
                search_pop_text.setTextColor(res.getColor(R.color.v5_red));
                break;
            case 2:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 3:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            case 4:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 5:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
        }
        goods_list.clear();
        current_page =1;
        getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_pop:
                order = 1;
                changeFastRank();
                break;
            case R.id.search_price:
                // The first tap on price after any other sort gives 2 (up arrow), the next tap
                // gives 3 (down arrow), and a third tap returns to 2. Sales toggles the same way
                // between 4 and 5.
                order = order == 2?3:2;
                changeFastRank();
                break;
            case R.id.search_sales:
                order = order == 4?5:4;
                changeFastRank();
                break;
            // This case is reached only when need_cursor was true in initView, since that is the
            // only place the listener is attached.
            case R.id.cursor_to_top:
                toTop();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the adapter, which is backed by goods_list, and the cast expects each
        // item to be a GoodData.
        CommdityBean.GoodData bean = (CommdityBean.GoodData) commdityAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), V5SpecialCommdityDetailActivity.class);
        // The good's fields are passed as string-keyed extras, so these key names have to match
        // what the detail screen reads.
        intent.putExtra("itemid",bean.getItemid());
        intent.putExtra("item_type",bean.getItem_type());
        intent.putExtra("itemfee",bean.getItemfee());
        intent.putExtra("itemfee2",bean.getItemfee2());
        intent.putExtra("itemfee3",bean.getItemfee3());
        intent.putExtra("itempic",bean.getItempic());
        intent.putExtra("title",bean.getTitle());
        intent.putExtra("itemmsell",bean.getItemmsell());
        intent.putExtra("good_id",bean.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A pull-to-refresh starts over: the list is cleared and page 1 is fetched with the
        // current order and filters.
        goods_list.clear();
        current_page =1;
        getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()));

        // The refresh indicator closes after a 2000 ms delay, whether or not the request has
        // returned by then.
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The load-more indicator is closed at once, before the request. Because the list is not
        // cleared, the next page's goods are appended after the existing ones.
        refreshlayout.finishLoadMore();
        current_page++;
        getCommdityList(data.getUrl(),data.getMethod(), String.valueOf(data.getCate_id()));

    }
}
