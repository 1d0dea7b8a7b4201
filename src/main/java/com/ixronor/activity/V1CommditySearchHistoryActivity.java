/*
 * Lets the user choose a search keyword from saved history, typed input or server hot keywords,
 * then opens a results screen with it and closes itself. onCreate builds the views, loads the
 * saved history into the list and requests the hot keywords. A success answer is split on commas
 * into hotkeys and posted to handler, which lays out rows of tappable labels. The labels share
 * onClick with the buttons and land in its default case, which reads the keyword back from the
 * view's tag.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class V1CommditySearchHistoryActivity extends Activity implements View.OnClickListener {
    private ImageButton mBackBtn;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private ListView mHistoryLv;
    private TextView mClearData;
    private String[] mDatas;
    private HistoryAdapter historyAdapter;
    private String history;
    protected String[] hotkeys;
    /**
     * Message id posted by the hot keyword request once hotkeys holds at least one keyword.
     */
    private static final int SHOWHOTSEARCH = 100;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWHOTSEARCH) {
                findViewById(R.id.hotkey_area).setVisibility(View.VISIBLE);
                // Five labels per row; e.g. 7 keywords give 7 / 5 + 1 = 2 rows, keywords 0 to 4 go
                // to row 0 and 5 to 6 to row 1 through i / 5.
                int row = hotkeys.length / 5 + 1;
                LinearLayout gp = (LinearLayout) findViewById(R.id.hotkey_container);
                List<LinearLayout> stringList = new ArrayList<LinearLayout>();
                for (int i = 0; i < row; i++) {
                    LinearLayout ll = new LinearLayout(V1CommditySearchHistoryActivity.this);
                    ll.setOrientation(LinearLayout.HORIZONTAL);//子View横屏展示
                    // Row height 90 and label height 80 are pixel values, not dp.
                    ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90));
                    stringList.add(ll);
                    gp.addView(ll);
                }
                // One LayoutParams instance is shared by every label.
                LinearLayout.LayoutParams btnLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 80);
                btnLL.setMargins(10, 5, 5, 5);
                for (int i = 0; i < hotkeys.length; i++) {
                    TextView tv = new TextView(V1CommditySearchHistoryActivity.this);
                    tv.setTextSize(15);
                    tv.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                    tv.setPadding(10, 10, 10, 10);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(btnLL);
                    tv.setText(hotkeys[i]);
                    // The tag carries the keyword to onClick, since these labels have no view id
                    // and reach its default case.
                    tv.setTag(hotkeys[i]);
                    tv.setOnClickListener(V1CommditySearchHistoryActivity.this);
                    LinearLayout linearLayout = stringList.get(i / 5);
                    linearLayout.addView(tv);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v1);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        // Drops a pending SHOWHOTSEARCH message so the handler doesn't build views for a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V1CommditySearchHistoryActivity.this, V1CommditySearchActivity.class);
                // History entries are plain keyword strings; a chosen entry opens
                // V1CommditySearchActivity, while typed and hot searches open
                // CommditySearchActivity.
                String keyword = (String) historyAdapter.getItem(position);
                intent.putExtra("search_key", keyword);

                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        mDatas = HistorySaveUtil.getData(this);
        // With no stored history no adapter is set and the list stays empty.
        if (mDatas != null) {
            historyAdapter = new HistoryAdapter(this, mDatas);
            mHistoryLv.setAdapter(historyAdapter);
        }
        getHotSearch();
    }


    /**
     * 热搜词
     * */
    private void getHotSearch() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of "agent_id=" plus the id, then the seconds timestamp and the
            // app key; the same time value is sent as a parameter.
            String digest = MD5.getMD5("agent_id=" + CommonValues.iAgentId + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v1/hotkey").tag(this)//
                    .cacheKey("hotkeyList")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("token", digest)
                    .params("time", time)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            try {
                                String body = response.body();
                                JSONObject object = new JSONObject(body);
                                String code = object.optString("code");
                                if (code.equals("000000")) {
                                    JSONObject data = object.optJSONObject("data");
                                    // The data object's key holds all hot keywords in one
                                    // comma-separated string.
                                    String key = data.optString("key");
                                    hotkeys = key.split(",");
                                    // With an empty key the hot keyword area stays hidden.
                                    if (hotkeys.length != 1 || !hotkeys[0].isEmpty()) {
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

    private void initView() {
        this.mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        this.mBackBtn.setOnClickListener(this);
        this.mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
        this.mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
        this.mSearchTv.setOnClickListener(this);

        this.mHistoryLv = (ListView) findViewById(R.id.search_one_history_lv);
        this.mClearData = (TextView) findViewById(R.id.history_clear_tv);
        this.mClearData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_one_search_tv:
                String keyword = mSearchEt.getText().toString().trim();
                if (keyword.equals("")) {
                    Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed keyword is saved to history before the results screen opens.
                HistorySaveUtil.saveDataString(this, keyword);
                Intent activity = new Intent(this, CommditySearchActivity.class);
                activity.putExtra("search_key", keyword);
                startActivity(activity);
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.history_clear_tv:
                HistorySaveUtil.clearData(this);
                // Re-reads storage after clearing so the adapter shows exactly what remains.
                mDatas = HistorySaveUtil.getData(this);
                // 修改数据
                historyAdapter.updataData(mDatas);
                break;
            default:
                // A hot keyword also sends type 4 and supplier 0, which typed searches don't send.
                Intent intenthot = new Intent(this, CommditySearchActivity.class);
                intenthot.putExtra("search_key", (String) v.getTag());
                intenthot.putExtra("type", 4);
                intenthot.putExtra("supplier", 0);
                startActivity(intenthot);
                finish();
                break;
        }
    }
}
