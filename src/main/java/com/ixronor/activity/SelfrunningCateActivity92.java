/*
 * Builds a paged category browser for the self-run shop. onCreate binds the pager and tab
 * container, wires the title to close the screen, then getCate requests the category list with a
 * token signed from agent_id, the time and selfrunKey. On success each category row becomes a
 * CategoryListBean.Data, and each gets its own SelfRunCategoryFragment keyed by its id. The
 * fragments go to a FragmentAdapter on discount_vp. A CategoryTabStrip bound to the same pager and
 * list is then added to discount_hor, so tab i and page i show the same category. Requests are
 * tagged with the activity and cancelled in onDestroy.
 */
package com.ixronor.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.V5ListAdapter314;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.SelfRunCategoryFragment;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfrunningCateActivity92 extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final int INIT_AD = 100;
    private static final int INIT_DATA = 101;
    private MyListView product_listview;
    private List<AdverModel.Data> ad_list;
    private AbSlidingPlayView v5_ad_playview;
    private int current_page = 1;
    private boolean is_refresh_time = false;
    private LinearLayout v5_container;
    ArrayList<HashMap<String, Object>> cate = new ArrayList<>();
    private boolean already_loaded = false;
    private JSONArray product_list = new JSONArray();
    private V5ListAdapter314 list_adapter;
    private RefreshLayout refreshLayout;
    private JSONArray product_data;
    private LinearLayout discount_mobile_container;
    private TextView discount_mobile;
    private ImageView discount_mobile_iv;
    private int mobile_count = 0;
    private ViewPager discount_vp;
    private LinearLayout discount_hor;
    /**
     * Fragments in the same order as mCategoryCount; that shared index is what keeps pager pages
     * and tabs aligned.
     */
    private ArrayList<Fragment> fragment_List = new ArrayList<>();
    public FragmentAdapter fragment_adapter;
    public TextView countdown_hour;
    public TextView countdown_minute;
    public TextView countdown_second;
    public TextView countdown_title;
    private int left_second;
    private Gson gson;
    /**
     * Filled by each successful getCate and never cleared; the tab strip reads it directly.
     */
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<>();
    private ScrollView container_scrollview;
    private Resources res;
    private LayoutInflater layoutinflater;

    private void initData() {
        getCate();
    }

    private void getCate() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Unlike the list requests, only agent_id is signed, with no separator before the
            // time: "agent_id=" + 7 + "1234" + key gives agent_id=71234 followed by the key.
            String token_string = "agent_id=" + CommonValues.iAgentId + time + CommonValues.selfrunKey;
            String myToken = MD5.getMD5(token_string);
            OkGo.<String>get("https://api.example/shopself/good/goodCategory").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", myToken)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            Log.e("自营商城的数据=", s);
                            try {
                                // getJSONArray throws when data is missing or not an array; the
                                // catch below then leaves the pager empty.
                                JSONArray rows = new JSONObject(s).getJSONArray("data");
                                for (int i = 0; i < rows.length(); i++) {
                                    CategoryListBean.Data data = new CategoryListBean.Data();
                                    // Each row must carry id, name and pic. A missing one throws
                                    // partway, leaving earlier rows in mCategoryCount but building
                                    // no fragments or tabs.
                                    data.setId(rows.getJSONObject(i).getInt("id"));
                                    data.setName(rows.getJSONObject(i).getString("name"));
                                    data.setPic(rows.getJSONObject(i).getString("pic"));
                                    mCategoryCount.add(data);
                                }


                                int CategoryCount = mCategoryCount.size();

                                for (int i = 0; i < CategoryCount; i++) {
                                    CategoryRequestBean requestBean = new CategoryRequestBean();
                                    requestBean.setCate_id(mCategoryCount.get(i).getId());
                                    // One fragment per category, in list order, each given a
                                    // request bean carrying only that category's id.
                                    SelfRunCategoryFragment categoryFragment = new SelfRunCategoryFragment(requestBean);
                                    categoryFragment.need_cursor = false;
                                    fragment_List.add(categoryFragment);
                                }
                                // The adapter is created only after every fragment is in
                                // fragment_List, so the pager sees the full set at once.
                                fragment_adapter = new FragmentAdapter(getSupportFragmentManager(), fragment_List);
                                discount_vp.setAdapter(fragment_adapter);
                                CategoryTabStrip categoryStrip = new CategoryTabStrip(CommonValues.getActivity());
                                // The strip receives the same list the fragments were built from,
                                // which keeps its tabs index-aligned with the pages.
                                categoryStrip.setViewPager(discount_vp, mCategoryCount);
                                // The strip is created here rather than in the layout, so each
                                // successful response adds another strip to discount_hor.
                                discount_hor.addView(categoryStrip);
                            } catch (Exception e) {
                                // Any parse or build failure is printed and leaves on screen
                                // whatever was added so far.
                                System.out.println("造成的错误=" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProduct(String cate_id) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token_string = "agent_id=" + CommonValues.iAgentId + "&category_id1=" + cate_id +
                    "&page=1&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey;
            String myToken = MD5.getMD5(token_string);
            OkGo.<String>get("https://api.example/shopself/good/goodList").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("category_id1", cate_id)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("page", "1")
                    .params("time", time)
                    .params("token", myToken)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            Log.e("自营商城的数据=", s);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        findViewById(R.id.discount_title).setOnClickListener(this);
    }

    private void initView() {
        gson = new Gson();
        res = getResources();
        discount_hor = (LinearLayout) findViewById(R.id.discount_hor);
        discount_vp = (ViewPager) findViewById(R.id.discount_vp);
        // Keeps two category pages on each side of the current one alive, so short swipes don't
        // recreate their fragments.
        discount_vp.setOffscreenPageLimit(2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfmall_cate_92);
        initView();
        initListener();
        // initView must come before initData, because the getCate callback writes to discount_vp
        // and discount_hor.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops the category callback from building fragments after the activity
        // is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the title view registers this listener; the id check ignores any other view.
        if (i == R.id.discount_title) {
            finish();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window, from 0.0 fully transparent to 1.0 opaque. The
        // attributes are passed back with setAttributes because editing lp alone does not apply
        // the change.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position==0){
            v5_container.setVisibility(View.VISIBLE);
        }
    }

}
