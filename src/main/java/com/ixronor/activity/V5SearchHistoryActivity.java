/*
 * Search entry screen: it shows saved search keywords and server hot keywords as rows of tappable
 * tags, and lets the user type a keyword and pick categories. Saved keywords are laid out in
 * initData, while hot keywords come from the api/v4/hotkey request and are laid out by the handler
 * after hotkeys is filled. Category checkboxes build the type_index digit string. The last keyword
 * and type_index are kept in SharedPreferences named after the agent id. Searching, or tapping a
 * tag, opens V5CatergoryActivity with the keyword and type_index. Touches outside the focused text
 * field close the soft keyboard.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixronor.adapter.HistoryAdapter;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索历史与热搜
 */

public class V5SearchHistoryActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageButton mBackBtn;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private LinearLayout mHistoryLv;
    private ImageButton mClearData;

    /**
     * Saved search keywords from HistorySaveUtil; when it is null no history rows are built.
     */
    private String[] mDatas;
    private String history;
    private ImageButton search_clear;
    private SharedPreferences sp;
    /**
     * Digits of the checked category boxes in the order they were checked; for example, checking
     * boxes 1 then 3 gives "13". It is restored from and saved to preferences and passed to the
     * search screen.
     */
    private String type_index = "";
    private Resources res;
    /**
     * Hot keywords from the latest successful hotkey response, read by the handler.
     */
    protected String[] hotkeys;
    private HistoryAdapter historyAdapter;
    private static final int SHOWHOTSEARCH = 100;

    /**
     * Builds the hot-keyword area when SHOWHOTSEARCH arrives; hotkeys must already be set when the
     * message is sent.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWHOTSEARCH) {

                findViewById(R.id.hotkey_area).setVisibility(View.VISIBLE);

                //add label here
                int rows = hotkeys.length / 4 + 1;
                LinearLayout container = (LinearLayout) findViewById(R.id.hotkey_container);
                List<LinearLayout> allLayout = new ArrayList<>();

                //初始化存入标签
                for (int i = 0; i < rows; i++) { //行 rows
                    LinearLayout linearLayout = new LinearLayout(V5SearchHistoryActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    allLayout.add(linearLayout);
                    container.addView(linearLayout);
                }

                // Each tag is a fifth of the screen width minus 5 px wide and 90 px high; at a
                // width of 1080 px that is 211 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonValues.iWidthPixels / 5 - 5, 90);
                params.setMargins(10, 10, 5, 10);
                for (int i = 0; i < hotkeys.length; i++) { //每行有4个标签
                    TextView tv = new TextView(V5SearchHistoryActivity.this);
                    tv.setTextSize(13);
                    tv.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                    tv.setPadding(20, 20, 20, 20);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(params);
                    tv.setText(hotkeys[i].toString());
                    // The tag holds the keyword text, which onClick's fallback branch reads back
                    // to run the search.
                    tv.setTag(hotkeys[i].toString());
                    tv.setOnClickListener(V5SearchHistoryActivity.this);
                    LinearLayout linearLayout = allLayout.get(i / 4);
                    linearLayout.addView(tv);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v5);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 显示本地历史记录并获取热搜
     */
    private void initData() {
        // 从本地取历史记录
        mDatas = HistorySaveUtil.getData(this);

        //历史记录存在
        if (mDatas != null) {
            // Saved keywords use the same four-per-row tag layout as the hot keywords, added to
            // mHistoryLv.
            int rows = mDatas.length / 4 + 1;
            List<LinearLayout> allLayout = new ArrayList<>();

            //初始化
            for (int i = 0; i < rows; i++) { //行 rows
                LinearLayout linearLayout = new LinearLayout(V5SearchHistoryActivity.this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                allLayout.add(linearLayout);
                mHistoryLv.addView(linearLayout);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonValues.iWidthPixels / 5 - 5, 90);
            params.setMargins(10, 10, 5, 10);
            for (int i = 0; i < mDatas.length; i++) { //每行有4个标签
                TextView tv = new TextView(V5SearchHistoryActivity.this);
                tv.setTextSize(13);
                tv.setMaxEms(10);
                tv.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                tv.setPadding(20, 20, 20, 20);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(params);
                tv.setText(mDatas[i].toString());
                tv.setTag(mDatas[i].toString());
                tv.setOnClickListener(V5SearchHistoryActivity.this);
                LinearLayout linearLayout = allLayout.get(i / 4);
                linearLayout.addView(tv);
            }
        }
        // Hot keywords are requested whether or not any saved history exists.
        getHotSearch();
    }

    /**
     * 获得热搜
     */
    private void getHotSearch() {
        try {
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            String hotSearch = "agent_id=" + CommonValues.iAgentId;
            // Token is the MD5 of "agent_id=..." followed by the timestamp in seconds and
            // CommonValues.iKey, and the timestamp is sent as time.
            String token = MD5.getMD5(hotSearch + timestamp + CommonValues.iKey);
            GetRequest<String> stringGetRequest = OkGo.<String>get(CommonValues.BASEURL + "api/v4/hotkey")// 请求方式和请求url
                    .tag(this)// 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("hotkeyList")// 设置当前请求的缓存key
                    .cacheMode(CacheMode.NO_CACHE);
            stringGetRequest
                    .params("agent_id", CommonValues.iAgentId)
                    .params("token", token)
                    .params("time", timestamp);
            stringGetRequest
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                                try {
                                    String jsonData = response.body();
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    // optString gives an empty string for a missing code, so such
                                    // a response is skipped instead of throwing.
                                    String code = jsonObject.optString("code");
                                    if (code.equals("000000")) {
                                        JSONObject result = jsonObject.optJSONObject("data");
                                        String key = result.optString("key");
                                        // key is a comma-separated list, and each piece becomes
                                        // one tag; an empty key gives none.
                                        hotkeys = key.isEmpty() ? new String[0] : key.split(",");
                                        // The handler is triggered only when there is at least one
                                        // keyword, so an empty list adds no hot tags.
                                        if(hotkeys.length != 0)
                                        {
                                            handler.sendEmptyMessage(SHOWHOTSEARCH);
                                        }
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // A failed request adds no hot tags and shows nothing to the user.
                            super.onError(response);

                            String msg = response.body();
                        }

                    });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        res = getResources();
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mHistoryLv = (LinearLayout) findViewById(R.id.search_one_history_lv);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        search_clear.setOnClickListener(this);
        mClearData = (ImageButton) findViewById(R.id.history_clear_tv);
        mClearData.setOnClickListener(this);
        // Preferences are kept per agent, in a file named by CommonValues.iAgentId, and restore
        // the last keyword and category choice.
        sp = getSharedPreferences(CommonValues.iAgentId, Activity.MODE_PRIVATE);
        type_index = sp.getString("type_index", "");
        mSearchEt.setText(sp.getString("searchKey", ""));

        // Checkboxes history_c1 to history_c4 are found by resource name. Each checkbox's tag is
        // its index, which onCheckedChanged adds to or removes from type_index.
        for (int i = 1; i < 5; i++) {
            String name = "history_c" + i;
            int id = res.getIdentifier(name, "id", getPackageName());
            CheckBox cb = (CheckBox) findViewById(id);
            if (type_index.contains(String.valueOf(i))) {
                // This is restored before the listener is attached, so restoring the state does
                // not append the digit to type_index a second time.
                cb.setChecked(true);
            }
            cb.setTag(i);
            cb.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The search button needs a non-empty trimmed keyword. It stores the keyword and
        // categories for the next visit, adds the keyword to saved history and opens the search
        // result screen.
        if (id == R.id.search_one_search_tv) {
            String string = mSearchEt.getText().toString().trim();
            if (string.equals("")) {
                Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
            } else {
                sp.edit().putString("searchKey", string).commit();
                sp.edit().putString("type_index", type_index).commit();
                HistorySaveUtil.saveDataString(this, string);
                Intent intent = new Intent(this, V5CatergoryActivity.class);
                intent.putExtra("url", "api/v5/allarea/type/Search");
                intent.putExtra("keyword", string);
                intent.putExtra("title", string);
                intent.putExtra("is_need_filter", true);
                intent.putExtra("type_index", type_index);
                intent.putExtra("is_horizatal", true);

                startActivity(intent);
            }
        } else if (id == R.id.search_clear) {
            mSearchEt.setText("");
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.history_clear_tv) {
            // Clears stored history, reloads mDatas and removes all history rows from the screen.
            HistorySaveUtil.clearData(this);
            mDatas = HistorySaveUtil.getData(this);
            mHistoryLv.removeAllViews();
        } else {
            // 点击历史或热搜标签
            Intent intent = new Intent(this, V5CatergoryActivity.class);
            intent.putExtra("url", "api/v5/allarea/type/Search");
            intent.putExtra("keyword", (String) v.getTag());
            intent.putExtra("title", (String) v.getTag());
            intent.putExtra("is_need_filter", true);
            intent.putExtra("type_index", type_index);
            intent.putExtra("is_horizatal", true);

            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, hides the keyboard when the focused view is an EditText and the
        // touch lies outside it. The event is always passed on to super, so the touched view still
        // receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds test is strict, so a touch exactly on the field's edge counts as outside
            // and hides the keyboard.
            if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When focus is on a view that is not an EditText, the keyboard is left as it is here.
        return false;
    }

    //获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String type = String.valueOf(buttonView.getTag());
        if (isChecked) {
            type_index += type;
        } else {
            // replace removes every occurrence of the digit; with "13", unchecking box 1 leaves
            // "3".
            type_index = type_index.replace(type, "");
        }
    }
}
