/*
 * Shows a pager of product lists, one page per category fetched from the server, with a tab strip,
 * a slide-in filter popup and taps that hide the soft keyboard. onCreate binds the views, then
 * initData reads the Intent extras and starts the category request. Its success callback swaps in
 * the category list and posts message 0, whose handler builds one V5CategoryFragment per category,
 * attaches the adapter and adds the tab strip. Pager position, fragment list and category list
 * share the same indexes, which the to-top and filter-confirm actions rely on. The filter popup is
 * built on first use, and its checkboxes fill three string fields that reach the current fragment
 * only when the user confirms.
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
import com.ixronor.fragment.V5CategoryFragment;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles every click on the screen itself, switching on the view id; filter checkboxes have no
 * case of their own and fall through to the default branch, which reads their integer tag.
 */
public class V5SpecialCommdityCategoryActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Container of the tab strip; it is hidden when the server returns one category or none.
     */
    private LinearLayout mModelLl;

    // 列表Fragment集合
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private FragmentAdapter mFragmentAdapter;

    private HorizontalListViewAdapter2 mAdapter;

    private ViewPager mPageVp;

    /**
     * Replaced as a whole by the server's list in getCategoryList; index i here matches fragment i
     * and pager page i.
     */
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<>();
    private String url;
    private String method;
    private int type;
    private String order_type= "";
    private SharedPreferences sharedPreferences;
    private String keyword;
    /**
     * Category to open first; it is -1 when the Intent has no cate_id extra, and then page 0 is
     * selected.
     */
    private int cate_id;
    private TextView catergory_search;
    private LinearLayout v5_top_container;
    private View catergory_filter;
    /**
     * Created on the first filter click and reused afterwards, so checkbox states survive between
     * openings.
     */
    private PopupWindow popup_filter;
    private LayoutInflater layoutinflater;
    private ImageButton cursor_close;
    private ImageButton cursor_to_top;
    private Resources res;

    /**
     * Built on the thread that creates the activity, so message 0 posted from the network callback
     * is handled there; returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With at most one category the tabs are hidden, but the pager is still filled
                    // below.
                    if (mCategoryCount.size() <= 1) mModelLl.setVisibility(View.GONE);
                    initFragment();
                    initScrollView();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_category_v5);
        // initView must run first, because initData writes into catergory_search and reads colors
        // through res, and both are set there.
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity and drops a pending message 0, so no
        // fragments are built after destruction.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initScrollView() {
        CategoryTabStrip strip = new CategoryTabStrip(this);
        // Runs after initFragment in the handler, so the pager already has its adapter when it is
        // handed to the strip along with the category list.
        strip.setViewPager(mPageVp, mCategoryCount);
        mModelLl.addView(strip);
    }


    private void initFragment() {
        // 给每个分类创建Fragment，并将CategoryRequestBean数据传过去
        int len = mCategoryCount.size();
        if (len > 0) {
            for (int i=0;i<len;i++) {
                // 创建列表Fragment
                CategoryRequestBean requestBean = new CategoryRequestBean();
                // Each fragment gets its own category id but the same url and method that loaded
                // the category list.
                requestBean.setCate_id(mCategoryCount.get(i).getId());
                requestBean.setUrl(url);
                requestBean.setMethod(method);
                V5CategoryFragment fragment = new V5CategoryFragment(requestBean);
                mFragmentList.add(fragment);
            }

        }

        // 初始化FragmentAdapter
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        // The pager moves to the page whose category id equals cate_id; there is no break, so the
        // last match wins, and with no match setCurrentItem is never called.
        if(cate_id != -1){
            for (int i = 0; i < len; i++) {
                if(mCategoryCount.get(i).getId() == cate_id) {
                    mPageVp.setCurrentItem(i);
                }
            }
        }else {
            mPageVp.setCurrentItem(0);
        }

    }

    private void initData() {
        // url and method are null when absent, type defaults to 0, and order_type falls back to an
        // empty string.
        url = getIntent().getStringExtra("url");
        method = getIntent().getStringExtra("method");
        type = getIntent().getIntExtra("type", 0);
        order_type = getIntent().getStringExtra("order_type") != null ? getIntent().getStringExtra("order_type") : "";

        cate_id = getIntent().getIntExtra("cate_id",-1);
        // The preferences file is named after the agent id; the saved keyword, or an empty string,
        // becomes the search bar text.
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

    /**
     * 获取二级品类列表
     */
    private void getCategoryList() {
        // Exceptions thrown while building or queueing the request are only printed.
        try {
            System.out.println("发出了请求");
            // This local copy shadows the field and is appended to CommonValues.BASEURL to form
            // the request address.
            String url = this.url;
            // Timestamp in whole seconds, sent as the time parameter and also folded into the
            // signature.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signature input is agent_id=<id>&page=1 followed directly by the seconds
            // timestamp and then CommonValues.iKey, with no separators; its MD5 is sent as token.
            String token_arg = "agent_id=" + CommonValues.iAgentId + "&page=1" + time + CommonValues.iKey;
            String token = MD5.getMD5(token_arg);
            // Tagged with the activity so that onDestroy can cancel it.
            OkGo.<String>get(CommonValues.BASEURL + url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", 1)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                JSONObject jsonObject = new JSONObject(body);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Only the code "000000" counts as success; any other code shows
                                // the server's msg in a toast.
                                if (code.equals("000000")) {
                                    JDCategoryListBean jdCategoryListBean = new Gson().fromJson(body, JDCategoryListBean.class);
                                    // Replaces the list reference instead of adding to it; the
                                    // fragments are then built through the handler rather than
                                    // inside this callback.
                                    mCategoryCount = jdCategoryListBean.getData().getCate();
                                    mHandler.sendEmptyMessage(0);

                                } else {

                                    Toast.makeText(V5SpecialCommdityCategoryActivity.this, msg, Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                // Invalid JSON, a missing code or msg key, or a null data part
                                // ends here with only a stack trace, so no pages are built.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                            // No message is posted on failure, so the pager gets no pages and only
                            // a fixed toast appears.
                            Toast.makeText(V5SpecialCommdityCategoryActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            System.out.println("请求出错了" + e.getMessage());
        }
    }

    private void initView() {
        res = getResources();
        layoutinflater = LayoutInflater.from(this);
        catergory_search = findViewById(R.id.catergory_search);
        catergory_filter = findViewById(R.id.catergory_filter);
        catergory_filter.setOnClickListener(this);
        mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);
        v5_top_container = findViewById(R.id.v5_top_container);//筛选将滑入容器
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        // Keeps two pages alive on each side of the current one, so neighbouring fragments are not
        // recreated on every swipe.
        mPageVp.setOffscreenPageLimit(2);
        findViewById(R.id.btn_back).setOnClickListener(this);
        cursor_close = findViewById(R.id.cursor_close);
        cursor_to_top = findViewById(R.id.cursor_to_top);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.search_one_search_tv:

                break;
            case R.id.cursor_to_top:
                // The cast relies on mFragmentList holding only V5CategoryFragment instances, in
                // pager order.
                if (!mFragmentList.isEmpty()) {
                    ((V5CategoryFragment)mFragmentList.get(mPageVp.getCurrentItem())).toTop();
                }

                break;
            case R.id.cursor_close:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.catergory_filter:
                if(popup_filter == null){
                    View view = layoutinflater.inflate(R.layout.pop_filter,  null);

                    view.findViewById(R.id.pop_cancel).setOnClickListener(this);//取消
                    view.findViewById(R.id.pop_confirm).setOnClickListener(this);//确认

                    // Width wraps the content and height fills the parent; the last argument makes
                    // the popup focusable.
                    popup_filter = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, true);



                    popup_filter.setAnimationStyle(R.style.AnimationRightFade);
                    popup_filter.setOutsideTouchable(false);
                    // Any dismissal, including the ones done by pop_confirm and pop_cancel,
                    // restores full window opacity here.
                    popup_filter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);

                        }
                    });
                    // Looks up filter_0 to filter_16 by resource name; each box's tag equals its
                    // index in checkbox_list, which the default branch relies on.
                    for (int i=0;i<17;i++) {
                        String id_name = "filter_" + i;
                        CheckBox filter_item = view.findViewById(res.getIdentifier(id_name, "id", getPackageName()));
                        checkbox_list.add(filter_item);
                        filter_item.setTag(i);

                        filter_item.setOnClickListener(this);

                    }
                }


                // Dims the activity window while the popup is shown at the right of the top
                // container.
                backgroundAlpha(0.5f);
                popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT, 0, 0);
                break;
            case R.id.pop_cancel:
                backgroundAlpha(1f);
                popup_filter.dismiss();
                break;
            case R.id.catergory_search:
                Intent intent_search = new Intent(this, V5SearchHistoryActivity.class);
                startActivity(intent_search);
                break;
            case R.id.pop_confirm:
                // dismiss already restores opacity through the listener, and the next line repeats
                // it.
                popup_filter.dismiss();
                backgroundAlpha(1f);
                // A selection whose text equals the scope1000above string is sent as "1000"; the
                // field keeps "1000" for later confirms.
                if(itemfee_coupon.equals(res.getString(R.string.scope1000above))){
                    itemfee_coupon = "1000";
                }
                if(itemfee_final.equals(res.getString(R.string.scope1000above))){
                    itemfee_final = "1000";
                }
                if (!mFragmentList.isEmpty()) {
                    ((V5CategoryFragment)mFragmentList.get(mPageVp.getCurrentItem())).getProductWithFilter(itemfee_final, itemfee_coupon,type_index);
                }
                break;
            default:
                // Only filter checkboxes carry an Integer tag, so only they should arrive here: 0
                // to 4 build type_index, 5 to 10 set itemfee_final, and 11 to 16 set
                // itemfee_coupon.
                int whichbox = (int) v.getTag();
                switch (whichbox) {
                    // Box 0 unchecks boxes 1 to 4 and empties type_index; it leaves its own
                    // checked state alone.
                    case 0:
                        for(int i=1;i<5;i++){
                            checkbox_list.get(i).setChecked(false);
                        }
                        type_index = "";
                        break;
                    // Boxes 1 to 4 allow several choices: checking 1 and then 3 gives "13", and
                    // unchecking 1 then leaves "3"; each tap also unchecks box 0.
                    case 1:
                        checkbox_list.get(0).setChecked(false);
                        if(((CheckBox)v).isChecked()){
                            type_index += "1";
                        }else{
                            type_index = type_index.replace("1","");
                        }
                        break;
                    case 2:
                        checkbox_list.get(0).setChecked(false);
                        if(((CheckBox)v).isChecked()){
                            type_index += "2";
                        }else{
                            type_index = type_index.replace("2","");
                        }
                        break;
                    case 3:
                        checkbox_list.get(0).setChecked(false);
                        if(((CheckBox)v).isChecked()){
                            type_index += "3";
                        }else{
                            type_index = type_index.replace("3","");
                        }
                        break;
                    case 4:
                        checkbox_list.get(0).setChecked(false);
                        if(((CheckBox)v).isChecked()){
                            type_index += "4";
                        }else{
                            type_index = type_index.replace("4","");
                        }
                        break;
                    // Box 5 unchecks the other final-price boxes and clears the final-price value.
                    case 5:
                        for(int i=5;i<11;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        itemfee_final = "";
                        break;
                    // Boxes 6 to 10 act like radio buttons: the rest of boxes 5 to 10 are
                    // unchecked, and the tapped box's text becomes itemfee_final, or an empty
                    // string when the tap unchecks it.
                    case 6:
                        for(int i=5;i<11;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_6 = ((CheckBox)v);
                        if(box_6.isChecked()){
                            itemfee_final = box_6.getText().toString();
                        }else{
                            itemfee_final = "";
                        }
                        break;
                    case 7:
                        for(int i=5;i<11;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_7 = ((CheckBox)v);
                        if(box_7.isChecked()){
                            itemfee_final = box_7.getText().toString();
                        }else{
                            itemfee_final = "";
                        }
                        break;
                    case 8:
                        for(int i=5;i<11;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_8 = ((CheckBox)v);
                        if(box_8.isChecked()){
                            itemfee_final = box_8.getText().toString();
                        }else{
                            itemfee_final = "";
                        }
                        break;
                    case 9:
                        for(int i=5;i<11;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_9 = ((CheckBox)v);
                        if(box_9.isChecked()){
                            itemfee_final = box_9.getText().toString();
                        }else{
                            itemfee_final = "";
                        }
                        break;
                    case 10:
                        for(int i=5;i<11;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_10 = ((CheckBox)v);
                        if(box_10.isChecked()){
                            itemfee_final = box_10.getText().toString();
                        }else{
                            itemfee_final = "";
                        }
                        break;
                    // Box 11 unchecks the other coupon boxes and clears the coupon value.
                    case 11:
                        for(int i=11;i<17;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        itemfee_coupon = "";
                        break;
                    // Boxes 12 to 16 work like 6 to 10, but within boxes 11 to 16 and for
                    // itemfee_coupon.
                    case 12:
                        for(int i=11;i<17;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_12 = ((CheckBox)v);
                        if(box_12.isChecked()){
                            itemfee_coupon = box_12.getText().toString();
                        }else{
                            itemfee_coupon = "";
                        }
                        break;
                    case 13:
                        for(int i=11;i<17;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_13 = ((CheckBox)v);
                        if(box_13.isChecked()){
                            itemfee_coupon = box_13.getText().toString();
                        }else{
                            itemfee_coupon = "";
                        }
                        break;
                    case 14:
                        for(int i=11;i<17;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_14 = ((CheckBox)v);
                        if(box_14.isChecked()){
                            itemfee_coupon = box_14.getText().toString();
                        }else{
                            itemfee_coupon = "";
                        }
                        break;
                    case 15:
                        for(int i=11;i<17;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_15 = ((CheckBox)v);
                        if(box_15.isChecked()){
                            itemfee_coupon = box_15.getText().toString();
                        }else{
                            itemfee_coupon = "";
                        }
                        break;
                    case 16:
                        for(int i=11;i<17;i++){
                            if(i != whichbox)checkbox_list.get(i).setChecked(false);
                        }
                        CheckBox box_16 = ((CheckBox)v);
                        if(box_16.isChecked()){
                            itemfee_coupon = box_16.getText().toString();
                        }else{
                            itemfee_coupon = "";
                        }
                        break;
                }
        }
    }

    /**
     * Filled once, when the popup is first built; index i holds checkbox filter_i.
     */
    private ArrayList<CheckBox> checkbox_list = new ArrayList<>();
    /**
     * Holds the text of the selected box in each single-choice group, or an empty string when none
     * is selected; both are sent on confirm.
     */
    private String itemfee_final = "";
    private String itemfee_coupon = "";
    /**
     * Concatenated digits 1 to 4 of the checked type boxes, in the order they were tapped.
     */
    private String type_index = "";

    /**
     * 设置弹出显示时窗口的透明度
     */

    public void backgroundAlpha(float bgAlpha)
    {
        // Setting alpha on the activity's own window attributes fades the whole screen behind the
        // popup; 1f restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }


    /**
     * 点击EditText外部时自动隐藏软键盘
     * 实现思路说明：
     * 1.触屏事件中，获取当前焦点的View
     * 2.判断此view是否属于EidtText并且判断触屏位置是否位于该view区域内,
     * 3.如果位于,操作无变化
     * 4.如果不位于,则隐藏软键盘
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //如果当前事件为DOWN事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View view = getCurrentFocus();
            //判断此View是否是用于获得焦点的EditText
            if (isShouldHideKeyboard(view, ev)) {
                //隐藏键盘
                hideKeyboard(view.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否应该隐藏键盘
     * 源view是否是EditText并且触点区域非edittext区域
     *
     * @param v
     * @param ev
     * @return 判断结果
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // A null focus view fails instanceof, so dispatchTouchEvent never calls getWindowToken on
        // null.
        if ((v instanceof EditText)) {//判断得到焦点的view是否是EditText
            //获得View的左上角坐标
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            // The comparisons are strict: for an EditText at left 100 and top 200, 300 wide and 50
            // high, x must lie strictly between 100 and 400 and y strictly between 200 and 250 to
            // count as inside, so a touch at (450, 220) returns true.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            //判断触摸位置是否在EditText区域内，不在则需要隐藏
            return !(ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom);
        }

        // 如果焦点不是EditText则忽略
        return false;
    }


    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
