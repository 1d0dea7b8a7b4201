/*
 * Shows the user's saved search history as tappable keyword tiles, four per row, and starts a
 * goods search in SelfCatergoryActivity314 either from the typed text or from a tapped tile.
 * Submitting stores the keyword and the checked type digits in SharedPreferences named after
 * CommonValues.iAgentId and adds the keyword to HistorySaveUtil, so the next visit prefills the
 * box and restores the checkboxes. getHotSearch fetches comma-separated hot keywords and hands
 * them to the handler, which builds tiles the same way into hotkey_container. Touches outside the
 * focused EditText hide the soft keyboard.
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
 * 商城首页搜索框搜索提交之前搜索记录界面
 **/
public class SelfmallSearchHistoryActivity314 extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Message code the handler reacts to by building hot keyword tiles from hotkeys.
     */
    private static final int SHOWHOTSEARCH = 100;
    private ImageButton mBackBtn, mClearData, search_clear;
    private TextView mSearchTv;
    private EditText mSearchEt;
    private LinearLayout mHistoryLv;
    private HistoryAdapter historyAdapter;
    private String history;
    /**
     * History entries from HistorySaveUtil; null means no tiles are built.
     */
    private String mDatas[];
    protected String hotkeys[];
    private SharedPreferences sp;
    private Resources res;
    /**
     * String of checkbox digits 1 to 4, one per checked box, e.g. "24" when the second and fourth
     * are checked; saved with each typed search.
     */
    private String type_index = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_v5);
        initView();

        initData();
    }

    private void initData() {
        mDatas = HistorySaveUtil.getData(this);
        if (mDatas != null) {
            // One row per four entries plus one: 5 entries give 2 rows (entries 0 to 3, then 4), 8
            // entries give 3 rows with the last one empty.
            int columns = 4, lines = mDatas.length / columns + 1;
            List<LinearLayout> layouts = new ArrayList<>();
            LinearLayout linearLayout;
            for (int i = 0; i < lines; i++) {
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layouts.add(linearLayout);
                mHistoryLv.addView(linearLayout);
            }

            // Tile width is a fifth of the screen minus 5 px, e.g. 1080 px gives 211 px, with
            // height 90 px; one LayoutParams object is shared by all tiles.
            int width = CommonValues.iWidthPixels / 5 - 5, height = 90;
            LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(width, height);
            LP_WW.setMargins(10, 10, 5, 10);
            for (int i = 0; i < mDatas.length; i++) {
                TextView tv = new TextView(this);
                tv.setTextSize(13);
                tv.setMaxEms(10);
                tv.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                tv.setPadding(20, 20, 20, 20);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(LP_WW);
                tv.setText(mDatas[i]);
                // The tag carries the keyword so the default branch of onClick can read it back.
                tv.setTag(mDatas[i]);
                tv.setOnClickListener(this);
                // Entry i goes to row i / 4, which the row count above always covers.
                layouts.get(i / columns).addView(tv);
            }
        }
    }

    /**
     * 热门搜索关键字
     */
    private void getHotSearch() {
        // Only NoSuchAlgorithmException from the token hashing is caught here; request results
        // arrive in the callback.
        try {
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            // Signed text is "agent_id=" with the id, then the seconds timestamp, then
            // CommonValues.iKey; the key is only hashed, while agent_id and the same timestamp are
            // sent as parameters.
            String raw_para = "agent_id=" + CommonValues.iAgentId + timestamp + CommonValues.iKey;
            String auth_token = MD5.getMD5(raw_para);
            OkGo.<String>get(CommonValues.BASEURL + "api/v4/hotkey")
                    .tag(this)
                    .cacheKey("hotkeyList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("token", auth_token)
                    .params("time", timestamp)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String str = response.body();
                                JSONObject data = new JSONObject(str);
                                // Only a code of "000000" is accepted; data.key is one
                                // comma-separated string that is split into tile texts.
                                if (data.optString("code").equals("000000")) {
                                    hotkeys = data.optJSONObject("data").optString("key").split(",");
                                    if (hotkeys.length != 0) {
                                        // The tiles are built in the handler rather than in this
                                        // callback.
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
                            String str = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread at construction, so handleMessage runs on its looper; it repeats
     * initData's row layout for hotkeys inside hotkey_container.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWHOTSEARCH) {
                // Same sizing as the history: rows = count / 4 + 1, with item i placed in row i /
                // 4.
                int columns = 4, lines = hotkeys.length / columns + 1;
                LinearLayout container = (LinearLayout) findViewById(R.id.hotkey_container), linearLayout;
                List<LinearLayout> layouts = new ArrayList<>();
                for (int i = 0; i < lines; i++) {
                    linearLayout = new LinearLayout(SelfmallSearchHistoryActivity314.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    layouts.add(linearLayout);
                    container.addView(linearLayout);
                }

                int width = CommonValues.iWidthPixels / 5 - 5, height = 90;
                LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(width, height);
                LP_WW.setMargins(10, 10, 5, 10);
                for (int i = 0; i < hotkeys.length; i++) {
                    TextView tv = new TextView(SelfmallSearchHistoryActivity314.this);
                    tv.setTextSize(13);
                    tv.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                    tv.setPadding(20, 20, 20, 20);
                    tv.setGravity(Gravity.CENTER);
                    tv.setLayoutParams(LP_WW);
                    tv.setText(hotkeys[i]);
                    tv.setTag(hotkeys[i]);
                    tv.setOnClickListener(SelfmallSearchHistoryActivity314.this);
                    layouts.get(i / columns).addView(tv);
                }
            }
        }
    };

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

        // The preferences file is named after the agent id, so each agent keeps its own last
        // keyword and type selection.
        sp = getSharedPreferences(CommonValues.iAgentId, MODE_PRIVATE);
        type_index = sp.getString("type_index", "");
        mSearchEt.setText(sp.getString("searchKey", ""));

        for (int i = 1; i < 5; i++) {
            // Checkboxes history_c1 to history_c4 are found by resource name; each is checked if
            // its digit appears in the saved type_index.
            CheckBox checkBox = (CheckBox) findViewById(res.getIdentifier("history_c" + i, "id", getPackageName()));
            if (type_index.contains(String.valueOf(i)))
                checkBox.setChecked(true);
            // The tag holds the box number that onCheckedChanged adds to or removes from
            // type_index.
            checkBox.setTag(i);
            // The listener is attached after the restored check state is set, so restoring does
            // not append the digit to type_index a second time.
            checkBox.setOnCheckedChangeListener(this);
        }

        //Checkbox gone
        findViewById(R.id.checkbox_area).setVisibility(View.GONE);
        //Hot keyword area gone
        findViewById(R.id.hotkey_area).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_one_search_tv:
                String searchText = mSearchEt.getText().toString().trim();
                // Text is trimmed first, so input of only spaces counts as empty and shows the
                // toast.
                if (searchText.equals("")) {
                    Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    // The two values are written by separate edits, each saved synchronously with
                    // commit.
                    sp.edit().putString("searchKey", searchText).commit();
                    sp.edit().putString("type_index", type_index).commit();
                    // Adds the keyword to the history that initData shows on the next visit.
                    HistorySaveUtil.saveDataString(this, searchText);
                    //search
                    Intent intent = new Intent(this, SelfCatergoryActivity314.class);
                    /**接口路径*/
                    intent.putExtra("url", "/shopself/good/goodList");
                    /**搜索关键字*/
                    intent.putExtra("keyword", searchText);
                    /**标题*/
                    intent.putExtra("title", searchText);
                    /**是否需要筛选*/
                    intent.putExtra("is_need_filter", false);
                    /**是否需要切换列表/网格显示*/
                    intent.putExtra("is_horizatal", true);

                    // The launched screen gets the goodList path, the keyword as both search term
                    // and title, filtering off and is_horizatal true.
                    startActivity(intent);
                }
                break;
            case R.id.search_clear:
                mSearchEt.setText("");
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.history_clear_tv:// clear history
                // After clearing, mDatas is reloaded and every history row is removed at once
                // instead of rebuilding the layout.
                HistorySaveUtil.clearData(this);
                mDatas = HistorySaveUtil.getData(this);
                mHistoryLv.removeAllViews();
                break;
            default://search
                // Reached by the history and hot keyword tiles, whose tags hold their keyword;
                // this path does not write the preferences or the history.
                String keyword = (String) v.getTag();
                Intent intent = new Intent(this, SelfCatergoryActivity314.class);
                /**接口路径*/
                intent.putExtra("url", "/shopself/good/goodList");
                /**搜索关键字*/
                intent.putExtra("keyword", keyword);
                /**标题*/
                intent.putExtra("title", keyword);
                /**是否需要筛选*/
                intent.putExtra("is_need_filter", false);
                /**是否需要切换列表/网格显示*/
                intent.putExtra("is_horizatal", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * 点击输入框以外的地方时隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press of a touch is checked, and the event is always passed on to super so the
        // touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null &&
                    getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据触摸的位置，判断如何隐藏键盘，用户可以点击EditText以外任何区域，隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when v is an EditText and the raw screen point lies outside its
        // rectangle, with edges counted as outside. Example: a field at left 40, top 200, 600 by
        // 100 px gives right 640 and bottom 300; a touch at (700, 250) returns true, at (300, 250)
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was explicitly shown rather than opened
            // implicitly by focus.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the box number 1 to 4 as a digit; checking appends it and unchecking removes
        // every occurrence, e.g. "134" with box 3 unchecked becomes "14".
        String index = String.valueOf(buttonView.getTag());
        if (isChecked) {
            type_index = type_index + index;
        } else {
            type_index = type_index.replace(index, "");
        }
    }
}
