/*
 * Shows a category tab strip above a ViewPager holding one V3CategoryFragment per category, for a
 * listing whose endpoint comes from the starting intent. initData reads url, method, type,
 * order_type and cate_id from the intent and requests the category list from that url. On success
 * the list replaces mCategoryCount and message 0 makes the handler build the fragments, select the
 * page and then attach the strip. The search box opens a search carrying the same type and
 * order_type, with a supplier picked from the url. A touch outside the focused text box hides the
 * soft keyboard.
 */
package com.ixronor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter2;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.JDCategoryListBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.V3CategoryFragment;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 精选商品 - 商品分类 - 主内容区
 * */
public class V3SpecialCommdityCategoryActivity extends FragmentActivity implements View.OnClickListener {
    private EditText mSearchEt;
    private TextView mSearchTv;
    private ViewPager mPageVp;
    /**
     * Categories from the response; the fragments and the strip are both built from it, so page i
     * matches category i.
     */
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<>();
    private HorizontalListViewAdapter2 mAdapter;
    private FragmentAdapter mFragmentAdapter;
    private String url,method;
    private LinearLayout mModelLl;
    /**
     * Filled by initFragment in category order and handed to the pager adapter.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * A cate_id of -1 means the intent named no category to open.
     */
    private int type,cate_id;
    private String order_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_category_v3);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the category request and drops a pending message 0, so initFragment never runs
        // after the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    private void initScrollView() {
        CategoryTabStrip mPageStrip = new CategoryTabStrip(V3SpecialCommdityCategoryActivity.this);
        // Bound after initFragment, so the pager already has its adapter and current page when the
        // strip reads it.
        mPageStrip.setViewPager(mPageVp , mCategoryCount);
        mModelLl.addView(mPageStrip);
    }


    private void initFragment() {
        int size = mCategoryCount.size();
        if (size > 0){
            // Each fragment gets its own category id plus the url and method shared by all of
            // them.
            for (int i = 0;i<size;i++){
                CategoryRequestBean categoryRequestBean = new CategoryRequestBean();
                categoryRequestBean.setCate_id(mCategoryCount.get(i).getId());
                categoryRequestBean.setUrl(url);
                categoryRequestBean.setMethod(method);
                mFragmentList.add(new V3CategoryFragment(categoryRequestBean));
            }
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // Only a passed category id picks the page: with ids [3, 8, 12] and cate_id 8, page 1 is
        // shown; if none match the pager stays where it is, and with duplicate ids the last match
        // wins.
        if (cate_id != -1){
            for (int i =0;i<size;i++){
                if (mCategoryCount.get(i).getId() == cate_id)
                    mPageVp.setCurrentItem(i);
            }
        }else {
            mPageVp.setCurrentItem(0);
        }
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        method = getIntent().getStringExtra("method");
        type = getIntent().getIntExtra("type", 0);
        // A missing order_type becomes "", so the search intent never carries null for it.
        order_type = getIntent().getStringExtra("order_type")!=null ? getIntent().getStringExtra("order_type") : "";
        cate_id = getIntent().getIntExtra("cate_id", -1);
        getCategoryList();
    }

    private void getCategoryList() {
        try{
            System.out.println("发出了请求");
            String mSmallUrl = url;
            String mTime = Long.toString(System.currentTimeMillis()/1000);
            // The token hashes "agent_id=", the agent id, "&page=1", the time and the key; page is
            // fixed at 1 both here and in the params, so the two must change together.
            String mStringMD5 = MD5.getMD5("agent_id="+CommonValues.iAgentId+ "&page=" + 1 + mTime + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL+mSmallUrl)
                    .tag(this)
                    .cacheKey("commdityList")           //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id",CommonValues.iAgentId)
                    .params("page",1)
                    .params("time",mTime)
                    .params("token",mStringMD5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                final String data = response.body();
                                JSONObject jsonObject = new JSONObject(data);
                                // getString throws if code or msg is missing; the catch below
                                // swallows it and no tabs are built.
                                String mCode = jsonObject.getString("code");
                                String mMsg = jsonObject.getString("msg");
                                if (mCode.equals("000000")) {
                                    Gson gson = new Gson();
                                    // The whole body is parsed with Gson, and only the cate list
                                    // under data is kept.
                                    JDCategoryListBean jd = gson.fromJson(data, JDCategoryListBean.class);
                                    // Replaces the list rather than appending, so the handler sees
                                    // only this response.
                                    mCategoryCount = jd.getData().getCate();
                                    mHandler.sendEmptyMessage(0);
                                }
                                else {
                                    // On a non-success code the server's msg is shown and the
                                    // pager is left without pages.
                                    Toast.makeText(V3SpecialCommdityCategoryActivity.this, mMsg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            final String data = response.body();
                        }
                    });
        }catch (Exception e){
            System.out.println("请求出错了"+e.getMessage());
        }

    }

    /**
     * Created during field initialisation on the main thread, so view work in the callback runs
     * there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 只有一个分类时隐藏标签栏
                    if (mCategoryCount.size() <= 1){
                        mModelLl.setVisibility(View.GONE);
                    }
                    initFragment();
                    initScrollView();
                    break;
            }
            return false;
        }
    });

    private void initView() {
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        // Keeps up to 10 pages on each side alive, so fragments are not rebuilt while the user
        // swipes between tabs.
        mPageVp.setOffscreenPageLimit(10);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_one_search_tv:
                // Trimmed the same way as on the history screen; blank input only shows a toast.
                String trim = mSearchEt.getText().toString().trim();
                if(trim.equals("")){
                    Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                }else{
                    // Saved so the keyword appears in the search history list.
                    HistorySaveUtil.saveDataString(this, trim);
                    Intent intent = new Intent(this, V3CommditySearchActivity.class);
                    intent.putExtra("search_key", trim);
                    intent.putExtra("type", type);
                    // Supplier starts at 0 and is overwritten to 4 when the url contains "tqg" and
                    // to 3 when it contains "jhs"; "jhs" is checked last, so a url containing both
                    // sends 3.
                    intent.putExtra("supplier",0);
                    if (url.contains("tqg")) {
                        intent.putExtra( "supplier",4 );
                    }
                    if (url.contains("jhs")){
                        intent.putExtra( "supplier",3 );
                    }

                    intent.putExtra( "order_type",order_type );
                    // This screen is not finished, so back from the results returns to the
                    // categories.
                    startActivity(intent);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_DOWN is checked, and the event is always passed to super so the tap still
        // reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means the focused view has no window, so nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断用户是否是在输入框以外点击屏幕
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Only a focused EditText counts; a touch exactly on its edge is treated as outside and
        // hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            v.getLocationOnScreen(location);
            int left = location[0], top = location[1], bottom = top
                    + v.getHeight(), right = left + v.getWidth();
            if (ev.getRawX() > left && ev.getRawX() < right
                    && ev.getRawY() > top && ev.getRawY() < bottom) {

                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
