/*
 * Shows the saved search history and a set of hot keywords fetched from the server, and turns a
 * typed keyword, a history row or a hot keyword into a search. onCreate binds the views, loads the
 * history and starts the hot-key request, then wires clicks on the history list. The request
 * callback stores the keys in hotkeys and posts SHOWHOTSEARCH to the handler, which builds rows of
 * tappable labels; those labels share onClick and reach its default branch. Each search path opens
 * the search screen with type 4 and supplier 0, then finishes this one. A touch outside the
 * focused text box hides the soft keyboard.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * V3 搜索
 */

public class V3SearchHistoryActivity extends Activity implements View.OnClickListener {
    private EditText mSearchEt;
    private TextView mSearchTv,mClearData;
    private ImageButton mBackBtn;
    private ListView mHistoryLv;
    private HistoryAdapter historyAdapter;
    private String[] mDatas;
    protected String[] hotkeys;
    private String history;
    /**
     * Message code posted once hot keys are parsed; the handler acts on no other value.
     */
    private static final int SHOWHOTSEARCH = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v2);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Cancels the hot-key request tagged with this activity and drops any pending
        // SHOWHOTSEARCH, so the handler never builds labels for a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tapped history row starts a search for that entry with the same extras as the
                // search button, but does not save it to history again.
                Intent intent = new Intent(V3SearchHistoryActivity.this,
                        V3CommditySearchActivity.class);
                intent.putExtra("search_key",
                        (String) historyAdapter.getItem(position));
                intent.putExtra("supplier",0);
                intent.putExtra( "type", 4 );
                startActivity(intent);
                // Finishing means back from the results skips this screen.
                finish();
            }
        });
    }

    private void initData() {
        // When the store returns null no adapter is set and the list stays empty.
        mDatas = HistorySaveUtil.getData(this);
        if (mDatas != null) {
            historyAdapter = new HistoryAdapter(this, mDatas);
            mHistoryLv.setAdapter(historyAdapter);
        }
        //热搜部分
        getHotSearch();

    }
    //获取热搜标签
    private void getHotSearch() {
        try {
            // Unix time in seconds, sent as the time parameter and also hashed into the token, so
            // both come from this single value.
            String mTime = Long.toString(System.currentTimeMillis()/1000);
            // The token is the MD5 of "agent_id=", the agent id, the time and the key joined with
            // no separators.
            String mStringMD5 = MD5.getMD5("agent_id="+CommonValues.iAgentId+mTime+CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL+"api/v4/hotkey")
                    .tag(this)
                    .cacheKey("hotkeyList")           //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id",CommonValues.iAgentId)
                    .params("token",mStringMD5)
                    .params("time",mTime)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                final String data = response.body();
                                JSONObject jsonObject = new JSONObject(data);
                                // optString gives "" for a missing code, so a reply without one
                                // just falls through and no hot keys are shown.
                                String code = jsonObject.optString("code");
                                if(code.equals("000000")){
                                    JSONObject jo = jsonObject.optJSONObject("data");
                                    String str = jo.optString("key");
                                    // Keys come as one comma-separated string, e.g. "a,b,c" gives
                                    // three keys, and an empty string none.
                                    hotkeys = str.isEmpty() ? new String[0] : str.split(",");
                                    // Nothing is posted for an empty key list, so hotkey_area
                                    // keeps the visibility set in the layout.
                                    if(hotkeys.length != 0){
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
                            final String data = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            // Without an MD5 implementation no request is sent and the hot area stays as laid out.
            e.printStackTrace();
        }
    }

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mHistoryLv = (ListView) findViewById(R.id.search_one_history_lv);
        mClearData = (TextView)findViewById(R.id.history_clear_tv);
        mClearData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_one_search_tv :
                // Input is trimmed, so "  shoes " is searched and saved as "shoes", and blank
                // input only shows a toast.
                String trim = mSearchEt.getText().toString().trim();
                if(trim.equals("")){
                    Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                }else{
                    // Saved before launching so the keyword appears in the history list next time.
                    HistorySaveUtil.saveDataString(this, trim);
                    Intent intent = new Intent(this, V3CommditySearchActivity.class);
                    intent.putExtra("search_key", trim);
                    intent.putExtra("type", 4);
                    intent.putExtra("supplier",0);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.btn_back :
                finish();
                break;
            case R.id.history_clear_tv:
                HistorySaveUtil.clearData(this);
                // After clearing, the history is read back from the store and handed to the
                // existing adapter, so the list refreshes in place.
                mDatas = HistorySaveUtil.getData(this);
                historyAdapter.updataData(mDatas);
                break;
            default:
                // Hot-key labels are created in code without an id, so their clicks land here; the
                // keyword comes from the tag set when the label was built.
                Intent intenth = new Intent(this, V3CommditySearchActivity.class);
                intenth.putExtra("search_key", (String)v.getTag());
                intenth.putExtra("type", 4);
                intenth.putExtra("supplier",0);
                startActivity(intenth);
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Checked only on ACTION_DOWN, so one gesture triggers at most one hide; the event is
        // always passed to super so the tap still reaches its target.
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
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断用户是否是在输入框以外点击屏幕
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Only a focused EditText can trigger a hide; any other focused view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] location = { 0, 0 };
            // Screen coordinates are used so they compare directly with getRawX and getRawY.
            v.getLocationOnScreen(location);
            int left = location[0], top = location[1], bottom = top
                    + v.getHeight(), right = left + v.getWidth();
            // Strict comparisons put a touch on the edge outside: a box at left 100 with width 200
            // has right 300, so a touch at rawX 300 returns true and hides the keyboard.
            if (ev.getRawX() > left && ev.getRawX() < right
                    && ev.getRawY() > top && ev.getRawY() < bottom) {

                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * Created during field initialisation on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWHOTSEARCH){
                View view = findViewById(R.id.hotkey_area);
                view.setVisibility(View.VISIBLE);
                // One row per five keys plus one: 7 keys give 7/5 + 1 = 2 rows.
                int count = hotkeys.length/5 + 1;
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.hotkey_container);
                List<LinearLayout> mArr = new ArrayList<>();
                for(int i=0;i<count;i++){
                    LinearLayout llTemp = new LinearLayout(V3SearchHistoryActivity.this);
                    llTemp.setOrientation(LinearLayout.HORIZONTAL);
                    llTemp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mArr.add(llTemp);
                    // Rows are added to the container first and filled afterwards through mArr.
                    mLinearLayout.addView(llTemp);
                }
                // One params object is shared by every label: 150 by 90 pixels, with a 10-pixel
                // left margin and 5 on the other sides.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(150, 90);
                mLayoutParams.setMargins(10,5,5,5);
                for(int i=0;i<hotkeys.length;i++){
                    TextView likeItem = new TextView(V3SearchHistoryActivity.this);
                    likeItem.setTextSize(13);
                    likeItem.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                    likeItem.setPadding(20, 20, 20, 20);
                    likeItem.setGravity(Gravity.CENTER);
                    likeItem.setLayoutParams(mLayoutParams);
                    likeItem.setText(hotkeys[i]);
                    // The tag carries the keyword to the default branch of onClick.
                    likeItem.setTag(hotkeys[i]);
                    likeItem.setOnClickListener(V3SearchHistoryActivity.this);
                    // Key i goes into row i/5, so with 7 keys, keys 0 to 4 fill row 0 and keys 5
                    // and 6 fill row 1.
                    mArr.get(i/5).addView(likeItem); //设置子元素
                }
            }

        }
    };
}
