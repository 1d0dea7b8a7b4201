/*
 * Shows a paged product list, either as a two-column grid or a single list, fetched by a signed
 * GET request. It can also show category radio buttons, a brand header strip, a quick-sort bar and
 * a filter popup. onCreate binds views, wires listeners, then initData reads Intent extras, builds
 * the chosen sections and sends the first request. The filter, sort, refresh and load-more
 * handlers change shared query fields (order, current_page, type_index, the two price ranges) and
 * call getCommdityList. That method's callback parses the body into commdityBean and brand and
 * posts INIT_LIST, and the handler rebuilds the screen from product_data. onDestroy cancels
 * requests tagged with this activity and drops queued messages.
 */
package com.ixronor.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.adapter.V5HomepageAdapter;
import com.ixronor.adapter.V5ListAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyGridView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class V5CatergoryActivity218 extends Activity implements OnRefreshLoadMoreListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int INIT_RG = 100;
    /**
     * Message code posted after a response body has been parsed; it is the only case mHandler
     * handles.
     */
    private static final int INIT_LIST = 101;
    private Gson gson;
    private Resources res;
    private boolean is_need_search = false;
    private boolean is_need_filter = false;
    /**
     * These flags come from Intent extras in initData and pick which sections and which of grid or
     * list get built; views and adapters exist only for the chosen branch.
     */
    private boolean is_need_columns = false;
    private boolean is_need_quick_rank = false;
    private boolean is_horizatal = false;
    /**
     * Path appended to CommonValues.BASEURL on every request.
     */
    private String url = "";
    private String title = "";
    /**
     * Sent as a query parameter and also included in the string that the token digest covers.
     */
    private String cate_id = "0";
    /**
     * One-based page number: reset to 1 by refresh, sort and filter confirm, raised by load more,
     * and moved back by one when a request fails.
     */
    private int current_page = 1;
    /**
     * Sort code 1 to 5; changeFastRank maps 1 to the pop label, 2 and 3 to price up and down, 4
     * and 5 to sales up and down.
     */
    private int order = 1;
    private LayoutInflater layoutinflater;
    private ImageButton cursor_close;
    private ImageButton cursor_to_top;
    private ScrollView catergory_scview;
    private TextView catergory_search;
    private View category_fastrank;
    private View catergory_filter;
    private View catergory_hor;
    private RadioGroup catergory_rg;
    private MyGridView product_gridview;
    private MyListView product_listview;
    private RefreshLayout refreshLayout;
    private LinearLayout catergory_container;
    private V5GridAdapter grid_adapter;
    private V5ListAdapter list_adapter;
    /**
     * Categories from the latest response; each becomes a RadioButton whose id and tag are the
     * category id parsed as an integer.
     */
    public List<CommdityBean.Catergory> mCategoryCount;
    private LinearLayout v5_top_container;
    private View btn_back;
    /**
     * Goods gathered across pages; the adapter in use is built on this same list, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<CommdityBean.GoodData> product_data = new ArrayList<>();
    private String keyword = "";
    private PopupWindow popup_filter;
    /**
     * Text of the checked box in the final-price group, or empty; getCommdityList rewrites the
     * scope1000above label to "1000" before sending.
     */
    private String itemfee_final = "";
    private String itemfee_coupon = "";
    /**
     * Concatenated digits of the checked type boxes; for example, checking 1 then 3 gives "13",
     * and unchecking 1 then leaves "3".
     */
    private String type_index = "";
    /**
     * The 17 filter checkboxes, filled once when the popup is first built and indexed by their
     * tag: 0 clears the types, 1 to 4 are types, 5 to 10 are the final-price group, and 11 to 16
     * are the coupon group.
     */
    private ArrayList<CheckBox> checkbox_list = new ArrayList<>();
    private CommdityBean commdityBean;
    private View part_brand;
    private RelativeLayout brand_bg;
    private HorizontalListView brand_list;
    private boolean is_need_brand = false;
    private int brand_bg_height;
    private View search_pop;
    private View search_sales;
    private View search_price;
    private TextView search_pop_text;
    private TextView search_sales_text;
    private TextView search_price_text;
    private View search_price_iv;
    private View search_sales_iv;
    /**
     * Raw JSON of the last response; the brand strip adapter reads data.goods.data from it
     * directly.
     */
    private JSONObject brand;
    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity; returning false from the callback also lets the Handler's own handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case INIT_LIST:
                    try {
                        if (is_need_columns) {
                            mCategoryCount = commdityBean.getData().getCate();
                            int size = mCategoryCount == null ? 0 : mCategoryCount.size();
                            if (mCategoryCount != null && size != 0) {
                                // Old buttons are removed first, so each response rebuilds the
                                // category row instead of adding duplicates.
                                catergory_rg.removeAllViews();
                                // Every category button gets a fixed width of 160 pixels and the
                                // full height of the group.
                                ActionBar.LayoutParams params = new ActionBar.LayoutParams(160, ActionBar.LayoutParams.MATCH_PARENT);
                                for (int i = 0; i < size; i++) {
                                    RadioButton rb = (RadioButton) layoutinflater.inflate(R.layout.item_chongzhi_package_rb, null);
                                    rb.setLayoutParams(params);
                                    rb.setText(mCategoryCount.get(i).getName());
                                    // Integer.valueOf throws on a non-numeric id; the catch below
                                    // then skips the rest of this update, including the list
                                    // refresh.
                                    rb.setTag(Integer.valueOf(mCategoryCount.get(i).getId()));
                                    rb.setId(Integer.valueOf(mCategoryCount.get(i).getId()));
                                    catergory_rg.addView(rb);
                                }
                            }
                        }
                        // Page 1 replaces the list and later pages append; for example, 20 items
                        // on page 1 followed by 10 on page 2 leave 30 rows.
                        if (commdityBean != null && commdityBean.getData().getGoods() != null) {
                            if (commdityBean.getData().getGoods() != null && commdityBean.getData().getGoods().getCurrentPage() == 1) {
                                product_data.clear();
                            }
                            product_data.addAll(commdityBean.getData().getGoods().getData());
                        }
                        // Only the adapter matching is_horizatal was created in initData, so this
                        // test must agree with it.
                        if (is_horizatal) {
                            grid_adapter.setList(product_data);
                        } else {
                            list_adapter.setList(product_data);
                        }

                        // The bottom footer appears once the current page equals the last page,
                        // and it is hidden on every earlier page.
                        if (commdityBean.getData().getCurrentPage() == commdityBean.getData().getLastPage()) {
                            catergory_container.findViewById(R.id.goods_bottom).setVisibility(View.VISIBLE);
                        } else {
                            catergory_container.findViewById(R.id.goods_bottom).setVisibility(View.GONE);
                        }

                        // The background image loads asynchronously; when it arrives, the strip is
                        // set back to the height read in initData.
                        if (is_need_brand) {
                            Glide.with(V5CatergoryActivity218.this)
                                    .load(commdityBean.getData().getPic())
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            brand_bg.setBackground(resource);
                                            brand_bg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, brand_bg_height));
                                        }
                                    });
                            // This adapter is built from the raw JSON, so onItemClick takes brand
                            // rows from commdityBean rather than product_data.
                            brand_list.setAdapter(new V5HomepageAdapter(CommonValues.getActivity(), brand.getJSONObject("data").getJSONObject("goods").getJSONArray("data")));
                        }
                    } catch (Exception ex) {
                        // Any failure here, such as a null data block, a bad id or a missing JSON
                        // key, is printed, and the steps after it are skipped.
                        ex.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Callers set order first; this resets all three labels and both icons to normal, then
     * highlights the one matching order, then reloads from page 1. It needs the quick-rank views,
     * which are bound only when is_need_quick_rank is set.
     */
    private void changeFastRank() {
        search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        switch (order) {
            case 1:
                search_pop_text.setTextColor(res.getColor(R.color.v5_red));
                break;
            case 2:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 3:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            case 4:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 5:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
        }
        current_page = 1;
        product_data.clear();
        getCommdityList();
    }

    /**
     * Dims or restores the whole window: 0.5 while the filter popup is open and 1 once it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);

    }

    private void getCommdityList() {
        try {
            // Turns the open-ended label into "1000" in the field itself, so the digest and the
            // parameters carry the same value.
            if (itemfee_coupon.equals(res.getString(R.string.scope1000above))) {
                itemfee_coupon = "1000";
            }
            if (itemfee_final.equals(res.getString(R.string.scope1000above))) {
                itemfee_final = "1000";
            }
            // Unix time in seconds, sent as the time parameter and appended to the digest input.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The keys appear in alphabetical order; the MD5 digest covers this string plus time
            // and CommonValues.iKey and is sent as token.
            String token = "agent_id="+CommonValues.iAgentId+"&cate_id=" + cate_id + "&itemfee_coupon=" + itemfee_coupon + "&itemfee_final=" + itemfee_final +
                    "&keyword=" + keyword + "&order=" + order + "&page=" + current_page + "&type_index=" + type_index + "&uid=" + CommonValues.iUID;
            String timestamp = time + CommonValues.iKey;
            String md5 = MD5.getMD5(token + timestamp);
            // Tagging with this activity lets onDestroy cancel it, and NO_CACHE sends every call
            // to the network.
            OkGo.<String>get(CommonValues.BASEURL + url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("order", String.valueOf(order))
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", keyword)
                    .params("itemfee_coupon", itemfee_coupon)
                    .params("itemfee_final", itemfee_final)
                    .params("type_index", type_index)
                    .params("uid", CommonValues.iUID)
                    .params("page", current_page)
                    .params("time", time)
                    .params("token", md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                // The same body is parsed twice, once as raw JSON for the brand
                                // strip and once by Gson into commdityBean.
                                brand = new JSONObject(body);
                                commdityBean = gson.fromJson(body, CommdityBean.class);
                                mHandler.sendEmptyMessage(INIT_LIST);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A malformed body moves the page back so the next load more asks
                                // for the same page again; for example, a failed load of page 3
                                // leaves current_page at 2.
                                if (current_page > 1) current_page--;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                            // Network errors roll the page back the same way; page 1 is never
                            // lowered.
                            if (current_page > 1) current_page--;
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before initListener and initData, because both use the fields bound here.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        layoutinflater = LayoutInflater.from(this);
        btn_back = findViewById(R.id.btn_back);
        catergory_search = (TextView) this.findViewById(R.id.catergory_search);
        catergory_filter = this.findViewById(R.id.catergory_filter);
        catergory_hor = this.findViewById(R.id.catergory_hor);
        catergory_rg = (RadioGroup) this.findViewById(R.id.catergory_rg);
        category_fastrank = this.findViewById(R.id.category_fastrank);
        catergory_scview = (ScrollView) this.findViewById(R.id.catergory_scview);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.refreshLayout);
        catergory_container = (LinearLayout) this.findViewById(R.id.catergory_container);
        v5_top_container = (LinearLayout) this.findViewById(R.id.v5_top_container);
        cursor_close = (ImageButton) this.findViewById(R.id.cursor_close);
        cursor_to_top = (ImageButton) this.findViewById(R.id.cursor_to_top);
    }

    private void initListener() {
        catergory_rg.setOnCheckedChangeListener(this);
        catergory_filter.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        cursor_close.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        keyword = intent.getStringExtra("keyword");
        title = intent.getStringExtra("title");
        is_need_filter = intent.getBooleanExtra("is_need_filter", false);
        is_need_columns = intent.getBooleanExtra("is_need_columns", false);
        is_need_quick_rank = intent.getBooleanExtra("is_need_quick_rank", false);
        is_horizatal = intent.getBooleanExtra("is_horizatal", false);
        type_index = intent.getStringExtra("type_index");
        // Null extras become empty strings so the token string and parameters never carry null.
        if (type_index == null) {
            type_index = "";
        }
        if (keyword == null) {
            keyword = "";
        }
        is_need_brand = intent.getBooleanExtra("is_need_brand", false);
        // With is_need_search, the bar shows the keyword in search style and is clickable;
        // otherwise it shows the title as a plain header.
        if (is_need_search) {
            catergory_search.setText(keyword);
            catergory_search.setTextColor(res.getColor(R.color.v5_text_gray));
            catergory_search.setBackgroundResource(R.drawable.bg_search_bar);
            catergory_search.setOnClickListener(this);
        } else {
            catergory_search.setText(title);
            catergory_search.setTextColor(res.getColor(R.color.white));
            catergory_search.setTextSize(20);
        }
        if (is_need_filter) {
            catergory_filter.setVisibility(View.VISIBLE);
        }
        if (is_need_brand) {
            part_brand = layoutinflater.inflate(R.layout.part_brand, null);
            part_brand.setPadding(0, 0, 0, 0);
            brand_bg = (RelativeLayout) part_brand.findViewById(R.id.brand_bg);
            // Height read from the inflated layout params before attaching; the Glide callback
            // reuses it when it sets the background.
            brand_bg_height = brand_bg.getLayoutParams().height;
            brand_list = (HorizontalListView) part_brand.findViewById(R.id.brand_list);
            brand_list.setOnItemClickListener(this);
            catergory_container.addView(part_brand);
        }
        if (is_need_quick_rank) {
            // The quick-sort bar always starts on sort code 1, whatever order was before.
            order = 1;
            category_fastrank.setVisibility(View.VISIBLE);
            search_pop = this.findViewById(R.id.search_pop);
            search_price = this.findViewById(R.id.search_price);
            search_sales = this.findViewById(R.id.search_sales);
            search_pop_text = (TextView) this.findViewById(R.id.search_pop_text);
            search_price_text = (TextView) this.findViewById(R.id.search_price_text);
            search_sales_text = (TextView) this.findViewById(R.id.search_sales_text);
            search_price_iv = this.findViewById(R.id.search_price_iv);
            search_sales_iv = this.findViewById(R.id.search_sales_iv);
            search_pop.setOnClickListener(this);
            search_price.setOnClickListener(this);
            search_sales.setOnClickListener(this);
        }
        if (is_need_filter) {
            catergory_filter.setVisibility(View.VISIBLE);
        }
        if (is_need_columns) {
            catergory_hor.setVisibility(View.VISIBLE);
        }
        // Two columns, each half the screen width in pixels.
        if (is_horizatal) {
            product_gridview = new MyGridView(this);
            product_gridview.setOnItemClickListener(this);
            product_gridview.setLayoutParams(new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            product_gridview.setNumColumns(2);
            product_gridview.setColumnWidth(CommonValues.iWidthPixels / 2);
            catergory_container.addView(product_gridview);
            grid_adapter = new V5GridAdapter(this, product_data, CommonValues.iWidthPixels / 2);
            product_gridview.setAdapter(grid_adapter);
        } else {
            product_listview = new MyListView(this);
            product_listview.setDividerHeight(0);
            product_listview.setOnItemClickListener(this);
            product_listview.setLayoutParams(new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            catergory_container.addView(product_listview);
            list_adapter = new V5ListAdapter(this, product_data);
            product_listview.setAdapter(list_adapter);
        }
        // The footer is added after the product view; the handler toggles its goods_bottom child
        // by the page count.
        catergory_container.addView(layoutinflater.inflate(R.layout.part_goods_bottom, null));
        // First request: page 1 with the filters from the Intent.
        getCommdityList();
    }

    /**
     * The three init steps run in order: views, then listeners, then data and the first request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_v5);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.catergory_filter) {
            // The popup is built lazily on the first filter tap and reused after that, so
            // checkbox_list is filled only once.
            if (popup_filter == null) {
                View conentView = layoutinflater.inflate(R.layout.pop_filter, null);
                conentView.findViewById(R.id.pop_cancel).setOnClickListener(this);
                conentView.findViewById(R.id.pop_confirm).setOnClickListener(this);
                // A height of -1 means match parent, and focusable true lets the popup take input.
                popup_filter = new PopupWindow(conentView, LinearLayout.LayoutParams.WRAP_CONTENT, -1, true);
                //设置动画效果
                popup_filter.setAnimationStyle(R.style.AnimationRightFade);
                popup_filter.setOutsideTouchable(false);
                popup_filter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //设置背景颜色变化
                        backgroundAlpha(1f);
                    }
                });
                // Finds ids filter_0 to filter_16 by name; each box's tag is its index, which the
                // final else branch switches on.
                for (int i = 0; i < 17; i++) {
                    int filter_id = res.getIdentifier("filter_" + i, "id", getPackageName());
                    CheckBox checkBox = (CheckBox) conentView.findViewById(filter_id);
                    checkbox_list.add(checkBox);
                    checkBox.setTag(i);
                    checkBox.setOnClickListener(this);
                }
            }
            backgroundAlpha(0.5f);
            // Opens against the right edge, anchored to the top container.
            popup_filter.showAtLocation((View) v5_top_container, Gravity.RIGHT, 0, 0);
        } else if (v.getId() == R.id.pop_cancel) {
            backgroundAlpha(1f);
            popup_filter.dismiss();
        } else if (v.getId() == R.id.cursor_to_top) {
            catergory_scview.smoothScrollTo(0, 0);
        } else if (v.getId() == R.id.cursor_close) {
            this.finish();
        } else if (v.getId() == R.id.pop_confirm) {
            // Confirm applies the chosen filters by reloading from page 1.
            popup_filter.dismiss();
            backgroundAlpha(1f);
            product_data.clear();
            current_page = 1;
            getCommdityList();
        } else if (v.getId() == R.id.btn_back) {
            this.finish();
        } else if (v.getId() == R.id.search_pop) {
            order = 1;
            changeFastRank();
        } else if (v.getId() == R.id.search_price) {
            // Toggles between 2 and 3; from any other sort code it starts at 2.
            order = order == 2 ? 3 : 2;
            changeFastRank();
        } else if (v.getId() == R.id.search_sales) {
            // Toggles between 4 and 5; from any other sort code it starts at 4.
            order = order == 4 ? 5 : 4;
            changeFastRank();
        } else {
            // Any view reaching this branch is taken to be a filter checkbox carrying an Integer
            // tag.
            int tag = (int) v.getTag();
            switch (tag) {
                case 0:
                    // "All types" unchecks boxes 1 to 4 and clears type_index.
                    for (int i = 1; i < 5; i++) {
                        checkbox_list.get(i).setChecked(false);
                    }
                    type_index = "";
                    break;
                case 1:
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox) v).isChecked()) {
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
                    // Boxes 5 to 10 act like one radio group: checking one unchecks the others,
                    // and box 5 clears the final-price filter.
                    for (int i = 5; i < 11; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    itemfee_final = "";
                    break;
                case 6:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox conferCheckBox = (CheckBox) v;
                    if (conferCheckBox.isChecked()) {
                        // The box's visible text becomes the value sent as itemfee_final.
                        itemfee_final = conferCheckBox.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 7:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox confer7CheckBox = (CheckBox) v;
                    if (confer7CheckBox.isChecked()) {
                        itemfee_final = confer7CheckBox.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 8:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox confer8CheckBox = (CheckBox) v;
                    if (confer8CheckBox.isChecked()) {
                        itemfee_final = confer8CheckBox.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 9:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox confer9CheckBox = (CheckBox) v;
                    if (confer9CheckBox.isChecked()) {
                        itemfee_final = confer9CheckBox.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 10:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox confer10CheckBox = (CheckBox) v;
                    if (confer10CheckBox.isChecked()) {
                        itemfee_final = confer10CheckBox.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 11:
                    // Boxes 11 to 16 form the coupon group and work the same way, with box 11
                    // clearing itemfee_coupon.
                    for (int i = 11; i < 17; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    itemfee_coupon = "";
                    break;
                case 12:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox conper12CheckBox = (CheckBox) v;
                    if (conper12CheckBox.isChecked()) {
                        itemfee_coupon = conper12CheckBox.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;

                case 13:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox conper13CheckBox = (CheckBox) v;
                    if (conper13CheckBox.isChecked()) {
                        itemfee_coupon = conper13CheckBox.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
                case 14:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox conper14CheckBox = (CheckBox) v;
                    if (conper14CheckBox.isChecked()) {
                        itemfee_coupon = conper14CheckBox.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
                case 15:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox conper15CheckBox = (CheckBox) v;
                    if (conper15CheckBox.isChecked()) {
                        itemfee_coupon = conper15CheckBox.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
                case 16:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag) {
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    CheckBox conper16CheckBox = (CheckBox) v;
                    if (conper16CheckBox.isChecked()) {
                        itemfee_coupon = conper16CheckBox.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes product_data directly because both adapters are built on this same list
        // and no header rows are added; the brand strip shows the goods of the last response.
        CommdityBean.GoodData goodData = parent == brand_list ? commdityBean.getData().getGoods().getData().get(position) : product_data.get(position);
        // Copies the chosen item's fields into extras for the detail screen.
        Intent intent = new Intent(this, V5SpecialCommdityDetailActivity218.class);
        intent.putExtra("itemid", goodData.getItemid());
        intent.putExtra("item_type", goodData.getItem_type());
        intent.putExtra("itemfee", goodData.getItemfee());
        intent.putExtra("itemfee2", goodData.getItemfee2());
        intent.putExtra("itemfee3", goodData.getItemfee3());
        intent.putExtra("itempic", goodData.getItempic());
        intent.putExtra("title", goodData.getTitle());
        intent.putExtra("itemmsell", goodData.getItemmsell());
        intent.putExtra("good_id", goodData.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Drops shown rows at once and restarts from page 1.
        product_data.clear();
        current_page = 1;
        getCommdityList();
        // Ends the refresh animation after 2000 ms, whether or not the request has finished.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Stops the load indicator at once; new rows arrive later through the handler.
        refreshLayout.finishLoadMore();
        // Stops at the last page; for example, with lastPage 3 and current_page 3 nothing is sent.
        // Before the first response commdityBean is null, so the page just advances.
        if (commdityBean != null && commdityBean.getData() != null && current_page >= commdityBean.getData().getLastPage())
            return;
        current_page++;
        getCommdityList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight and removes queued INIT_LIST messages, so no callback
        // touches views after destruction.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }

}
