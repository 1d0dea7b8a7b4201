/*
 * Shows a search screen with saved history keywords, server-supplied hot keywords and four
 * category checkboxes, and opens V5CatergoryActivity218 with the chosen keyword. onCreate calls
 * initView, which binds views and restores the last keyword and category string from preferences,
 * then initData, which lays out history chips and requests hot keywords. A successful response
 * stores the keywords in hotkeys and posts SHOWHOTSEARCH to the handler, which builds the hot
 * keyword grid. type_index and is_need_filter are shared state: the checkbox listener and the
 * server response write them, and onClick reads them when launching a search.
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
import com.ixronor.adapter.HistoryAdapter;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//新搜索页面
public class V5SearchHistoryActivity218 extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private Resources res;
    private ImageButton mBackBtn;
    private EditText mSearchEt;
    private LinearLayout mHistoryLv;
    private TextView mSearchTv;
    private ImageButton mClearData;
    private ImageButton search_clear;
    protected String[] hotkeys;
    private String[] mDatas;
    private SharedPreferences sp;
    private HistoryAdapter historyAdapter;
    /**
     * Concatenated digits of the checked boxes (1–4) in the order they were checked, e.g. checking
     * 2 then 4 gives "24"; a non-empty server value replaces it.
     */
    private String type_index="";//经过4个checkbox的过滤的
    /**
     * Turned false only when the server supplies its own type_index; it is forwarded to the
     * category screen.
     */
    private boolean is_need_filter=true;
    private String history;
    private final static int SHOWHOTSEARCH= 100;
    /**
     * Builds the hot keyword grid; hotkeys must already be assigned before SHOWHOTSEARCH is sent,
     * which the request callback guarantees.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {

            if (msg.what ==SHOWHOTSEARCH){
                findViewById(R.id.hotkey_area).setVisibility(View.VISIBLE);
                int itemPerRow=4;
                // Integer division plus one gives enough rows for j/itemPerRow to stay in range,
                // e.g. 5 keys give 2 rows, while 8 keys give 3 rows with the last left empty.
                int rows=hotkeys.length/itemPerRow+1;
                LinearLayout mhistoryLinearLayout=(LinearLayout) findViewById(R.id.hotkey_container);
                List<LinearLayout>listLayout=new ArrayList<>();
                //添加多个横向线性布局，每行放若干按键
                for (int i=0;i<rows;i++){
                    LinearLayout linearLayout=new LinearLayout(V5SearchHistoryActivity218.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    listLayout.add(linearLayout);
                    mhistoryLinearLayout.addView(linearLayout);
                }
                //把按键放进线性布局里面
                int tvWidth=CommonValues.iWidthPixels/5-5;
                // One params object is shared by every chip, so all get the same 90 px height and
                // margins.
                LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(tvWidth, 90);
                tvParams.setMargins(10, 10, 5, 10);
                for (int j=0;j<hotkeys.length;j++){
                    TextView tv=new TextView(V5SearchHistoryActivity218.this);
                    tv.setTextSize(13f);
                    tv.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                    tv.setPadding(20,20,20,20);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(tvParams);

                    tv.setText(hotkeys[j]);
                    // The tag carries the keyword that onClick's fallback branch reads as the
                    // search term.
                    tv.setTag(hotkeys[j]);
                    tv.setOnClickListener(V5SearchHistoryActivity218.this);
                    // j/itemPerRow selects the row, e.g. the sixth key (j=5) goes into row 1.
                    listLayout.get(j/itemPerRow).addView(tv);
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v5);
        // initView must run first because initData adds rows to mHistoryLv, which initView
        // assigns.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity and drops queued messages so neither touches
        // views after destruction.
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void initData() {
        // A null result skips the history layout entirely; hot keywords are still requested below.
        mDatas = HistorySaveUtil.getData(this);

        if (mDatas!=null){
            int itemPerRow=4;
            // Same row formula as the hot keyword grid, e.g. 3 entries give 1 row.
            int rows=mDatas.length/itemPerRow+1;
            List<LinearLayout>listLayout=new ArrayList<>();
            //添加多个横向线性布局，每行放若干按键
            for (int i=0;i<rows;i++){
                LinearLayout linearLayout=new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                listLayout.add(linearLayout);
                mHistoryLv.addView(linearLayout);
            }
            //把按键放进线性布局里面
            int tvWidth=CommonValues.iWidthPixels/5-5;
            LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(tvWidth, 90);
            tvParams.setMargins(10, 10, 5, 10);
            for (int j=0;j<mDatas.length;j++){
                TextView tv=new TextView(this);
                tv.setTextSize(13f);
                // Only history chips are capped at 10 ems; hot keyword chips have no such limit.
                tv.setMaxEms(10);
                tv.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                tv.setPadding(20,20,20,20);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(tvParams);

                tv.setText(mDatas[j]);
                tv.setTag(mDatas[j]);
                tv.setOnClickListener(this);
                listLayout.get(j/itemPerRow).addView(tv);
            }
        }
        getHotSearch();
    }
    private void getHotSearch() {
        try {
            // Timestamp in seconds; the same value is signed and sent as the time parameter, so
            // both must match.
            String time = Long.toString(System.currentTimeMillis()/1000);
            //签名：按 "agent_id=" + agent_id + time + key 的顺序拼接后取MD5
            String value = "agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey;
            String token = MD5.getMD5(value);
            // Tagged with this activity so onDestroy can cancel it.
            OkGo.<String>get(CommonValues.BASEURL+"api/v4/hotkey")
                    .tag(this)
                    .cacheKey("hotkeyList")
                    .cacheMode(CacheMode.NO_CACHE)

                    .params("agent_id", CommonValues.iAgentId)
                    .params("token", token)
                    .params("time", time)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String strRet= response.body();
                                JSONObject jsonObject = new JSONObject(strRet);
                                String code = jsonObject.optString("code");
                                // Any other code leaves hotkeys unassigned and no grid is shown.
                                if (code.equals("000000")){
                                    String hotkey = jsonObject.optJSONObject("data").optString("key");
                                    // An empty key string yields an empty array instead of the
                                    // single empty element split would return.
                                    hotkeys=hotkey.isEmpty()?new String[0]:hotkey.split(",");
                                    // getString throws when type_index is absent, which jumps to
                                    // the catch after hotkeys is set, so the grid is then never
                                    // posted.
                                    String type_index = jsonObject.optJSONObject("data").getString("type_index");
                                    // A non-empty server category hides the checkboxes and
                                    // overrides the user's selection; the local variable shadows
                                    // the field, hence the explicit qualified assignment.
                                    if (!type_index.equals("")){
                                        //服务端已指定分类，隐藏筛选框
                                        findViewById(R.id.checkbox_area).setVisibility(View.GONE);
                                        V5SearchHistoryActivity218.this.type_index=type_index;
                                        is_need_filter=false;
                                    }

                                    if (hotkeys.length!=0){
                                        handler.sendEmptyMessage(SHOWHOTSEARCH);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            // On failure nothing further happens; the response body is read but
                            // not used.
                            super.onError(response);
                            String strRet= response.body();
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
        res = this.getResources();

        mBackBtn = (ImageButton) this.findViewById(R.id.btn_back);
        mBackBtn.setOnClickListener(this);
        mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearchTv.setOnClickListener(this);
        mHistoryLv = (LinearLayout) findViewById(R.id.search_one_history_lv);
        search_clear= (ImageButton) findViewById(R.id.search_clear);
        search_clear.setOnClickListener(this);

        mClearData = (ImageButton) findViewById(R.id.history_clear_tv);
        mClearData.setOnClickListener(this);

        // Preferences are keyed by agent id, so each agent keeps its own saved keyword and
        // category string.
        sp=getSharedPreferences(CommonValues.iAgentId,Activity.MODE_PRIVATE);

        type_index=sp.getString("type_index","");
        String key=sp.getString("searchKey","");
        mSearchEt.setText(key);
        // Looks up history_c1 to history_c4 by resource name; a box starts checked when its digit
        // appears in the restored type_index.
        for (int i=1;i<5;i++){
            CheckBox checkBox= (CheckBox) findViewById(res.getIdentifier("history_c"+i, "id", getPackageName()));
            if (type_index.contains(String.valueOf(i)))checkBox.setChecked(true);
            checkBox.setTag(i);
            // The listener is attached after setChecked, so restoring the saved state does not
            // append the digit a second time.
            checkBox.setOnCheckedChangeListener(this);

        }

    }


    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.search_one_search_tv) {

            String searchContext = mSearchEt.getText().toString().trim();
            // A keyword that is blank after trimming only shows a toast; nothing is saved or
            // launched.
            if (searchContext.equals("")){
                Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // Persisting the keyword and category string lets initView restore them the next time
            // the screen opens.
            sp.edit().putString("searchKey",searchContext).commit();
            sp.edit().putString("type_index",type_index).commit();
            // The new history entry is stored but this screen's chips are not rebuilt; initData
            // runs only from onCreate.
            HistorySaveUtil.saveDataString(this, searchContext);
            intent = new Intent(this, V5CatergoryActivity218.class);
            intent.putExtra("url", "api/v5/allarea/type/Search");
            intent.putExtra("keyword",searchContext);
            intent.putExtra("title",searchContext);
            intent.putExtra("is_need_filter",is_need_filter);
            intent.putExtra("type_index",type_index);
            intent.putExtra("is_horizatal",true);
            startActivity(intent);
        } else if (id == R.id.search_clear) {
            mSearchEt.setText("");
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.history_clear_tv) {
            // After clearing, the history is reread and every history row view is removed.
            HistorySaveUtil.clearData(this);
            mDatas = HistorySaveUtil.getData(this);
            mHistoryLv.removeAllViews();
        } else {
            intent = new Intent(this, V5CatergoryActivity218.class);
            intent.putExtra("url", "api/v5/allarea/type/Search");
            intent.putExtra("keyword",(String) v.getTag());
            intent.putExtra("title",(String) v.getTag());
            intent.putExtra("is_need_filter",is_need_filter);
            intent.putExtra("type_index",type_index);
            intent.putExtra("is_horizatal",true);
            startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触摸屏幕关闭软键盘 ：判断手指是否按在EditText上
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view, which may be null.
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                IBinder token = v.getWindowToken();
                // Hides the keyboard only when an EditText has focus and the touch lands outside
                // it.
                hideKeyboard(token);
            }
        }
        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent(ev);
    }
    //判断触摸点是否在输入框之外
    private boolean isShouldHideKeyboard(View v,MotionEvent event){
        if (v != null && v instanceof EditText){
            // Screen coordinates are used because getRawX and getRawY are screen-relative.
            int[] l={0,0};
            v.getLocationOnScreen(l);
            int left =l[0]; int top=l[1];
            int bottom =top+v.getHeight();
            int right =left+v.getWidth();
            // Comparisons are strict, so a touch exactly on the border counts as outside and hides
            // the keyboard.
            if (event.getRawX()>left && event.getRawX()<right
                    && event.getRawY()>top && event.getRawY()<bottom){
                return  false;
            }else {
                return true;
            }
        }
        // No focus or a non-EditText focus never hides the keyboard.
        return false;
    }

    private void hideKeyboard(IBinder token){
        if (null!=token){
            InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The tag is the box's digit set in initView.
        String index= String.valueOf(compoundButton.getTag());
        if (b){
            // Appends the digit, e.g. "1" becomes "13" when box 3 is checked.
            type_index+=index;
        }else {
            // Removes every occurrence of the digit, e.g. "13" becomes "3" when box 1 is
            // unchecked.
            type_index=type_index.replace(index,"");
        }

    }
}
