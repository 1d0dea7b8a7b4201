/*
 * Fetches a signed category list from the server when the screen opens, then builds one paging
 * fragment per returned category and a tab strip bound to the same pager. The network callback
 * parses the JSON and, on code "000000", hands the parsed bean to mHandler as message 0. The
 * handler stores the list and calls initFragment before initScrollView, so the strip is bound
 * after the pager has its adapter. The url and method extras read in initData are copied into
 * every fragment's request bean, which is why initData reads them before starting the request. A
 * search box opens a search screen, and a touch outside a focused text field hides the soft
 * keyboard.
 */
package com.valrotec;

import android.content.Context;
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

import com.google.gson.Gson;
import com.valrotec.adapter.FragmentAdapter;
import com.valrotec.bean.CategoryListBean;
import com.valrotec.bean.CategoryRequestBean;
import com.valrotec.fragment.SpecialCategoryFragment;
import com.valrotec.ui.CategoryTabStrip;
import com.valrotec.ui.HorizontalListViewAdapter2;
import com.ixronor.utils.HistorySaveUtil;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommdityCategoryActivity extends FragmentActivity implements View.OnClickListener {

    private EditText mSearchEt;
    private TextView mSearchTv;
    private LinearLayout mModelLl;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private HorizontalListViewAdapter2 mAdapter;
    /**
     * Filled only by initFragment, which appends without clearing, so each handled list adds a
     * full set of pages.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Holds the category list itself, replaced by the response data; its order sets both the page
     * order and the tab order.
     */
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<>();
    /**
     * Intent extras passed unchanged to every fragment's request bean; getStringExtra gives null
     * when an extra is absent.
     */
    private String url;
    private String method;
    private CategoryListBean categoryListBean;

    /**
     * Built while the activity is constructed on the main thread, so this callback runs on the
     * main looper and can touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    categoryListBean = (CategoryListBean) msg.obj;
                    // A null bean or an empty list leaves both the pager and the tab area empty.
                    if (categoryListBean != null) {
                        if (categoryListBean.getData().size() > 0) {
                            mCategoryCount = categoryListBean.getData();
                            initFragment();
                            initScrollView();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too; a plain Handler does
            // nothing there.
            return false;
        }
    });

    /**
     * Each call adds a new strip to mModelLl; it gets the same list as the pager so the tab count
     * matches the page count.
     */
    private void initScrollView() {
        CategoryTabStrip categoryTabStrip = new CategoryTabStrip(CommdityCategoryActivity.this);
        categoryTabStrip.setViewPager(mPageVp, mCategoryCount);
        mModelLl.addView(categoryTabStrip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the feature is requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏

        setContentView(R.layout.activity_commdity_category_v2);
        // initView runs first so mPageVp and mModelLl exist before any response reaches
        // initFragment.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request started with tag(this) before the activity is torn down, so no
        // response is delivered to this finished screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Example: categories with ids 5, 8 and 12 give three fragments on pages 0 to 2, each carrying
     * its own cate_id plus the shared url and method. An empty list still sets an adapter with no
     * pages.
     */
    private void initFragment() {
        int count = mCategoryCount.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                CategoryRequestBean mCategoryRequestBean = new CategoryRequestBean();
                int category_id = mCategoryCount.get(i).getId();
                mCategoryRequestBean.setCate_id(category_id);
                mCategoryRequestBean.setUrl(url);
                mCategoryRequestBean.setMethod(method);
                SpecialCategoryFragment mSpecialCategoryFragment = new SpecialCategoryFragment(mCategoryRequestBean);
                mFragmentList.add(mSpecialCategoryFragment);
            }
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
    }

    private void initData() {
        final Intent intent = getIntent();
        url = intent.getStringExtra("url");
        method = intent.getStringExtra("method");

        getCategoryList();
    }

    private void getCategoryList() {
        try {
            // Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000"; the same string
            // goes into both the hash and the time parameter.
            String unixTime = Long.toString(System.currentTimeMillis() / 1000L);
            // The token is the MD5 of "agent_id=", the agent id, the time and the key joined with
            // no separators.
            String sign = MD5.getMD5("agent_id=" + Common.iAgentId + unixTime + Common.iKey);

            // tag(this) links the request to the cancel in onDestroy; with NO_CACHE no cached copy
            // is read or written.
            OkGo.<String>get(Common.BASEURL + "/api/v1/category")//
                    .tag(this)//
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", Common.iAgentId)
                    .params("time", unixTime)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();

                            try {
                                JSONObject jsonobject = new JSONObject(json);
                                // getString throws JSONException when code or msg is missing; the
                                // catch below only logs it, so nothing is shown.
                                String code = jsonobject.getString("code");
                                String msg = jsonobject.getString("msg");

                                // Only "000000" counts as success; any other code shows the
                                // server's msg as a toast.
                                if (code.equals("000000")) {
                                    // The whole body is parsed a second time, by Gson, into the
                                    // typed bean.
                                    CategoryListBean categoryListBeansss = new Gson().fromJson(json, CategoryListBean.class);
                                    Message message = mHandler.obtainMessage(0, categoryListBeansss);
                                    message.sendToTarget();
                                } else {
                                    Toast.makeText(CommdityCategoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                            // Any transport or HTTP failure shows only the generic network
                            // message.
                            Toast.makeText(CommdityCategoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);

        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_one_search_tv:
                // Trimmed, so input made only of spaces counts as empty.
                String hint_content = mSearchEt.getText().toString().trim();
                if (hint_content.equals("")) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                } else {
                    // The term is saved to history before the search screen starts; finish() then
                    // removes this screen, so Back does not return here.
                    HistorySaveUtil.saveDataString(this, hint_content);
                    Intent intent = new Intent(CommdityCategoryActivity.this, CommditySearchActivity.class);
                    intent.putExtra("search_key", hint_content);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on ACTION_DOWN and still passes every event to super, so the touched view receives
     * the touch as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = null;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null) {

                if (getCurrentFocus().getWindowToken() != null) {
                    v = getCurrentFocus();
                    if (isShouldHideKeyboard(v, ev)) {
                        hideKeyboard(v.getWindowToken());
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * True only when the focused view is an EditText and the touch lies outside its on-screen box.
     * Example: a field at left 100, top 200, size 300x80 spans 100 to 400 by 200 to 280; a tap at
     * (50, 240) returns true, a tap at (150, 240) returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Strict comparisons put a touch exactly on an edge outside the field, so it hides the
            // keyboard.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard shown if it was opened with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
