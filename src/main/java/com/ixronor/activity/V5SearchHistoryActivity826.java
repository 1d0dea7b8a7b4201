/*
 * Runs a product search screen. It shows saved search history and server hot keys as tappable
 * chips, offers live keyword suggestions in a drop-down, and loads one of three mall endpoints
 * page by page into a list that switches between grid and linear layout. A keyword can be typed,
 * tapped as a chip, passed in the launching intent or read from the clipboard; in each case it
 * ends up in the search bar. searchProduct then reads the bar together with the mall type, sort
 * order, coupon switch and current page, all held in fields. Clicks go through one onClick, which
 * resets current_page to 1 before a fresh search, while load-more raises it; network replies
 * arrive through OkGo callbacks tagged with the activity, and hot keys are drawn through a Handler
 * message.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.HistoryAdapter;
import com.ixronor.adapter.SuggestAdapter1111;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V5SearchHistoryActivity826 extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, OnRefreshLoadMoreListener, TextWatcher {
    /**
     * Message code that makes the handler build the hot key chips once getHotSearch has filled
     * hotkeys.
     */
    private static final int SHOWHOTSEARCH = 100;

    private EditText             search_one_bar_et;
    private TextView             search_one_search_tv;
    private LinearLayout         search_one_history_lv;
    private ImageButton          mBackBtn;
    private Resources            res;
    private String               history;
    /**
     * Hot key words from the last hotkey reply, split on commas; the handler builds one chip per
     * word.
     */
    protected String[]           hotkeys;
    private ImageButton          search_clear;
    private ImageButton          mClearData;
    /**
     * History entries as returned by HistorySaveUtil; when this is null, getHistory draws no
     * chips.
     */
    private String[]             mDatas;
    private HistoryAdapter       historyAdapter;
    private View                 top_switch, search__order_rg;
    private RadioGroup           search_rg;
    private RefreshLayout        refreshLayout;
    private RelativeLayout       catergory_container;
    private RecyclerView         product_listview;
    private LinearLayoutManager  linear_manager;
    private GridLayoutManager    grid_manager;
    private V6LinearAdapter0113  linear_adapter;
    private V6GridAdapter0113    grid_adapter;
    private View                 history_title, hotkey_area;
    private Switch               search_history_sw;
    private ImageButton          dialog_search_cancel;
    private Button               dialog_plat1, dialog_plat2, dialog_plat3;
    private TextView             dialog_content;
    private Dialog               search_dialog;
    private Drawable             ic_arrowup, ic_arrowdown, ic_arrow_default;
    private PopupWindow          popSuggest;

    /**
     * Concatenated tags of checked compound buttons, loaded from the preferences under type_index
     * and written back on each non-empty search; onCheckedChanged appends or strips tags.
     */
    private String               type_index = "";
    /**
     * Suggestion array from the latest suggest reply; the suggestion list's item click reads the
     * chosen entry by its position.
     */
    private JSONArray            suggest_data;
    private SharedPreferences    sp;
    private ListView             suggestList;


    /**
     * Created with the activity on the main thread, so handleMessage builds views on that thread;
     * getHotSearch posts to it once hot keys exist.
     */
    private Handler              handler    = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SHOWHOTSEARCH: {
                    hotkey_area = findViewById(R.id.hotkey_area);
                    hotkey_area.setVisibility(View.VISIBLE);

                    // One horizontal row per four chips, plus one more for the remainder: for 10
                    // keys row_num is 10 / 4 + 1 = 3, and chips 8 and 9 land in row 2 through i /
                    // 4.
                    int row_num = hotkeys.length / 4 + 1;
                    LinearLayout hotkey_container = (LinearLayout) findViewById(R.id.hotkey_container);
                    List<LinearLayout> viewList = new ArrayList<>();
                    for (int i = 0; i < row_num; i++) {
                        LinearLayout temp = new LinearLayout(V5SearchHistoryActivity826.this);
                        temp.setOrientation(LinearLayout.HORIZONTAL);
                        temp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        viewList.add(temp);
                        hotkey_container.addView(temp);
                    }

                    // Each chip is a fifth of the screen width less 5 px, and 90 px high. On a
                    // 1080 px screen that is 211 px, and four chips with 15 px of side margins
                    // take 904 px, so a row of four fits.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonValues.iWidthPixels / 5 - 5, 90);
                    param.setMargins(10, 10, 5, 10);
                    for (int i = 0; i < hotkeys.length; i++) {
                        TextView oemHotkey = new TextView(V5SearchHistoryActivity826.this);
                        oemHotkey.setTextSize(13);
                        oemHotkey.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                        oemHotkey.setPadding(20, 20, 20, 20);
                        oemHotkey.setGravity(Gravity.CENTER);
                        oemHotkey.setLayoutParams(param);
                        oemHotkey.setText(hotkeys[i]);
                        // The tag carries the keyword; clicks reach onClick's final else branch,
                        // which copies the tag into the search bar and searches.
                        oemHotkey.setTag(hotkeys[i]);
                        oemHotkey.setOnClickListener(V5SearchHistoryActivity826.this);
                        // Chip i goes into row i / 4, which stays in range because (hotkeys.length
                        // - 1) / 4 is always below row_num.
                        viewList.get(i / 4).addView(oemHotkey);
                    }
                }

                break;
            }
        }
    };
    /**
     * Sort code sent as sort. 1 is the default order, 2 and 3 are set by rb_order2 and 4 and 5 by
     * rb_order3; repeated clicks toggle within each pair.
     */
    private int                  rank_order = 1;
    private int                  search_mall_type = 1;// 1:tb 2:jd 3:pdd
    /**
     * 1-based page sent to the server; reset to 1 for every new search, raised by onLoadMore and
     * lowered again when a request fails.
     */
    private int                  current_page                   = 1;
    /**
     * Results accumulated over all loaded pages. Each reply replaces this with a new array, so the
     * adapters must be handed it again through setList.
     */
    private JSONArray            product_data = new JSONArray();
    /**
     * Offers a search for whatever text is on the clipboard. The keyword becomes the dialog text
     * and the tag of all three platform buttons, whose clicks onClick turns into a new search
     * screen for that mall.
     */
    private void initSearch() {
        try {
            ClipboardManager myClip = (ClipboardManager) CommonValues.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // When the clipboard holds no clip or no text, this chain throws and the catch below
            // logs it, so no dialog appears.
            String keyword = myClip.getPrimaryClip().getItemAt(0).getText().toString();
            if (keyword.length() > 0) {
                // The dialog and its views are built once and reused on later resumes; only the
                // tags and the text are refreshed.
                if (search_dialog == null) {
                    search_dialog = new Dialog(this, R.style.dialogBase);
                    search_dialog.setContentView(R.layout.dialog_smart_search);
                    search_dialog.setCancelable(true);
                    dialog_content = (TextView) search_dialog.findViewById(R.id.dialog_content);
                    dialog_search_cancel = (ImageButton) search_dialog.findViewById(R.id.dialog_search_cancel);
                    dialog_plat1 = (Button) search_dialog.findViewById(R.id.dialog_plat1);
                    dialog_plat2 = (Button) search_dialog.findViewById(R.id.dialog_plat2);
                    dialog_plat3 = (Button) search_dialog.findViewById(R.id.dialog_plat3);
                    dialog_plat1.setOnClickListener(this);
                    dialog_plat2.setOnClickListener(this);
                    dialog_plat3.setOnClickListener(this);
                    dialog_search_cancel.setOnClickListener(this);

                }
                dialog_plat1.requestFocus();
                dialog_plat1.setTag(keyword);
                dialog_plat2.setTag(keyword);
                dialog_plat3.setTag(keyword);
                dialog_content.setText(keyword);
                search_dialog.show();
                // Overwrites the clipboard with empty text so the same keyword does not bring the
                // dialog back on the next onResume.
                myClip.setPrimaryClip(ClipData.newPlainText("text", ""));
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the title bar is
        // dropped first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_history_826);

        // initView must run first, because the listeners and initData use the views and adapters
        // it creates, and initData may start a search straight away.
        initView();
        initLisnter();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen with new clipboard text offers that
        // text again.
        initSearch();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no callback updates the views of a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void initLisnter() {
        mBackBtn.setOnClickListener(this);
        search_one_search_tv.setOnClickListener(this);
        search_clear.setOnClickListener(this);
        mClearData.setOnClickListener(this);
        search_rg.setOnCheckedChangeListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Swaps between grid and linear presentation of the same product_data. The current array
        // is passed because product_data may have been replaced since that adapter last received
        // it.
        top_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product_listview.getAdapter() instanceof V6GridAdapter0113) {
                    linear_adapter.setList(product_data);
                    product_listview.setAdapter(linear_adapter);
                    product_listview.setLayoutManager(linear_manager);
                } else {
                    grid_adapter.setList(product_data);
                    product_listview.setAdapter(grid_adapter);
                    product_listview.setLayoutManager(grid_manager);
                }
            }
        });
        search_history_sw.setOnClickListener(this);
    }

    private void initData() {
        // A non-zero search_mall_type extra fixes the mall and hides the mall selector; an absent
        // extra reads as 0 and keeps the default of 1 and the selector.
        int type = getIntent().getIntExtra("search_mall_type", 0);
        if (type != 0) {
            search_mall_type = type;
            search_rg.setVisibility(View.GONE);
        }
        getHistory();
        getHotSearch();
        // A launching keyword is put into the bar and searched at once; this is how the screen
        // started from the clipboard dialog begins its search.
        String keyword = getIntent().getStringExtra("keyword");
        if (keyword != null && !keyword.equals("")) {
            search_one_bar_et.setText(keyword);
            searchProduct();

        }
        // The watcher is added last, so the setText above does not fire a suggestion request.
        search_one_bar_et.addTextChangedListener(this);
    }

    /**
     * Sends one page request for the keyword in the bar to the endpoint chosen by
     * search_mall_type. The reply is merged into product_data, and the screen shows either the
     * results or the history and hot key areas.
     */
    private void searchProduct() {
        try {
            // The coupon switch is sent as youquan 1 when checked and 0 otherwise.
            int youquan = search_history_sw.isChecked() ? 1 : 0;

            String mall_name = "";
            String keyword = search_one_bar_et.getText().toString().trim();
            // Only the values 1 to 3 pick a path; any other value leaves mall_name empty, so the
            // request goes to BASEURL itself.
            switch (search_mall_type) {
                case 1:
                    mall_name = "api/v6/tb";
                    break;
                case 2:
                    mall_name = "api/v6/jd";
                    break;
                case 3:
                    mall_name = "api/v6/pdd";
                    break;
            }


            // The time is in whole seconds; it is both sent as a param and folded into the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the same six values sent as params, in alphabetical key
            // order, followed by the time and the key from CommonValues. Any change to these
            // params has to be mirrored here to keep the token matching the values sent.
            String md5 = MD5.getMD5("act=search&agent_id=" + CommonValues.iAgentId +
                    "&page=" + current_page +
                    "&q=" + keyword +
                    "&sort=" + rank_order +
                    "&uid=" + CommonValues.iUID +
                    "&youquan=" + youquan + time + CommonValues.tianhanKey);

            // The tag ties the request to this activity so onDestroy can cancel it; with NO_CACHE
            // the cache key plays no part.
            OkGo.<String>get(CommonValues.BASEURL + mall_name)
                    .tag(this)
                    .cacheKey("hotkeyList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("act", "search")
                    .params("q", "" + keyword)
                    .params("page", "" + current_page)
                    .params("sort", "" + rank_order)
                    .params("uid", CommonValues.iUID)
                    .params("youquan", "" + youquan)
                    .params("token", md5)
                    .params("time", time)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                Log.e("onSuccess" + search_mall_type, response.body());
                                JSONObject _obj = new JSONObject(response.body());
                                JSONArray temp = _obj.getJSONArray("data");
                                // Fewer than 20 items marks the last page: a reply of 12 items
                                // turns load-more off, and a full page of 20 turns it back on.
                                if (temp.length() < 20) {
                                    refreshLayout.setEnableLoadMore(false);
                                } else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                                // Page 1 replaces the whole list; later pages are appended to what
                                // is already loaded through AppUtils.joinJSONArray.
                                if (current_page == 1) {
                                    product_data = new JSONObject(response.body()).getJSONArray("data");
                                } else {
                                    product_data = AppUtils.joinJSONArray(product_data, temp);
                                }
                                // An empty result brings back the history and hot key areas and
                                // hides the sort bar and the layout switch; any result does the
                                // opposite.
                                if (product_data.length() == 0) {
                                    history_title.setVisibility(View.VISIBLE);
                                    search_one_history_lv.setVisibility(View.VISIBLE);
                                    hotkey_area.setVisibility(View.VISIBLE);
                                    search__order_rg.setVisibility(View.INVISIBLE);
                                    Toast.makeText(V5SearchHistoryActivity826.this, R.string.no_result_hint, Toast.LENGTH_SHORT).show();
                                    top_switch.setVisibility(View.INVISIBLE);
                                } else {
                                    history_title.setVisibility(View.GONE);
                                    search_one_history_lv.setVisibility(View.GONE);
                                    hotkey_area.setVisibility(View.GONE);
                                    search__order_rg.setVisibility(View.VISIBLE);
                                    top_switch.setVisibility(View.VISIBLE);
                                }

                                // Only the adapter currently attached gets the new array; the
                                // other one receives it when the layout switch attaches it.
                                if (product_listview.getAdapter() instanceof V6GridAdapter0113) {

                                    grid_adapter.setList(product_data);
                                } else {
                                    linear_adapter.setList(product_data);
                                }
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> p1) {
                            super.onError(p1);
                            // Undoes the increment from onLoadMore so the same page is asked for
                            // again. If page 3 fails, current_page drops back to 2, and the next
                            // load-more requests page 3 again.
                            if (current_page > 1) {
                                current_page--;
                            }
                        }


                    });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

    }


    /**
     * Rebuilds the history chips from storage, clearing the old rows first so repeated calls do
     * not stack duplicates. Rows and chips are laid out as in the handler's hot key code, with the
     * text limited to 10 ems.
     */
    private void getHistory() {
        try {
            search_one_history_lv.removeAllViews();
            mDatas = HistorySaveUtil.getData(this);
            if (mDatas != null) {
                int row_num = mDatas.length / 4 + 1;
                List<LinearLayout> viewList = new ArrayList<>();
                for (int i = 0; i < row_num; i++) {
                    LinearLayout temp = new LinearLayout(V5SearchHistoryActivity826.this);
                    temp.setOrientation(LinearLayout.HORIZONTAL);
                    temp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    viewList.add(temp);
                    search_one_history_lv.addView(temp);
                }

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(CommonValues.iWidthPixels / 5 - 5, 90);
                param.setMargins(10, 10, 5, 10);
                for (int i = 0; i < mDatas.length; i++) {
                    TextView oemHistory = new TextView(V5SearchHistoryActivity826.this);
                    oemHistory.setTextSize(13);
                    oemHistory.setMaxEms(10);
                    oemHistory.setBackgroundResource(R.drawable.shape_8dp_corners_solid);
                    oemHistory.setPadding(20, 20, 20, 20);
                    oemHistory.setGravity(Gravity.CENTER);
                    oemHistory.setLayoutParams(param);
                    oemHistory.setText(mDatas[i]);
                    oemHistory.setTag(mDatas[i]);
                    // Tapped history chips go through onClick's final else branch, which searches
                    // for the chip's tag.
                    oemHistory.setOnClickListener(this);
                    viewList.get(i / 4).addView(oemHistory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the comma-separated hot key list. Drawing is handed to the handler only when the
     * reply code is 000000 and the list is not empty.
     */
    private void getHotSearch() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // This token uses only agent_id, the time and CommonValues.iKey, a different key from
            // the one in the search and suggest tokens.
            String md5 = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v4/hotkey")
                    .tag(this)
                    .cacheKey("hotkeyList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("token", md5)
                    .params("time", time)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String dataResult = response.body();
                                JSONObject _obj = new JSONObject(dataResult);
                                String code = _obj.optString("code");
                                // Any other code leaves hotkeys as it was and draws nothing.
                                if (code.equals("000000")) {
                                    _obj = _obj.optJSONObject("data");
                                    // An empty key string gives no hot keys, so no chip is drawn.
                                    String key = _obj.optString("key");
                                    // A key string such as a,b,c gives three hot keys and so three
                                    // chips.
                                    hotkeys = key.isEmpty() ? new String[0] : key.split(",");
                                    if (hotkeys.length != 0)
                                        handler.sendEmptyMessage(SHOWHOTSEARCH);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> p1) {
                            super.onError(p1);
                            String content = p1.body();
                        }


                    });
        } catch (NoSuchAlgorithmException e) {
            // Only NoSuchAlgorithmException is caught here; when it occurs, no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views, loads preferences and sizes the sort arrows. It also builds the product
     * list with both layout managers and adapters, sets up the suggestion popup and colours the
     * title by theme.
     */
    private void initView() {
        res = this.getResources();
        search_history_sw = (Switch) findViewById(R.id.search_history_sw);
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        search_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);
        search_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        search_one_history_lv = (LinearLayout) findViewById(R.id.search_one_history_lv);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        mClearData = (ImageButton) findViewById(R.id.history_clear_tv);
        top_switch = findViewById(R.id.top_switch);
        top_switch.setVisibility(View.INVISIBLE);
        // Preferences are kept in one file per agent id; onClick writes searchKey and type_index
        // into the same file.
        sp = getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        type_index = sp.getString("type_index", "");
        // Resolves search_rg1 to search_rg3 and rb_order1 to rb_order3 by name, so all the mall
        // and sort buttons send their clicks to onClick.
        for (int i = 1; i < 4; i++) {
            findViewById(res.getIdentifier("search_rg" + i, "id", this.getPackageName())).setOnClickListener(this);
            findViewById(res.getIdentifier("rb_order" + i, "id", this.getPackageName())).setOnClickListener(this);


        }
        // setCompoundDrawables draws a drawable with the bounds it already has, so each arrow is
        // given bounds equal to its minimum size here.
        ic_arrow_default = this.getResources().getDrawable(R.mipmap.ic_arrow_default);
        ic_arrow_default.setBounds(0, 0, ic_arrow_default.getMinimumWidth(), ic_arrow_default.getMinimumHeight());
        ic_arrowup = this.getResources().getDrawable(R.mipmap.ic_arrowup);
        ic_arrowup.setBounds(0, 0, ic_arrowup.getMinimumWidth(), ic_arrowup.getMinimumHeight());
        ic_arrowdown = this.getResources().getDrawable(R.mipmap.ic_arrowdown);
        ic_arrowdown.setBounds(0, 0, ic_arrowdown.getMinimumWidth(), ic_arrowdown.getMinimumHeight());
        search_rg = (RadioGroup) findViewById(R.id.search_rg);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        catergory_container = (RelativeLayout) findViewById(R.id.catergory_container);
        // The product list is created in code and attached to catergory_container once its manager
        // and adapter are set.
        product_listview = new RecyclerView(this);
        product_listview.setBackgroundColor(res.getColor(R.color.white));
        product_listview.setMinimumHeight(500);
        // Both managers refuse vertical scrolling, so the list never scrolls by itself and
        // vertical movement is left to the layouts around it.
        grid_manager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linear_manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linear_manager.setOrientation(LinearLayout.VERTICAL);


        // Both adapters start on the same empty product_data; the two-column grid is the starting
        // layout.
        grid_adapter = new V6GridAdapter0113(this, product_data);
        linear_adapter = new V6LinearAdapter0113(this, product_data);
        product_listview.setLayoutManager(grid_manager);
        product_listview.setAdapter(grid_adapter);
        catergory_container.addView(product_listview);
        history_title = findViewById(R.id.history_title);
        hotkey_area = findViewById(R.id.hotkey_area);
        // The suggestion popup is created once. It is not focusable, so key input keeps going to
        // the search bar while the popup is open.
        if (popSuggest == null) {
            suggestList = new ListView(this);
            suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // setText re-enters onTextChanged, which shows the popup again and asks
                        // for new suggestions, so dismiss has to come after it to leave the popup
                        // closed; any failure is ignored.
                        search_one_bar_et.setText(suggest_data.getString(position));
                        popSuggest.dismiss();
                    } catch (Exception e) {
                    }
                }
            });
            popSuggest = new PopupWindow(suggestList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popSuggest.setOutsideTouchable(true);
        }
        search__order_rg = findViewById(R.id.search__order_rg);
        search__order_rg.setVisibility(View.INVISIBLE);
        // THEME is parsed as an integer; values other than 0, 1 and 2 leave the title's layout
        // background as it is.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_0);
                break;
            case 1:

                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_1);
                break;
            case 2:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_2);
                break;

        }
    }

    @Override
    public void onClick(View p1) {
        // Dispatches every click by view id. A view without a known id is treated as a keyword
        // chip, and its tag is searched for.
        int _vID = p1.getId();
        if (_vID == R.id.search_one_search_tv) {
            String getKey = search_one_bar_et.getText().toString().trim();
            // An empty bar only shows a hint; getHistory and a page-1 search still run after
            // either branch.
            if (getKey.equals("")) {
                Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
            } else {
                // commit writes synchronously; the keyword is also added to the history before the
                // chips are rebuilt below.
                sp.edit().putString("searchKey", getKey).commit();
                sp.edit().putString("type_index", type_index).commit();
                HistorySaveUtil.saveDataString(this, getKey);
            }
            getHistory();
            current_page = 1;
            searchProduct();
        } else if (_vID == R.id.search_clear) {
            // Clearing the bar fires onTextChanged, which shows the empty-keyword hint.
            search_one_bar_et.setText("");
        } else if (_vID == R.id.btn_back) {
            this.finish();
        } else if (_vID == R.id.history_clear_tv) {
            // Reloads mDatas after clearing so it reflects the emptied store, then removes the
            // chips.
            HistorySaveUtil.clearData(this);
            mDatas = HistorySaveUtil.getData(this);
            search_one_history_lv.removeAllViews();
        } else if (_vID == R.id.rb_order1) {
            ((RadioButton) findViewById(R.id.rb_order2)).setCompoundDrawables(null, null, ic_arrow_default, null);
            ((RadioButton) findViewById(R.id.rb_order3)).setCompoundDrawables(null, null, ic_arrow_default, null);
            // The default order also resets the arrows of the other two sort buttons.
            rank_order = 1;
            current_page = 1;
            searchProduct();
        } else if (_vID == R.id.rb_order2) {
            ((RadioButton) findViewById(R.id.rb_order3)).setCompoundDrawables(null, null, ic_arrow_default, null);
            // Repeated clicks alternate between 2 with an up arrow and 3 with a down arrow: the
            // first click gives 2, the second 3, the third 2 again. Coming from any other order
            // always starts at 2.
            if (rank_order != 2) {
                rank_order = 2;
                ((RadioButton) p1).setCompoundDrawables(null, null, ic_arrowup, null);
            } else {
                rank_order = 3;
                ((RadioButton) p1).setCompoundDrawables(null, null, ic_arrowdown, null);
            }
            current_page = 1;
            searchProduct();
        } else if (_vID == R.id.rb_order3) {
            ((RadioButton) findViewById(R.id.rb_order2)).setCompoundDrawables(null, null, ic_arrow_default, null);
            // The same toggle for this button, with code 4 shown as up and code 5 as down.
            if (rank_order != 4) {
                rank_order = 4;
                ((RadioButton) p1).setCompoundDrawables(null, null, ic_arrowup, null);
            } else {
                rank_order = 5;
                ((RadioButton) p1).setCompoundDrawables(null, null, ic_arrowdown, null);
            }
            current_page = 1;
            searchProduct();
        } else if (_vID == R.id.search_rg1) {
            // search_mall_type has already been set by the radio group's checked-change callback,
            // which fires when the button toggles, before this click listener runs.
            current_page = 1;
            searchProduct();

        } else if (_vID == R.id.search_rg2) {

            current_page = 1;
            searchProduct();
        } else if (_vID == R.id.search_rg3) {
            current_page = 1;
            searchProduct();
        } else if (_vID == R.id.search_history_sw) {
            // The coupon switch restarts the search at page 1 with the new youquan value.
            current_page = 1;
            searchProduct();
        } else if (_vID == R.id.dialog_search_cancel) {
            // Handled in the dialog chain below.
        } else {
            // History chips, hot key chips and dialog platform buttons all land here; each carries
            // its keyword as a String tag.
            search_one_bar_et.setText((String) p1.getTag());
            current_page = 1;
            searchProduct();
        }


        // Both if-chains run for every click. A platform button of the dialog matches nothing in
        // the first chain, so it reaches the final else there, which puts its tag into the bar and
        // searches, before this chain dismisses the dialog and opens the new search.
        int dIDs = p1.getId();
        if (dIDs == R.id.dialog_search_cancel) {
            search_dialog.dismiss();
        } else if (dIDs == R.id.dialog_plat1) {
            try {
                search_dialog.dismiss();
                // Replaces this screen with a new instance locked to mall 1 that searches the
                // clipboard keyword. dialog_plat2 below starts mall 3 and dialog_plat3 starts mall
                // 2.
                Intent intent = new Intent(this, V5SearchHistoryActivity826.class);
                intent.putExtra("search_mall_type", 1);
                intent.putExtra("keyword", (String) p1.getTag());
                startActivity(intent);
                this.finish();
            } catch (Exception e) {
                Log.e("dialog_plat1", e.getMessage());
            }

        } else if (dIDs == R.id.dialog_plat2) {
            try {
                search_dialog.dismiss();
                // This intent is built from CommonValues.getActivity() rather than this activity;
                // the new screen receives mall type 3.
                Intent intent = new Intent(CommonValues.getActivity(), V5SearchHistoryActivity826.class);
                intent.putExtra("keyword", (String) p1.getTag());
                intent.putExtra("search_mall_type", 3);
                startActivity(intent);
                this.finish();
            } catch (Exception e) {
                Log.e("dialog_plat2", e.getMessage());
            }

        } else if (dIDs == R.id.dialog_plat3) {
            try {
                search_dialog.dismiss();
                Intent intent = new Intent(CommonValues.getActivity(), V5SearchHistoryActivity826.class);
                intent.putExtra("keyword", (String) p1.getTag());
                intent.putExtra("search_mall_type", 2);
                startActivity(intent);
                this.finish();
            } catch (Exception e) {
                Log.e("dialog_plat3", e.getMessage());
            }

        } else if (_vID == R.id.top_switch) {

            if (product_listview.getAdapter() instanceof V6GridAdapter0113) {
                linear_adapter.setList(product_data);
                product_listview.setAdapter(linear_adapter);
                product_listview.setLayoutManager(linear_manager);
            } else {
                grid_adapter.setList(product_data);
                product_listview.setAdapter(grid_adapter);
                product_listview.setLayoutManager(grid_manager);
            }

        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                // 获得当前得到焦点的View
                if (this.getCurrentFocus().getWindowToken() != null) {
                    View v = this.getCurrentFocus();
                    if (isShouldHideKeyboard(v, event)) {
                        hideKeyboard(v.getWindowToken());
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判断焦点是否在EditText上且点击落在其外部
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Compares raw screen coordinates with the view's on-screen rectangle, using strict
        // bounds. For an EditText at left 40 and top 100, 600 wide and 80 high, only x strictly
        // between 40 and 640 and y strictly between 100 and 180 count as inside, so a touch
        // exactly on the edge hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // When the focused view is not an EditText, the keyboard is never hidden.
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton p1, boolean state) {
        // Keeps type_index as a string of tags. If it holds 13 and tag 1 is unchecked, replace
        // removes every 1 and leaves 3; checking 1 again gives 31, so the order follows the order
        // of checking.
        String tag = String.valueOf(p1.getTag());
        if (state) {
            type_index += tag;
        } else {
            type_index = type_index.replace(tag, "");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Sets the mall for the next search without searching; the search itself runs from the
        // click on the same button.
        if (checkedId == R.id.search_rg1) {
            search_mall_type = 1;

        } else if (checkedId == R.id.search_rg2) {
            search_mall_type = 2;
        } else if (checkedId == R.id.search_rg3) {
            search_mall_type = 3;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapter, View container, int position, long id) {
        try {
            // The position maps straight into product_data. A missing field throws a
            // JSONException, which is swallowed, so the tap then does nothing.
            JSONObject object = product_data.getJSONObject(position);
            Intent intent = new Intent(this, V5SpecialCommdityDetailActivity828.class);
            intent.putExtra("itemid", object.getString("item_id"));
            intent.putExtra("item_type", object.getInt("item_type"));
            intent.putExtra("itemfee", object.getString("itemfee"));
            intent.putExtra("itemfee2", object.getString("itemfee_final"));
            intent.putExtra("itemfee3", object.getString("itemfee_coupon"));
            intent.putExtra("itempic", object.getString("main_pic"));
            intent.putExtra("title", object.getString("title"));
            intent.putExtra("itemmsell", object.getString("item_sell"));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Pull-to-refresh restarts at page 1; finishRefresh(2000) closes the header after a fixed
        // delay, not when the reply arrives.
        current_page = 1;

        searchProduct();
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer is closed before the request is sent. The page is raised first so
        // searchProduct asks for the next page, and a failure lowers it again.
        refreshLayout.finishLoadMore();
        ++current_page;
        searchProduct();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            searchRecommend(s.toString());
            popSuggest.showAsDropDown(search_one_bar_et);
        } catch (Exception e) {
        }

    }

    /**
     * Always queries the tb endpoint with act=suggest, whatever mall is chosen. The token follows
     * the same pattern as the search token, built over act, agent_id, keyword and uid.
     */
    private void searchRecommend(String keyword) {
        try {
            if (keyword.equals("")) {
                Toast.makeText(this, R.string.keyword_enter, Toast.LENGTH_SHORT).show();

            } else {


                String time = Long.toString(System.currentTimeMillis() / 1000);
                String md5 = MD5.getMD5("act=suggest&agent_id=" + CommonValues.iAgentId +
                        "&keyword=" + keyword +
                        "&uid=" + CommonValues.iUID +
                        time + CommonValues.tianhanKey);

                OkGo.<String>get(CommonValues.BASEURL + "api/v6/tb")
                        .tag(this)
                        .cacheKey("hotkeyList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("act", "suggest")
                        .params("keyword", "" + keyword)
                        .params("uid", CommonValues.iUID)
                        .params("token", md5)
                        .params("time", time)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    Log.e("onSuccess", response.body());
                                    JSONObject _obj = new JSONObject(response.body());
                                    suggest_data = _obj.getJSONArray("data");
                                    // Each reply gets a fresh adapter. When replies come back out
                                    // of order, the last one to arrive decides both the list and
                                    // suggest_data.
                                    SuggestAdapter1111 suggestAdapter1111 = new SuggestAdapter1111(suggest_data, V5SearchHistoryActivity826.this);
                                    suggestList.setAdapter(suggestAdapter1111);
                                } catch (Exception e) {
                                    Log.e("Exception", e.getMessage());
                                }
                            }

                            @Override
                            public void onError(Response<String> p1) {
                                super.onError(p1);
                            }


                        });
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
