/*
 * Shows a paged product listing, either as a two-column grid or as a single list, and the intent
 * extras that start it choose which optional parts appear. getCommdityList sends the current query
 * fields as a signed GET request. On success it parses the body twice and sends INIT_LIST to
 * mHandler, which appends the page to product_data, updates the adapter and footer, and may
 * rebuild the category radio buttons and the brand header. Filter checkboxes, quick-rank buttons,
 * pull-to-refresh and load-more all change the shared query fields (order, type_index,
 * itemfee_final, itemfee_coupon, current_page) and then fetch again. onCreate must call initView
 * before initListener and initData, because both use the views and fields that initView assigns.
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
import com.lzy.okgo.request.GetRequest;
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

public class V5CatergoryActivity extends Activity implements OnRefreshLoadMoreListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Maps each response body onto CommdityBean; created in initView, so nothing may parse before
     * initView runs.
     */
    private Gson gson;
    private Resources res;
    private View btn_back, catergory_filter, catergory_hor, category_fastrank;
    private TextView catergory_search, search_pop_text, search_sales_text, search_price_text;
    private ScrollView catergory_scview;
    private RadioGroup catergory_rg;
    /**
     * Category list from the latest response, filled only when is_need_columns is set; each entry
     * becomes one radio button.
     */
    public List<CommdityBean.Catergory> mCategoryCount;
    private static final int INIT_RG = 100;
    /**
     * Message code mHandler handles after a response body has been parsed into commdityBean and
     * brand.
     */
    private static final int INIT_LIST = 101;
    private LayoutInflater layoutinflater;
    /**
     * Built on the first filter click and reused after that, so its checkboxes and checkbox_list
     * are bound only once.
     */
    private PopupWindow popup_filter;
    private MyListView product_listview;
    private MyGridView product_gridview;
    private LinearLayout catergory_container, v5_top_container;
    private V5ListAdapter list_adapter;
    private V5GridAdapter grid_adapter;
    private RefreshLayout refreshLayout;
    private View search_pop, search_price, search_sales;
    private View search_price_iv, search_sales_iv;
    private ImageButton cursor_close, cursor_to_top;
    private boolean is_need_search = false;
    private boolean is_need_filter = false;
    private boolean is_need_columns = false;
    private boolean is_need_quick_rank = false;
    /**
     * Chooses grid or list, and only the matching adapter is created: grid_adapter when true,
     * list_adapter when false. The other one stays null.
     */
    private boolean is_horizatal = false;
    /**
     * Path appended to CommonValues.BASEURL for every product request; taken from the "url" extra.
     */
    private String url = "";
    private String title = "";
    /**
     * Sent both as a request parameter and inside the signed string.
     */
    private String cate_id = "0";
    /**
     * One-based page requested next. Load-more increments it, and a failed or unparseable response
     * rolls it back, but never below 1.
     */
    private int current_page = 1;
    /**
     * Quick-rank code. 1 highlights search_pop, 2 and 3 mark price with the up and down icons, and
     * 4 and 5 mark sales the same way.
     */
    private int order = 1;
    /**
     * The one list shared with whichever adapter exists. Pages accumulate in it, and it is cleared
     * whenever a query restarts at page 1.
     */
    private List<CommdityBean.GoodData> product_data = new ArrayList<>();
    private String keyword = "";
    /**
     * Label text of the checked box in the filter group for tags 6 to 10, or "" when none is
     * checked.
     */
    private String itemfee_final = "";
    /**
     * Label text of the checked box in the filter group for tags 12 to 16, or "" when none is
     * checked.
     */
    private String itemfee_coupon = "";
    /**
     * Digits 1 to 4 of the checked type boxes, in the order they were checked. For example,
     * checking 3 and then 1 gives "31".
     */
    private String type_index = "";
    /**
     * Index i holds the checkbox with view id filter_i, and its tag is also i, so the tag of a
     * clicked box indexes this list directly.
     */
    private ArrayList<CheckBox> checkbox_list = new ArrayList<>();
    /**
     * Latest successfully parsed response; mHandler, onItemClick and onLoadMore all read it.
     */
    private CommdityBean commdityBean;
    private boolean is_need_brand = false;
    private View part_brand;
    private RelativeLayout brand_bg;
    private HorizontalListView brand_list;
    /**
     * The same latest response as a raw JSONObject, used only to feed the brand row its goods
     * array.
     */
    private JSONObject brand;
    /**
     * Height of brand_bg taken from its layout at inflate time, reapplied when the brand picture
     * arrives.
     */
    private int brand_bg_height;

    /**
     * Resets all three labels and both icons to normal, then highlights only the one matching
     * order; an order outside 1 to 5 leaves all of them normal. Tapping price twice, for example,
     * goes 2 then 3, so the price label turns red with the down icon.
     */
    private void changeFastRank(){
        search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));

        search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));

        switch (order){
            case 1:{
                search_pop_text.setTextColor(res.getColor(R.color.v5_red));
                break;
            }
            case 2:{
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            }
            case 3:{
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            }
            case 4:{
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            }
            case 5:{
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            }
        }
        // Restarts at page 1 with an empty list so results under the new order replace the old
        // ones instead of being appended.
        current_page = 1;
        product_data.clear();
        getCommdityList();
    }

    /**
     * Dims the whole window while the filter popup is open (0.5) and restores it (1.0) on cancel,
     * confirm or dismiss.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void getCommdityList(){
        try{
            // A price filter equal to the scope1000above resource string is replaced by "1000"
            // before it is signed and sent. The field keeps the replaced value for later calls.
            if(itemfee_coupon.equals(res.getString(R.string.scope1000above))){
                itemfee_coupon = "1000";
            }
            if(itemfee_final.equals(res.getString(R.string.scope1000above))){
                itemfee_final = "1000";
            }
            // Unix time in seconds; the same string is both signed and sent as "time".
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string lists the query pairs in alphabetical key order, then appends the
            // time and CommonValues.iKey with no separator. With defaults it begins
            // "agent_id=…&cate_id=0&itemfee_coupon=&itemfee_final=&keyword=&order=1&page=1&type_index=".
            // Any parameter added or changed below must be changed here too, or the token will not
            // match the sent values.
            String key = "agent_id=" + CommonValues.iAgentId
                    + "&cate_id=" + cate_id
                    + "&itemfee_coupon=" + itemfee_coupon
                    + "&itemfee_final=" + itemfee_final
                    + "&keyword=" + keyword
                    + "&order=" + order
                    + "&page=" + current_page
                    + "&type_index=" + type_index
                    + time
                    + CommonValues.iKey;
            String token = MD5.getMD5(key);
            // The tag lets onDestroy cancel every request this activity started. With
            // CacheMode.NO_CACHE each call goes to the network.
            GetRequest<String> stringGetRequest = OkGo.<String>get(CommonValues.BASEURL + url)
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
                    .params("page", current_page)
                    .params("time", time)
                    .params("token", token);
            // The body is parsed once into a JSONObject for the brand row and once into
            // CommdityBean. If either parse throws, INIT_LIST is never sent and the page number is
            // rolled back, so the next load-more asks for the same page again.
            stringGetRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String json = response.body();
                        brand = new JSONObject(json);
                        commdityBean = gson.fromJson(json, CommdityBean.class);
                        mHandler.sendEmptyMessage(INIT_LIST);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Page 1 is never decremented, so a failed first request keeps
                        // current_page at 1.
                        if(current_page>1){
                            current_page--;
                        }
                    }
                }
                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String json = response.body();
                    if(current_page>1){
                        current_page--;
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Assigns gson, res, the inflater and the fixed views. Every later method depends on these, so
     * this must run first.
     */
    private void initView(){
        gson = new Gson();
        res = getResources();
        layoutinflater = LayoutInflater.from(this);
        btn_back = findViewById(R.id.btn_back);
        catergory_search = findViewById(R.id.catergory_search);
        catergory_filter = findViewById(R.id.catergory_filter);
        catergory_hor = findViewById(R.id.catergory_hor);
        catergory_rg = findViewById(R.id.catergory_rg);
        category_fastrank = findViewById(R.id.category_fastrank);

        catergory_scview = findViewById(R.id.catergory_scview);
        refreshLayout = findViewById(R.id.refreshLayout);
        catergory_container = findViewById(R.id.catergory_container);
        v5_top_container = findViewById(R.id.v5_top_container);
        cursor_close = findViewById(R.id.cursor_close);
        cursor_to_top = findViewById(R.id.cursor_to_top);
    }
    /**
     * Registers this activity as the handler for the radio group, buttons and refresh layout. The
     * views must already be assigned by initView.
     */
    private void initListener(){
        catergory_rg.setOnCheckedChangeListener(this);
        catergory_filter.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        cursor_close.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);

        refreshLayout.setOnRefreshLoadMoreListener(this);
    }
    /**
     * Reads the configuration extras, builds the optional header, the product view and the footer
     * into catergory_container in that order, then requests page 1.
     */
    private void initData(){
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        keyword = intent.getStringExtra("keyword");
        title = intent.getStringExtra("title");
        // The filter, horizontal and quick-rank flags can arrive as booleans or as the string
        // "true". The string form can only turn a flag on. is_need_columns and is_need_brand are
        // read only as booleans.
        is_need_filter = intent.getBooleanExtra("is_need_filter", false);
        is_need_columns = intent.getBooleanExtra("is_need_columns", false);
        is_need_quick_rank = intent.getBooleanExtra("is_need_quick_rank", false);
        is_horizatal = intent.getBooleanExtra("is_horizatal", false);
        type_index = intent.getStringExtra("type_index");
        try{
            if("true".equals(intent.getStringExtra("is_need_filter"))){
                is_need_filter = true;
            }
            if("true".equals(intent.getStringExtra("is_horizatal"))){
                is_horizatal = true;
            }
            if("true".equals(intent.getStringExtra("is_need_quick_rank"))){
                is_need_quick_rank = true;
            }
        }catch (Exception ex){

        }
        // Missing extras become "", so the signed string contains an empty value rather than
        // "null", and the replace calls in onClick operate on a real string.
        if(type_index==null){
            type_index = "";
        }
        if(keyword==null){
            keyword = "";
        }
        is_need_brand = intent.getBooleanExtra("is_need_brand", false);

        // Search mode shows the keyword in a search-bar style and makes it clickable; otherwise
        // the bar shows the title as a large white heading.
        if(is_need_search){
            catergory_search.setText(keyword);
            catergory_search.setTextColor(res.getColor(R.color.v5_text_gray));
            catergory_search.setBackgroundResource(R.drawable.bg_search_bar);
            catergory_search.setOnClickListener(this);
        }else{
            catergory_search.setText(title);
            catergory_search.setTextColor(res.getColor(R.color.white));
            catergory_search.setTextSize(20);
        }
        if(is_need_filter){
            catergory_filter.setVisibility(View.VISIBLE);
        }
        // The brand header is added to the container before the product view, so it sits above the
        // products. Its saved height is reused when the image loads.
        if(is_need_brand){
            part_brand = layoutinflater.inflate(R.layout.part_brand, null);
            part_brand.setPadding(0, 0, 0, 0);
            brand_bg = part_brand.findViewById(R.id.brand_bg);
            brand_bg_height = brand_bg.getLayoutParams().height;
            brand_list = part_brand.findViewById(R.id.brand_list);
            brand_list.setOnItemClickListener(this);
            catergory_container.addView(part_brand);
        }
        // The quick-rank views are only looked up when enabled. changeFastRank reads them, so it
        // can only be reached through these three buttons.
        if(is_need_quick_rank){
            order = 1;
            category_fastrank.setVisibility(View.VISIBLE);
            search_pop = findViewById(R.id.search_pop);
            search_price = findViewById(R.id.search_price);
            search_sales = findViewById(R.id.search_sales);
            search_pop_text = findViewById(R.id.search_pop_text);
            search_price_text = findViewById(R.id.search_price_text);
            search_sales_text = findViewById(R.id.search_sales_text);
            search_price_iv = findViewById(R.id.search_price_iv);
            search_sales_iv = findViewById(R.id.search_sales_iv);

            search_pop.setOnClickListener(this);
            search_price.setOnClickListener(this);
            search_sales.setOnClickListener(this);
        }
        if(is_need_filter){
            catergory_filter.setVisibility(View.VISIBLE);
        }
        if(is_need_columns){
            catergory_hor.setVisibility(View.VISIBLE);
        }
        // Two columns, each half the screen width, with the same half width passed to the grid
        // adapter for sizing items.
        if(is_horizatal){
            product_gridview = new MyGridView(this);
            product_gridview.setOnItemClickListener(this);
            product_gridview.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            product_gridview.setNumColumns(2);
            product_gridview.setColumnWidth(CommonValues.iWidthPixels / 2);
            catergory_container.addView(product_gridview);
            grid_adapter = new V5GridAdapter(this, product_data, CommonValues.iWidthPixels / 2);
            product_gridview.setAdapter(grid_adapter);
        }
        else{
            product_listview = new MyListView(this);
            product_listview.setDividerHeight(0);
            product_listview.setOnItemClickListener(this);
            product_listview.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            catergory_container.addView(product_listview);
            list_adapter = new V5ListAdapter(this, product_data);
            product_listview.setAdapter(list_adapter);
        }
        // The footer is added last, below the products; mHandler toggles its goods_bottom view to
        // mark the end of the results.
        catergory_container.addView(layoutinflater.inflate(R.layout.part_goods_bottom, null));
        getCommdityList();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_v5);
        initView();
        initListener();
        initData();
    }

    /**
     * Cancels in-flight requests tagged with this activity and drops any queued INIT_LIST, so no
     * callback touches views after destroy.
     */
    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Dispatches on view id. Any view not matched by id is treated as a filter checkbox and
     * handled through its integer tag.
     */
    @Override
    public void onClick(View v) {
        int btn_id = v.getId();
        if(btn_id==R.id.catergory_filter){
            if(popup_filter==null){
                View popupview = layoutinflater.inflate(R.layout.pop_filter, null);
                popupview.findViewById(R.id.pop_cancel).setOnClickListener(this);
                popupview.findViewById(R.id.pop_confirm).setOnClickListener(this);
                popup_filter = new PopupWindow(popupview,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                        true);
                popup_filter.setAnimationStyle(R.style.AnimationRightFade);
                popup_filter.setOutsideTouchable(false);
                popup_filter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                // Binds filter_0 to filter_16 from the popup layout by resource name, setting each
                // tag to its index and appending each to checkbox_list in the same order.
                for (int i=0;i<17;i++){
                    int id = res.getIdentifier("filter_" + i, "id", getPackageName());
                    CheckBox filter = popupview.findViewById(id);
                    checkbox_list.add(filter);
                    filter.setTag(i);
                    filter.setOnClickListener(this);
                }
            }
            // Dims first and then shows the popup at the right edge; the dismiss listener restores
            // full opacity.
            backgroundAlpha(0.5f);
            popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT, 0, 0);
        }
        else if(btn_id==R.id.pop_cancel){
            // Cancel only closes the popup. Checkbox clicks have already changed the filter
            // fields, so those values still apply to the next request.
            backgroundAlpha(1.0f);
            popup_filter.dismiss();
        }
        else if(btn_id==R.id.cursor_to_top){
            catergory_scview.smoothScrollTo(0, 0);
        }
        else if(btn_id==R.id.cursor_close){
            finish();
        }
        else if(btn_id==R.id.pop_confirm){
            // Applies the current filter fields by clearing the list and requesting page 1. Filter
            // clicks on their own never fetch.
            popup_filter.dismiss();
            backgroundAlpha(1.0f);
            product_data.clear();
            current_page = 1;
            getCommdityList();
        }
        else if(btn_id==R.id.btn_back){
            finish();
        }
        else if(btn_id==R.id.search_pop){
            order = 1;
            changeFastRank();
        }
        else if(btn_id==R.id.search_price){
            // Price toggles between 2 and 3; from any other order it starts at 2. For example, 1
            // goes to 2, then 3, then back to 2.
            order = order==2?3:2;
            changeFastRank();
        }
        else if(btn_id==R.id.search_sales){
            // Sales works the same way with 4 and 5: from any other order the first tap gives 4.
            order = order==4?5:4;
            changeFastRank();
        }
        else{//点击过滤条件
            // Tag groups: 0 clears the type group; 1 to 4 toggle type digits; 5 to 10 are a single
            // choice for itemfee_final, where 5 clears it; 11 to 16 are the same for
            // itemfee_coupon, where 11 clears it.
            int tag = (Integer)v.getTag();
            switch (tag){
                case 0:{

                    // Unchecks boxes 1 to 4 and empties type_index, which means no type
                    // restriction.
                    for(int i=1;i<5;i++){
                        checkbox_list.get(i).setChecked(false);
                    }
                    type_index = "";
                    break;
                }
                case 1:{
                    checkbox_list.get(0).setChecked(false);
                    // Checking any type box unchecks box 0 and appends its digit; unchecking
                    // removes that digit. For example, "21" becomes "1" once box 2 is unchecked.
                    if (((CheckBox)v).isChecked()){
                        type_index += "1";
                    }else{
                        type_index = type_index.replace("1", "");
                    }
                    break;
                }
                case 2:{
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox)v).isChecked()){
                        type_index += "2";
                    }else{
                        type_index = type_index.replace("2", "");
                    }
                    break;
                }
                case 3:{
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox)v).isChecked()){
                        type_index += "3";
                    }else{
                        type_index = type_index.replace("3", "");
                    }
                    break;
                }
                case 4:{
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox)v).isChecked()){
                        type_index += "4";
                    }else{
                        type_index = type_index.replace("4", "");
                    }
                    break;
                }
                case 5:{
                    // The loop skips the clicked box itself and unchecks the others in 5 to 10,
                    // and box 5 then empties itemfee_final.
                    for(int i=5;i<11;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    itemfee_final = "";
                    break;
                }
                case 6:{
                    for(int i=5;i<11;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    // Only one box in the group stays checked. Its label text becomes the value as
                    // is, and is turned into "1000" only if it equals the scope1000above string.
                    if(((CheckBox)v).isChecked()){
                        itemfee_final = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_final = "";
                    }
                    break;
                }
                case 7:{
                    for(int i=5;i<11;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_final = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_final = "";
                    }
                    break;
                }
                case 8:{
                    for(int i=5;i<11;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_final = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_final = "";
                    }
                    break;
                }
                case 9:{
                    for(int i=5;i<11;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_final = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_final = "";
                    }
                    break;
                }
                case 10:{
                    for(int i=5;i<11;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_final = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_final = "";
                    }
                    break;
                }
                case 11:{
                    // Same single-choice rule for the coupon group, 11 to 16, with box 11 meaning
                    // no coupon filter.
                    for(int i=11;i<17;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    itemfee_coupon = "";
                    break;
                }
                case 12:{
                    for(int i=11;i<17;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    // Stores the label of the checked coupon box, or "" if the tap unchecked it.
                    if(((CheckBox)v).isChecked()){
                        itemfee_coupon = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_coupon = "";
                    }
                    break;
                }
                case 13:{
                    for(int i=11;i<17;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_coupon = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_coupon = "";
                    }
                    break;
                }
                case 14:{
                    for(int i=11;i<17;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_coupon = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_coupon = "";
                    }
                    break;
                }
                case 15:{
                    for(int i=11;i<17;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_coupon = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_coupon = "";
                    }
                    break;
                }
                case 16:{
                    for(int i=11;i<17;i++){
                        if(i!=tag){
                            checkbox_list.get(i).setChecked(false);
                        }
                    }
                    if(((CheckBox)v).isChecked()){
                        itemfee_coupon = ((CheckBox)v).getText().toString();
                    }else{
                        itemfee_coupon = "";
                    }
                    break;
                }
            }
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Handles INIT_LIST after each successful parse. Any exception aborts the rest of the update
     * silently, so one failing step skips every step after it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try{
                switch (msg.what) {
                    case INIT_LIST:{
                        // The radio group is rebuilt from scratch on every response, with buttons
                        // 160 px wide. Each button uses the category id as both view id and tag,
                        // so a non-numeric id throws here and skips the list update below.
                        if(is_need_columns){
                            mCategoryCount = commdityBean.getData().getCate();
                            int iSize = mCategoryCount == null ? 0 : mCategoryCount.size();
                            if (mCategoryCount != null && iSize != 0) {
                                catergory_rg.removeAllViews();
                                ActionBar.LayoutParams params;
                                params = new ActionBar.LayoutParams(160, ActionBar.LayoutParams.MATCH_PARENT);
                                for(int i=0;i<iSize;i++){
                                    RadioButton rBtn = (RadioButton)layoutinflater.inflate(R.layout.item_chongzhi_package_rb, null);
                                    rBtn.setLayoutParams(params);
                                    rBtn.setText(mCategoryCount.get(i).getName());
                                    rBtn.setTag(Integer.valueOf(mCategoryCount.get(i).getId()));
                                    rBtn.setId(Integer.valueOf(mCategoryCount.get(i).getId()));
                                    catergory_rg.addView(rBtn);
                                }
                            }
                        }
                        if(commdityBean!=null){
                            if(commdityBean.getData().getGoods()!=null){
                                // A response for page 1 replaces the list; later pages are
                                // appended. For example, a 20-item page 1 followed by a 20-item
                                // page 2 shows 40 items.
                                if(commdityBean.getData().getGoods().getCurrentPage()==1){
                                    product_data.clear();
                                }
                                product_data.addAll(commdityBean.getData().getGoods().getData());
                            }
                        }
                        // Only the adapter matching is_horizatal exists, so this branch must
                        // follow the same flag used in initData.
                        if(is_horizatal){
                            grid_adapter.setList(product_data);
                        }
                        else{
                            list_adapter.setList(product_data);
                        }
                        // Shows the end-of-results footer once the response's current page equals
                        // its last page, and hides it otherwise.
                        if(commdityBean.getData().getCurrentPage()== commdityBean.getData().getLastPage()){
                            catergory_container.findViewById(R.id.goods_bottom).setVisibility(View.VISIBLE);
                        }
                        else{
                            catergory_container.findViewById(R.id.goods_bottom).setVisibility(View.GONE);
                        }
                        // The brand picture loads asynchronously; when it is ready it becomes
                        // brand_bg's background and the saved height is reapplied. The brand row
                        // is filled at once from the raw goods array of this same response.
                        if(is_need_brand) {
                            Glide.with(V5CatergoryActivity.this)
                                    .load(commdityBean.getData().getPic())
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                            brand_bg.setBackground(resource);
                                            brand_bg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, brand_bg_height));
                                        }
                                    });
                            brand_list.setAdapter(new V5HomepageAdapter(CommonValues.getActivity(), brand.getJSONObject("data").getJSONObject("goods").getJSONArray("data")));
                        }
                        break;
                    }
                }
            }catch (Exception ex){
            }
            return false;
        }
    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes product_data directly, because the brand header and footer are separate
        // children of the container, not list headers. The brand row shows only the goods of the
        // last response, so its position indexes those.
        CommdityBean.GoodData good = parent == brand_list
                ? commdityBean.getData().getGoods().getData().get(position)
                : product_data.get(position);
        Intent intent = new Intent(this, V5SpecialCommdityDetailActivity.class);
        intent.putExtra("itemid", good.getItemid());
        intent.putExtra("item_type", good.getItem_type());
        intent.putExtra("itemfee", good.getItemfee());
        intent.putExtra("itemfee2", good.getItemfee2());
        intent.putExtra("itemfee3", good.getItemfee3());
        intent.putExtra("itempic", good.getItempic());
        intent.putExtra("title", good.getTitle());
        intent.putExtra("itemmsell", good.getItemmsell());
        intent.putExtra("good_id", good.getId());
        startActivity(intent);
    }

    /**
     * Restarts at page 1. The refresh indicator is closed after a 2000 ms delay, whatever happens
     * to the request.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        product_data.clear();
        current_page = 1;
        getCommdityList();
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The indicator is closed at once. Nothing is fetched if the last response says
        // current_page has already reached the last page; for example, with lastPage 3 and
        // current_page 3 the call returns early.
        refreshLayout.finishLoadMore();
        if(commdityBean!=null && commdityBean.getData()!=null
                && current_page>=commdityBean.getData().getLastPage()){
            return;
        }
        // Before any response has been parsed, commdityBean is null, so the check passes and the
        // next page is requested.
        current_page++;
        getCommdityList();
    }
}
