/*
 * Shows one swipeable page per product category fetched from the server, with a tab strip over the
 * pages and a right-side filter popup that narrows the current page. onCreate wires the views,
 * reads the endpoint path and preselected category from the Intent, and sends a signed GET. On
 * success the response array is stored and message 0 is posted to mHandler, which builds the
 * fragments first and the tab strip second. Filter checkboxes write the shared fields
 * itemfee_final, itemfee_coupon and type_index, which the confirm button passes to the visible
 * fragment. Touch dispatch hides the soft keyboard when a tap lands outside the focused EditText.
 */
package com.ixronor.activity;

import android.content.Context;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter2;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.V6CategoryFragment;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class V6CategoryActivity extends FragmentActivity implements View.OnClickListener {
  private TextView catergory_search;
  private View catergory_filter;

  private Resources res;
  private ViewPager mPageVp;
  private FragmentAdapter mFragmentAdapter;
  /**
   * Page list handed to FragmentAdapter. Its index i matches the pager position and the category
   * at the same index in mCategoryCount, as long as each entry's id could be read.
   */
  private ArrayList<Fragment> mFragmentList = new ArrayList<>();

  private ImageButton cursor_close;
  private ImageButton cursor_to_top;
  private LayoutInflater layoutinflater;
  private SharedPreferences sharedPreferences;
  private String keyword;

  //筛选框
  private PopupWindow popup_filter;
  private LinearLayout v5_top_container;

  /**
   * Category array from the last successful response, each entry read for "id" (initFragment) and
   * "name" (initScrollView). It stays empty until the request succeeds.
   */
  private JSONArray mCategoryCount = new JSONArray();
  private LinearLayout mModelLl;
  private String url; //请求接口的地址
  private int type;
  /**
   * Category to open first, taken from the "cate_id" extra; -1 means no preference and the first
   * page is shown.
   */
  private int cate_id;
  /**
   * Filled in tag order when the popup is first built, so index equals tag equals the N in
   * "filter_N". Tags 0–4 are type options, 5–10 are final-price options and 11–16 are coupon
   * options.
   */
  private ArrayList<CheckBox> checkbox_list = new ArrayList<>();

  private HorizontalListViewAdapter2 mAdapter;

  private Handler mHandler = new Handler(new Handler.Callback() {

    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          // With one category or none, the tab strip would add nothing, so the container is
          // hidden. The pages are still built below.
          if(mCategoryCount.length() <= 1){
            mModelLl.setVisibility(View.GONE);
          }

          initFragment();
          // Runs after initFragment, so the pager already has its adapter when the strip binds to
          // it.
          initScrollView();
          break;
      }
      return false;
    }
  });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView; Android throws if content has
    // already been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题栏
    setContentView(R.layout.activity_commdity_category_v5);
    // initView has to run first, because initData uses res, catergory_search and the cursor
    // buttons that it assigns.
    initView();
    initData();
  }

  @Override
  protected void onDestroy() {
    // Cancels the requests tagged with this activity and drops any pending message 0. A late
    // response therefore cannot build fragments on a destroyed activity.
    OkGo.getInstance().cancelTag(this);
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  private void initScrollView() {
    try {
      CategoryTabStrip categoryTabStrip = new CategoryTabStrip(this);
      List<CategoryListBean.Data> datas = new ArrayList<CategoryListBean.Data>();
      // Tab labels are built in array order, so tab i names the same category as page i. A missing
      // "name" aborts the whole strip through the empty catch.
      for (int i = 0; i < mCategoryCount.length(); i++) {
        CategoryListBean.Data data = new CategoryListBean.Data();
        data.setName(mCategoryCount.getJSONObject(i).getString("name"));
        datas.add(data);
      }
      categoryTabStrip.setViewPager(mPageVp, datas);

      mModelLl.addView(categoryTabStrip);

    } catch (Exception e) {
    }

  }

  private void initFragment() {
    int length = mCategoryCount.length();
    if (length > 0) {
      for (int i = 0; i < length; i++) {
        try {
          CategoryRequestBean categoryRequestBean = new CategoryRequestBean();
          // Each page gets its category id and the same endpoint path. An entry whose id can't be
          // read is skipped and gets no page.
          categoryRequestBean.setCate_id(mCategoryCount.getJSONObject(i).getInt("id"));
          categoryRequestBean.setUrl(url);
          mFragmentList.add(new V6CategoryFragment(categoryRequestBean));
        } catch (Exception e) {

        }
      }
    }
    mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
    mPageVp.setAdapter(mFragmentAdapter);
    try {
      // The loop does not stop at the first hit, so if two entries share cate_id the later
      // position wins. If nothing matches, the pager keeps its initial item.
      if (cate_id != -1) {
        for (int i = 0; i < length; i++) {
          int id = mCategoryCount.getJSONObject(i).getInt("id");
          if (id == cate_id) {
            mPageVp.setCurrentItem(i);
          }
        }
      } else {
        mPageVp.setCurrentItem(0);
      }
    } catch (Exception e) {
    }

  }

  private void initData() {
    this.url = getIntent().getStringExtra("url");
    this.type = getIntent().getIntExtra("type", 0);
    // -1 is the "no preselected category" marker checked in initFragment.
    this.cate_id = getIntent().getIntExtra("cate_id", -1);

    // Preferences are stored in a file named after the agent id. The saved "keyword" (empty by
    // default) is shown as the search bar text.
    sharedPreferences = getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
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
      String url_ = this.url;
      // Seconds, not milliseconds: 5000123 ms becomes "5000". The same string is sent as "time"
      // and folded into the token.
      String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
      // The token input is the act/agent_id prefix followed, with no separators, by the agent id,
      // the timestamp and the key. For agent id "7" and time "5000" it starts
      // "act=getCate&agent_id=75000". The MD5 of this string is sent as "token".
      String tokenString = "act=getCate&agent_id=" + CommonValues.iAgentId + timeStamp + CommonValues.tianhanKey;

      OkGo.<String>get(CommonValues.BASEURL + url_)//
              .tag(this)//
              .cacheKey("commdityList")
              .cacheMode(CacheMode.NO_CACHE)
              .params("agent_id", CommonValues.iAgentId)
              .params("act", "getCate")
              .params("time", timeStamp)
              .params("token", MD5.getMD5(tokenString))
              .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                  try {
                    String body = response.body();
                    JSONObject jsonObject = new JSONObject(body);
                    // "msg" is read before the code is checked. A body that lacks either key
                    // throws, is caught below, and leaves the screen without pages or a toast.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Only the code "000000" counts as success. Any other code shows the server's
                    // msg as a toast and builds nothing.
                    if (code.equals("000000")) {
                      mCategoryCount = jsonObject.getJSONArray("data");
                      // The pages are built through the handler instead of here, in the message 0
                      // branch.
                      mHandler.sendEmptyMessage(0);
                    } else {
                      Toast.makeText(V6CategoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  }

                }

                @Override
                public void onError(Response<String> response) {
                  super.onError(response);
                  String body = response.body();
                }
              });

    } catch (Exception e) {
      System.out.println("请求出错了" + e.getMessage());
    }
  }

  private void initView() {
    res = this.getResources();
    layoutinflater = LayoutInflater.from(this);
    catergory_search = (TextView) findViewById(R.id.catergory_search);
    catergory_filter = findViewById(R.id.catergory_filter);
    catergory_filter.setOnClickListener(this);

    // The filter button keeps its click listener but is made invisible, so the popup can only be
    // opened if that visibility changes.
    findViewById(R.id.catergory_filter).setVisibility(View.INVISIBLE);

    mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);
    v5_top_container = (LinearLayout) findViewById(R.id.v5_top_container);
    mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
    // Keeps two pages on each side of the current one alive, so nearby category fragments are not
    // recreated when the user swipes.
    mPageVp.setOffscreenPageLimit(2);

    findViewById(R.id.btn_back).setOnClickListener(this);

    cursor_close = (ImageButton) findViewById(R.id.cursor_close);
    cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);

    // Colours both the title bar and the tab container with the theme colour. A theme value other
    // than 0, 1 or 2 leaves the layout's own backgrounds.
    switch (Integer.valueOf(CommonValues.THEME)) {
      case 0:
        findViewById(R.id.title).setBackgroundResource(R.color.theme_color_0);
        findViewById(R.id.id_tab_model_ll).setBackgroundResource(R.color.theme_color_0);
        break;
      case 1:
        findViewById(R.id.title).setBackgroundResource(R.color.theme_color_1);
        findViewById(R.id.id_tab_model_ll).setBackgroundResource(R.color.theme_color_1);
        break;
      case 2:
        findViewById(R.id.title).setBackgroundResource(R.color.theme_color_2);
        findViewById(R.id.id_tab_model_ll).setBackgroundResource(R.color.theme_color_2);
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_one_search_tv:
        break;
      case R.id.cursor_to_top:
        // Guards the cast and get. Before the categories load, the list is empty, so position 0 <
        // 0 fails and nothing happens.
        if (mPageVp.getCurrentItem() < mFragmentList.size()) {
          ((V6CategoryFragment) mFragmentList.get(mPageVp.getCurrentItem())).toTop();
        }
        break;
      case R.id.cursor_close:
        finish();
        break;
      case R.id.btn_back:
        finish();
        break;
      case R.id.catergory_filter:
        // The popup is built once and reused, so checkbox states and the three filter fields
        // persist between openings.
        if (popup_filter == null) {
          View view = layoutinflater.inflate(R.layout.pop_filter, null);
          view.findViewById(R.id.pop_cancel).setOnClickListener(this);
          view.findViewById(R.id.pop_confirm).setOnClickListener(this);
          // The last argument makes the popup focusable. Its width wraps the content and its
          // height fills the parent.
          popup_filter = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
          //设置PopupWindow进出动画
          popup_filter.setAnimationStyle(R.style.AnimationRightFade);
          //设置PopupWindow 触摸外部是否关闭
          popup_filter.setOutsideTouchable(false);
          //添加popupWindow关闭时的监听事件
          popup_filter.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
              backgroundAlpha(1f);
            }});
          for (int i = 0; i < 17; i++) {
            // The ids filter_0 to filter_16 are looked up by name at runtime. Each box is tagged
            // with its index so the default branch below can dispatch on the tag.
            CheckBox checkbox = (CheckBox) view.findViewById(res.getIdentifier("filter_" + i, "id", getPackageName()));
            checkbox_list.add(checkbox);
            checkbox.setTag(i);
            checkbox.setOnClickListener(this);
          }
        }
        // Dims the activity window while the popup shows. The dismiss listener restores full
        // opacity however the popup closes.
        backgroundAlpha(0.5f);
        popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT, 0, 0);
        break;
      case R.id.pop_cancel:
        backgroundAlpha(1f);
        popup_filter.dismiss();
        break;

      case R.id.catergory_search:
        Intent search = new Intent(V6CategoryActivity.this, V5SearchHistoryActivity826.class);
        // Maps the endpoint path to a search_mall_type of 1, 2 or 3. Any other path starts the
        // search screen without that extra.
        switch (url){
          case "api/v6/tb":
            search.putExtra("search_mall_type",1);
            break;
          case "api/v6/jd":
            search.putExtra("search_mall_type",2);
            break;
          case "api/v6/pdd":
            search.putExtra("search_mall_type",3);
            break;
        }
        startActivity(search);
        break;

      case R.id.pop_confirm:
        popup_filter.dismiss();
        backgroundAlpha(1f);
        // The option whose text matches the scope1000above string is sent as "1000" instead of its
        // label. Other labels are passed through unchanged.
        if (itemfee_coupon.equals(res.getString(R.string.scope1000above))) {
          itemfee_coupon = "1000";
        }
        if (itemfee_final.equals(res.getString(R.string.scope1000above))) {
          itemfee_final = "1000";
        }
        ((V6CategoryFragment) mFragmentList.get(mPageVp.getCurrentItem())).getProductWithFilter(itemfee_final, itemfee_coupon, type_index);
        break;
      default:
        // Any clicked view not matched above is assumed to be a filter checkbox carrying the
        // Integer tag set when the popup was built.
        switch ((Integer) (v.getTag())) {
          case 0:
            // Tag 0 unchecks the type boxes 1–4 and clears type_index. The other type boxes
            // uncheck box 0 instead.
            for (int i = 1; i < 5; i++) {
              checkbox_list.get(i).setChecked(false);
            }
            type_index = "";
            break;
          case 1:
            checkbox_list.get(0).setChecked(false);
            if (((CheckBox) v).isChecked()) {
              // type_index is a string of the checked type digits in click order. For example,
              // checking 1 and then 3 gives "13", and unchecking 1 afterwards gives "3".
              type_index = type_index + "1";
            } else {
              type_index = type_index.replace("1", "");
            }
            break;
          case 2:
            checkbox_list.get(0).setChecked(false);
            if (((CheckBox) v).isChecked()) {
              type_index = type_index + "2";
            } else {
              type_index = type_index.replace("2", "");
            }
            break;
          case 3:
            checkbox_list.get(0).setChecked(false);
            if (((CheckBox) v).isChecked()) {
              type_index = type_index + "3";
            } else {
              type_index = type_index.replace("3", "");
            }
            break;
          case 4:
            checkbox_list.get(0).setChecked(false);
            if (((CheckBox) v).isChecked()) {
              type_index = type_index + "4";
            } else {
              type_index = type_index.replace("4", "");
            }
            break;
          case 5:
            // Tags 5–10 act like a single-choice group. A click unchecks every other price box.
            // Tag 5 leaves itemfee_final empty whatever its own state is.
            for (int i = 5; i < 11; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            itemfee_final = "";
            break;
          case 6:
            for (int i = 5; i < 11; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb6 = (CheckBox) v;
            if (cb6.isChecked()) {
              // The chosen box's visible text becomes the final-price value. Unchecking the same
              // box clears it, leaving no price filter.
              itemfee_final = cb6.getText().toString();
            } else {
              itemfee_final = "";
            }
            break;
          case 7:
            for (int i = 5; i < 11; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb7 = (CheckBox) v;
            if (cb7.isChecked()) {
              itemfee_final = cb7.getText().toString();
            } else {
              itemfee_final = "";
            }
            break;
          case 8:
            for (int i = 5; i < 11; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb8 = (CheckBox) v;
            if (cb8.isChecked()) {
              itemfee_final = cb8.getText().toString();
            } else {
              itemfee_final = "";
            }
            break;
          case 9:
            for (int i = 5; i < 11; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb9 = (CheckBox) v;
            if (cb9.isChecked()) {
              itemfee_final = cb9.getText().toString();
            } else {
              itemfee_final = "";
            }
            break;
          case 10:
            for (int i = 5; i < 11; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb10 = (CheckBox) v;
            if (cb10.isChecked()) {
              itemfee_final = cb10.getText().toString();
            } else {
              itemfee_final = "";
            }
            break;
          case 11:
            // Tags 11–16 form the same kind of single-choice group for the coupon value, with tag
            // 11 clearing it.
            for (int i = 11; i < 17; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            itemfee_coupon = "";
            break;
          case 12:
            for (int i = 11; i < 17; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb17a = (CheckBox) v;
            if (cb17a.isChecked()) {
              itemfee_coupon = cb17a.getText().toString();
            } else {
              itemfee_coupon = "";
            }
            break;
          case 13:
            for (int i = 11; i < 17; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb17b = (CheckBox) v;
            if (cb17b.isChecked()) {
              itemfee_coupon = cb17b.getText().toString();
            } else {
              itemfee_coupon = "";
            }
            break;
          case 14:
            for (int i = 11; i < 17; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb14 = (CheckBox) v;
            if (cb14.isChecked()) {
              itemfee_coupon = cb14.getText().toString();
            } else {
              itemfee_coupon = "";
            }
            break;
          case 15:
            for (int i = 11; i < 17; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb17c = (CheckBox) v;
            if (cb17c.isChecked()) {
              itemfee_coupon = cb17c.getText().toString();
            } else {
              itemfee_coupon = "";
            }
            break;
          case 16:
            for (int i = 11; i < 17; i++) {
              if (i != (Integer) (v.getTag())) {
                checkbox_list.get(i).setChecked(false);
              }
            }
            CheckBox cb17d = (CheckBox) v;
            if (cb17d.isChecked()) {
              itemfee_coupon = cb17d.getText().toString();
            } else {
              itemfee_coupon = "";
            }
            break;
        }
    }
  }

  /**
   * Hold the filter state between popup clicks and confirm. Empty string means no filter for that
   * field.
   */
  private String itemfee_final = "";
  private String itemfee_coupon = "";
  private String type_index = "";

  /**
   * Changes the alpha of the activity's own window, which dims everything behind the popup.
   */
  public void backgroundAlpha(float bgAlpha) {
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = bgAlpha; //0.0-1.0
    getWindow().setAttributes(lp);
  }



  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      //获取当前获得焦点的View
      View v = getCurrentFocus();
      // Nothing focused, or a focused view not attached to a window, means there is no keyboard to
      // hide, so the touch is passed on as is.
      if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null) {
        return super.dispatchTouchEvent(ev);
      }
      //调用方法判断是否需要隐藏键盘
      if (isShouldHideKeyboard(v, ev)) {
        hideKeyboard(v.getWindowToken());
      }
    }
    //此处必须调用super 否则没有Touch事件
    return super.dispatchTouchEvent(ev);
  }

  /**
   * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
   * @param v edittext
   * @param event 点击坐标
   * @return 是否隐藏
   */
  private boolean isShouldHideKeyboard(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] l = {0, 0};
      v.getLocationOnScreen(l);
      int left = l[0],
              top = l[1],
              bottom = top + v.getHeight(),
              right = left + v.getWidth();
      // The bounds are strict. For an EditText at screen (100,200) sized 300×50, a tap at (50,220)
      // is outside and returns true, and a tap exactly at x=100 also counts as outside.
      return !(event.getRawX() > left && event.getRawX() < right
              && event.getRawY() > top && event.getRawY() < bottom);
    }
    // A focused view that is not an EditText never triggers hiding.
    return false;
  }

  /**
   * 获取InputMethodManager，隐藏软键盘
   */
  private void hideKeyboard(IBinder token) {
    if (token != null) {
      InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
      im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
