/*
 * Search entry screen that lists saved search history, loads hot keywords from the hotkey API and
 * lays them out as tappable chips, then passes the chosen keyword to CommditySearchActivity as the
 * search_key extra and closes itself. History is read from HistorySaveUtil at start and read again
 * after clearing. Typed searches are saved to it, while taps on history rows or hot words are not.
 * The hot-word response is split into hotkeys inside the request callback and drawn by the handler
 * when it receives SHOWHOTSEARCH.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.HistoryAdapter;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommditySearchHistoryActivity extends Activity implements View.OnClickListener{

    private ImageButton mBackBtn;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private ListView mHistoryLv;
    private String[] mDatas;
    private HistoryAdapter historyAdapter;
    private TextView mClearData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v2);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is cancelled and any queued SHOWHOTSEARCH is removed, so the handler does
        // not build hot-word views after the screen closes.
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Margins of 5 pixels on every side are set only when the view's layout params support
     * margins; other views are left unchanged.
     */
    public static void setMargins(View v) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(5, 5, 5, 5);
            v.requestLayout();
        }
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                // Each history row's item is the saved keyword string itself.
                String item = (String) historyAdapter.getItem(position);
                intent.putExtra("search_key",item);
                intent.putExtra("supplier",0);
                intent.putExtra("type",4);
                startActivity(intent);
                CommditySearchHistoryActivity.this.finish();
            }

        });
    }

    private void initData() {
        mDatas = HistorySaveUtil.getData(CommditySearchHistoryActivity.this);
        // With no saved history no adapter is attached, and the list stays empty.
        if (mDatas != null) {
            historyAdapter = new HistoryAdapter(CommditySearchHistoryActivity.this, mDatas);
            mHistoryLv.setAdapter(historyAdapter);
        }
        // Hot words are requested whether or not any history exists.
        getHotSearch();

    }

    private void getHotSearch() {

        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the agent_id pair followed directly by time and
            // CommonValues.iKey.
            String token = MD5.getMD5("agent_id="+CommonValues.iAgentId+time+CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL+"api/v1/hotkey")
                    .tag(this) // 用于取消当前请求的使用，管理请求必须传面this
                    .cacheKey("hotkeyList")
                    .cacheMode(CacheMode.NO_CACHE)    //不使用缓存
                    .params("agent_id",CommonValues.iAgentId)
                    .params("token",token)
                    .params("time",time)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                JSONObject jsonObject = new JSONObject(body);
                                String code = jsonObject.optString("code");
                                // Only the "000000" code is handled; any other code leaves the
                                // hot-word area as the layout has it.
                                if (code.equals("000000")) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    String key = data.optString("key");
                                    // The key field holds the hot words as one comma-separated
                                    // string.
                                    hotkeys = key.split(",");
                                    // An empty result leaves the hot-word area hidden.
                                    if (!key.isEmpty()) {
                                        handler.sendEmptyMessage(SHOWHOTSEARCH);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private static final int SHOWHOTSEARCH = 100;
    protected String[] hotkeys;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==SHOWHOTSEARCH) {

                View viewById = findViewById(R.id.hotkey_area);
                viewById.setVisibility(View.VISIBLE);
                // The count of hot words decides how many rows are created.
                int temp = hotkeys.length;
                // 每行最多5个热词
                int row_count=temp/5+1;
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.hotkey_container);

                ArrayList<LinearLayout> rows = new ArrayList<LinearLayout>();
                for (int i = 0; i < row_count; i++) {
                    LinearLayout ll_item = new LinearLayout(CommditySearchHistoryActivity.this);
                    ll_item.setOrientation(LinearLayout.HORIZONTAL);
                    // Each row is 60 pixels high, which leaves room for the 50-pixel chips and
                    // their vertical margins.
                    ll_item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                    rows.add(ll_item);
                    linearLayout.addView(ll_item);
                }
                // One params object is shared by every chip, so all chips get the same height and
                // margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,50);
                params.setMargins(10,5, 5, 5);

                for (int i = 0; i < hotkeys.length; i++) {
                    TextView textView = new TextView(CommditySearchHistoryActivity.this);
                    textView.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                    textView.setPadding(10,10,10,10);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(params);
                    textView.setText(hotkeys[i]);
                    // The tag carries the keyword so the default branch of onClick can read it
                    // back from the tapped view.
                    textView.setTag(hotkeys[i]);
                    // Chips share this activity's onClick; since their ids match none of the
                    // listed cases, taps on them fall into the default branch.
                    textView.setOnClickListener(CommditySearchHistoryActivity.this);
                    int index = i/5;
                    rows.get(index).addView(textView);
                }
            }
        }
    };

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);

        mHistoryLv = (ListView) findViewById(R.id.search_one_history_lv);
        mClearData = (TextView) findViewById(R.id.history_clear_tv);
        mClearData.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.search_one_search_tv:
                String searchText = mSearchEt.getText().toString().trim();
                if(searchText.equals("")){
                    Toast.makeText(CommditySearchHistoryActivity.this,R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                }else {
                    // Only typed searches are saved to history, before switching screens.
                    HistorySaveUtil.saveDataString(CommditySearchHistoryActivity.this, searchText);
                    Intent intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                    intent.putExtra("search_key", searchText);
                    intent.putExtra("type", 4);
                    intent.putExtra("supplier", 0);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.history_clear_tv:
                // After clearing, the history is read back from storage, and the adapter shows
                // whatever remains.
                HistorySaveUtil.clearData(CommditySearchHistoryActivity.this);
                mDatas = HistorySaveUtil.getData(CommditySearchHistoryActivity.this);
                historyAdapter.updataData(mDatas);
                break;
            // Every click without one of the ids above is treated as a hot-word chip, so its tag
            // must hold the keyword string.
            default:
                // 点击热词
                Intent intent = new Intent(CommditySearchHistoryActivity.this, CommditySearchActivity.class);
                String tag = (String) v.getTag();
                intent.putExtra("search_key", tag);
                intent.putExtra("type", 4);
                intent.putExtra("supplier", 0);
                startActivity(intent);
                finish();
                break;

        }
    }
    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {

        // As in the results screen, only the start of a touch is checked, and the event is always
        // passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            // A null focus returns false here, so v is non-null when its window token is read.
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());

            }

        }

        return super.dispatchTouchEvent(ev);

    }

    /**

     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏

     */

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {

        if ((v != null) && (v instanceof EditText)) {

            int[] l = {0, 0};

            v.getLocationOnScreen(l);

            int left = l[0],

                    top = l[1],

                    bottom = top + v.getHeight(),

                    right = left + v.getWidth();

            // A touch exactly on the EditText's edge counts as outside and hides the keyboard; a
            // touch inside it keeps the keyboard open.
            return !(event.getRawX() > left && event.getRawX() < right

                    && event.getRawY() > top && event.getRawY() < bottom);

        }

        return false;

    }

    /**

     * 获取InputMethodManager，隐藏软键盘

     */

    private void hideKeyboard(IBinder token) {

        // With no window token there is nothing to hide from, so the call is skipped.
        if (token != null) {

            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }
}
