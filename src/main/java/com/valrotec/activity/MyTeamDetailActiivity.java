/*
 * Lists the team members of one category, named by the "type" extra, and pages through them with
 * pull-to-refresh and load-more. initView binds a TeamDetailAdapter to the current_data array and
 * registers this activity with the refresh layout, then initData reads the type and fetches page
 * 1. Every getData call signs page and type into its token; a first-page response replaces
 * current_data, later pages are joined onto it, and the result is pushed to the adapter. The page
 * field is shared state: onRefresh resets it to 1, onLoadMore advances it and a failed request can
 * roll it back.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrotec.CircleImageView;
import com.valrotec.adapter.TeamDetailAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.fenberia.R;
import com.ixronor.adapter.OrderHistoryAdapter314;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeamDetailActiivity extends Activity implements OnRefreshLoadMoreListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener {
    private ListView history_order, detail_list;
    private TextView search_one_search_tv;
    private OrderHistoryAdapter314 adapter;
    private TextView recommender_date, recommender_phone, recommender_name, myteam_1, myteam_2, myteam_3, newteam_1, newteam_2, newteam_3;
    private CircleImageView recommender_pic;
    private RefreshLayout refreshLayout;
    private Resources res;
    private TeamDetailAdapter detail_adapter;
    /**
     * Replaced in initData by the extra; if the extra is missing it becomes null, and "null" is
     * signed into the token.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myteam_detail_316);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        getData();
    }

    private void initView() {
        res = getResources();
        detail_list = (ListView) findViewById(R.id.detail_list);
        // current_data is declared further down, but its initializer runs when the activity is
        // constructed, so the adapter starts with an empty, non-null array.
        detail_adapter = new TeamDetailAdapter(this, current_data);
        detail_list.setAdapter(detail_adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

    }

    private int page = 1;


    public void getData() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // page and type sit between agent_id and uid in the signed string, in the same order
            // as the parameters below, so the token changes with every page requested.
            String signtoken = "agent_id=" + CommonValues.iAgentId
                    +
                    "&page=" + page
            +"&type="+type
                    +
                    "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey;
            String token = MD5.getMD5(signtoken);

            GetRequest<String> request = OkGo.<String>get(CommonValues.NEW_FENXIAO + "/dist/team/query?act=teammemberlist").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE);

            request.params("agent_id", CommonValues.iAgentId);
            request.params("page", page);
            request.params("type", type);
            request.params("uid", CommonValues.iUID);
            request.params("time", time);
            request.params("token", token);
            final int reqPage = page;
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    System.out.println(result);
                    try {
                        // The callback uses the page captured when the request was sent, so a
                        // refresh or load-more in between does not decide whether this
                        // response replaces the list or is appended.
                        JSONArray data = new JSONObject(result)
                                .getJSONArray("data");

                        // the first page replaces the list, later pages are appended
                        if (reqPage == 1) {
                            current_data = data;
                        } else {
                            current_data = AppUtils.joinJSONArray(current_data, data);
                        }

                        detail_adapter.setList(current_data);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // The rollback happens only if page still equals the page this request sent.
                    // For example, if page 3 fails while page is still 3, page returns to 2 and
                    // the next load-more asks for 3 again. If a refresh has already reset page to
                    // 1, it stays 1, and a failed first page leaves page at 1.
                    if (reqPage > 1 && page == reqPage) {
                        page = reqPage - 1;
                    }
                    String result = response.body();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }


    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        // The refresh indicator is closed after 2000 ms whatever happens to the request, and
        // getData runs after page is reset, so it asks for page 1.
        refreshlayout.finishRefresh(2000);
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The load-more indicator closes at once, before the next page arrives.
        refreshlayout.finishLoadMore();
        // page advances before the request and is rolled back on error, so a page that fails
        // is requested again by the next load-more.
        page++;
        getData();
    }

    @Override
    public void onClick(View v) {
        // btn_back is the only view registered here, so every click closes the screen.
        switch (v.getId()) {

            default:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    private JSONArray current_data = new JSONArray();


    /**
     * The scroll callbacks are empty, and nothing in this class registers the activity as a list
     * scroll listener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
