/*
 * Shows product categories as swipeable pages, with tabs built from a category list the server
 * returns, plus a side panel of filter check boxes. onCreate calls initView and then initData.
 * initData reads the intent extras and the saved keyword, then sends a signed GET request. Its
 * success callback stores the category list and posts message 0. The handler for that message
 * builds one fragment per category, picks the starting page from cate_id and adds the tab strip.
 * Filter clicks update three string fields, and confirming sends them to the fragment on the
 * current page.
 */
package com.ixronor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ixronor.fragment.V5CategoryFragment218;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles its own clicks: back, close, scroll to top, search bar, filter panel, and each of the
 * panel's check boxes.
 */
public class V5SpecialCommdityCategoryActivity218 extends FragmentActivity implements View.OnClickListener {
    private LayoutInflater layoutinflater;
    private LinearLayout mModelLl, v5_top_container;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Holds one V5CategoryFragment218 per category, in the same order as mCategoryCount, so a
     * ViewPager index can be used directly to look up the current page's fragment.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Replaced, not appended to, by the parsed response in getCategoryList; its size decides
     * whether the tab row is hidden and how many pages exist.
     */
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<CategoryListBean.Data>();
    private View catergory_filter;
    private SharedPreferences sharedPreferences;
    private PopupWindow popup_filter;
    private ImageButton cursor_close, cursor_to_top;
    private Resources res;
    private TextView catergory_search;
    private HorizontalListViewAdapter2 mAdapter;
    /**
     * Filled once when the filter popup is first built; list index i holds the box whose tag is i,
     * which the range loops in onClick rely on.
     */
    private ArrayList<CheckBox> checkbox_list = new ArrayList<CheckBox>();
    private String keyword, url, method;
    /**
     * cate_id is -1 when the intent carries none, which means start on the first page.
     */
    private int type, cate_id;
    private String order_type;

    /**
     * Created on the thread that builds the activity, so initFragment and initScrollView run there
     * even though the request callback posts the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // With zero or one category the tab row is hidden, but the pager and the strip
                    // are still set up.
                    if (mCategoryCount.size() <= 1)
                        mModelLl.setVisibility(View.GONE);
                    initFragment();
                    initScrollView();
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_category_v5);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity, and clears queued messages so the message-0
        // handler cannot build fragments after the activity is gone.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initScrollView() {
        // The strip takes the category list so it can label one tab per page; it must be created
        // after the pager adapter is set in initFragment.
        CategoryTabStrip mTabsView = new CategoryTabStrip(this);
        mTabsView.setViewPager(mPageVp, mCategoryCount);
        mModelLl.addView(mTabsView);
    }

    private void initFragment() {
        int num = mCategoryCount.size();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                CategoryRequestBean bean = new CategoryRequestBean();
                bean.setCate_id(mCategoryCount.get(i).getId());
                bean.setUrl(url);
                bean.setMethod(method);
                // Each fragment gets its category id along with the url and method from the
                // intent, so every page loads its own category.
                mFragmentList.add(new V5CategoryFragment218(bean));
            }
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // Walks every category and selects the page whose id equals cate_id; if several match the
        // last one wins, and if none match the pager stays on its default first page.
        if (cate_id != -1) {
            for (int i = 0; i < num; i++) {
                if (mCategoryCount.get(i).getId() == cate_id)
                    mPageVp.setCurrentItem(i);
            }
        } else {
            mPageVp.setCurrentItem(0);
        }
    }

    /**
     * Must run after initView, because it uses res, catergory_search and the two cursor buttons
     * that initView looks up.
     */
    private void initData() {
        url = getIntent().getStringExtra("url");
        method = getIntent().getStringExtra("method");
        type = getIntent().getIntExtra("type", 0);
        // A missing order_type extra becomes the empty string, so the field is never null.
        if (getIntent().getStringExtra("order_type") != null)
            order_type = getIntent().getStringExtra("order_type");
        else
            order_type = "";
        cate_id = getIntent().getIntExtra("cate_id", -1);
        // The preferences file is named after the agent id, so each agent reads its own stored
        // keyword, and an empty string is shown when none is stored.
        sharedPreferences = getSharedPreferences(CommonValues.iAgentId, MODE_PRIVATE);
        keyword = sharedPreferences.getString("keyword", "");
        catergory_search.setText(keyword);
        catergory_search.setTextColor(res.getColor(R.color.v5_text_gray));
        catergory_search.setBackgroundResource(R.drawable.bg_search_bar);
        catergory_search.setOnClickListener(this);
        cursor_close.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);
        getCategoryList();
    }

    private void getCategoryList() {
        try {
            System.out.println("发出了请求");
            String url = this.url;
            // Seconds since the epoch, as a string; for example, 12345678 ms gives "12345".
            String temp = String.valueOf(System.currentTimeMillis() / 1000);
            // The token is the MD5 of "agent_id=" plus the id, "&page=1", the seconds string and
            // the key, joined with no separators; the server gets the same agent_id, page and time
            // as separate params to check it.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&page=1" + temp + CommonValues.iKey);
            // The tag ties the call to this activity for cancelTag in onDestroy, and NO_CACHE
            // makes every open hit the network.
            OkGo.<String>get(CommonValues.BASEURL + url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", 1)
                    .params("time", temp)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String result = response.body();
                                JSONObject jsObject = new JSONObject(result);
                                // getString throws if either field is missing; the catch below
                                // then prints the stack and no pages are built.
                                String code = jsObject.getString("code");
                                String msg = jsObject.getString("msg");
                                // Only when code is exactly "000000" is the body parsed as
                                // JDCategoryListBean; any other code shows msg in a toast and
                                // leaves the list as it was.
                                if (code.equals("000000")) {
                                    JDCategoryListBean mCategoryListBean = new Gson().fromJson(result, JDCategoryListBean.class);
                                    mCategoryCount = mCategoryListBean.getData().getCate();
                                    // Page construction goes through the handler rather than
                                    // running here directly.
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    Toast.makeText(V5SpecialCommdityCategoryActivity218.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String result = response.body();
                        }
                    });
        } catch (Exception e) {
            System.out.println("请求出错了" + e.getMessage());
        }
    }

    private void initView() {
        res = getResources();
        layoutinflater = LayoutInflater.from(this);
        catergory_search = (TextView) findViewById(R.id.catergory_search);
        catergory_filter = findViewById(R.id.catergory_filter);
        catergory_filter.setOnClickListener(this);
        mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);
        v5_top_container = (LinearLayout) findViewById(R.id.v5_top_container);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        // Keeps two pages on each side of the current one alive, so swiping back a short way does
        // not rebuild those fragments.
        mPageVp.setOffscreenPageLimit(2);
        findViewById(R.id.btn_back).setOnClickListener(this);
        cursor_close = (ImageButton) findViewById(R.id.cursor_close);
        cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);
    }

    /**
     * The filter state built up by check box clicks: a chosen final-price label, a chosen coupon
     * label, and a string of type digits from "1" to "4".
     */
    private String itemfee_final = "", itemfee_coupon = "", type_index = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_one_search_tv:
                break;
            case R.id.cursor_to_top:
                if (!mFragmentList.isEmpty())
                    ((V5CategoryFragment218) mFragmentList.get(mPageVp.getCurrentItem())).toTop();
                break;
            case R.id.cursor_close:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.catergory_filter:
                // The popup and its 17 check boxes are built once and reused, so selections stay
                // in place between openings.
                if (popup_filter == null) {
                    View top_filter = layoutinflater.inflate(R.layout.pop_filter, null);
                    top_filter.findViewById(R.id.pop_cancel).setOnClickListener(this);
                    top_filter.findViewById(R.id.pop_confirm).setOnClickListener(this);
                    // Passing true makes the popup focusable, so it takes touches and key events
                    // while open.
                    popup_filter = new PopupWindow(top_filter, WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popup_filter.setAnimationStyle(R.style.AnimationRightFade);
                    popup_filter.setOutsideTouchable(false);
                    popup_filter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                    // Looks up the boxes by resource name, filter_0 to filter_16, and tags each
                    // one with its index, which the default branch below switches on.
                    for (int i = 0; i < 17; i++) {
                        CheckBox mCheckbox1 = (CheckBox) top_filter.findViewById(res.getIdentifier("filter_" + i, "id", getPackageName()));
                        checkbox_list.add(mCheckbox1);
                        mCheckbox1.setTag(i);
                        mCheckbox1.setOnClickListener(this);
                    }
                }
                // Dims the activity window to half opacity while the panel is open; the dismiss
                // listener sets it back to 1.
                backgroundAlpha(0.5f);
                popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT, 0, 0);
                break;
            case R.id.pop_cancel:
                backgroundAlpha(1f);
                popup_filter.dismiss();
                break;
            case R.id.catergory_search://点击搜索框，跳转到搜索Activity
                Intent intent = new Intent(V5SpecialCommdityCategoryActivity218.this, V5SearchHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.pop_confirm:
                popup_filter.dismiss();
                backgroundAlpha(1f);

                // A selected label equal to the scope1000above string is sent as "1000"; any other
                // label is sent as its own text.
                if (itemfee_coupon.equals(res.getString(R.string.scope1000above)))
                    itemfee_coupon = "1000";
                if (itemfee_final.equals(res.getString(R.string.scope1000above)))
                    itemfee_final = "1000";
                if (!mFragmentList.isEmpty())
                    ((V5CategoryFragment218) mFragmentList.get(mPageVp.getCurrentItem())).getProductWithFilter(itemfee_final, itemfee_coupon, type_index);
                break;
            default:
                // filter check boxes, tagged with their index
                switch (v.getTag().hashCode()) {
                    case 1:
                        // Index 0 works like an "any type" choice, so ticking any of boxes 1 to 4
                        // unticks it.
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked())
                            type_index += "1";
                        else
                            type_index = type_index.replace("1", "");
                        break;
                    case 2:
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked())
                            type_index += "2";
                        else
                            type_index = type_index.replace("2", "");
                        break;
                    case 3:
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked())
                            type_index += "3";
                        else
                            type_index = type_index.replace("3", "");
                        break;
                    case 4:
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked())
                            type_index += "4";
                        else
                            type_index = type_index.replace("4", "");
                        break;
                    case 5:
                        // Boxes 5 to 10 act as one single-choice group for itemfee_final: every
                        // other box in the range is unticked, and box 5 also clears the value.
                        for (int i = 5; i < 11; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        itemfee_final = "";
                        break;
                    case 6:
                        for (int i = 5; i < 11; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        // Ticking stores the box label, and unticking the same box clears the
                        // value, so a group can end up with nothing selected.
                        if (((CheckBox) v).isChecked())
                            itemfee_final = ((CheckBox) v).getText().toString();
                        else
                            itemfee_final = "";
                        break;
                    case 7:
                        for (int i = 5; i < 11; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_final = ((CheckBox) v).getText().toString();
                        else
                            itemfee_final = "";
                        break;
                    case 8:
                        for (int i = 5; i < 11; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_final = ((CheckBox) v).getText().toString();
                        else
                            itemfee_final = "";
                        break;
                    case 9:
                        for (int i = 5; i < 11; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_final = ((CheckBox) v).getText().toString();
                        else
                            itemfee_final = "";
                        break;
                    case 10:
                        for (int i = 5; i < 11; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_final = ((CheckBox) v).getText().toString();
                        else
                            itemfee_final = "";
                        break;
                    case 12:
                        // Boxes 11 to 16 are a second single-choice group, this time for
                        // itemfee_coupon, handled the same way as the price group.
                        for (int i = 11; i < 17; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        else
                            itemfee_coupon = "";
                        break;
                    case 13:
                        for (int i = 11; i < 17; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        else
                            itemfee_coupon = "";
                        break;
                    case 15:
                        for (int i = 11; i < 17; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        else
                            itemfee_coupon = "";
                        break;
                    case 16:
                        for (int i = 11; i < 17; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        else
                            itemfee_coupon = "";
                        break;
                    case 14:
                        for (int i = 11; i < 17; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        if (((CheckBox) v).isChecked())
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        else
                            itemfee_coupon = "";
                        break;
                    case 0:
                        // Box 0 unticks boxes 1 to 4 and empties type_index, so that no type
                        // digits are sent.
                        for (int i = 1; i < 5; i++) {
                            checkbox_list.get(i).setChecked(false);
                        }
                        type_index = "";
                        break;
                    case 11:
                        // Box 11 resets the coupon group and clears itemfee_coupon, as box 5 does
                        // for the price group.
                        for (int i = 11; i < 17; i++) {
                            if (i != (int) v.getTag())
                                checkbox_list.get(i).setChecked(false);
                        }
                        itemfee_coupon = "";
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Sets the alpha of the whole activity window, from 0 (clear) to 1 (opaque); it is used to dim
     * the screen behind the filter popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Checks only on finger down; the event is still passed to super afterwards, so normal
        // touch handling goes on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // getCurrentFocus is checked for null first, because a window with no focused view has
            // no keyboard to hide.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside it;
        // for any other view it returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // Example: a box at left 100, top 200, 300 wide and 80 high gives right 400 and bottom
            // 280; a touch at (50, 220) fails rawX > left, so the keyboard is hidden.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside.
            return !(event.getRawX() > left) || !(event.getRawX() < right) || !(event.getRawY() > top) || !(event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly, and hides
            // it only when it appeared implicitly.
            mInputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
