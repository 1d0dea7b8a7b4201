/*
 * Lets the user create or edit a delivery address (name, phone, street text, a province/city/area
 * choice and a default flag) and posts it to a server. onCreate runs initView, initListener and
 * initData in that order. The first finds the views, the second hangs click handlers on them, and
 * the third prefills the form and loads the province list. Tapping the region text opens a popup
 * with three spinners whose selections chain requests through getProvince, filling the city list
 * and then the area list. Confirm copies the chosen ids into province_id, city_id and area_id,
 * which submit checks before uploadAddress runs. Requests are signed with an MD5 token built from
 * name=value pairs, a seconds timestamp and a key from CommonValues, and collect, charge and
 * countdown results come back through mHandler.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for clicks, radio changes, text edits, spinner selections
 * and grid item clicks, so each callback branches on the view or spinner id to tell its sources
 * apart.
 */
public class SelfMallAddressDetail314 extends Activity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener, TextWatcher,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Message codes handled by mHandler. Besides these five, the handler also acts on the raw
     * codes 3, 6 and 7.
     */
    private static final int INIT_LIST = 100;
    private static final int ADD_TO_STOCK = 101;
    private static final int CANCEL_STOCK = 102;
    private static final int INIT_AREA = 104;
    private static final int INIT_CITY = 103;
    private Resources res;
    private Gson gson;

    private String name;
    private String phone;
    private String address;
    private String color;
    private String title;
    private LayoutInflater layoutinflater;
    private Dialog show;
    private Dialog hongbao;
    private CommdityDetailBean commdityDetailBean;
    private String taobao_url="";
    private LinearLayout detail_container;
    private RelativeLayout detail_countdown;
    private RadioGroup rg_guige;
    private RadioGroup rg_color;
    private ImageButton mBtn_back;
    private TextView add_to_stock;
    /**
     * Collect state for the item: 0 makes the add_to_stock click call addToStock, and any other
     * value makes it call cancelStock. mHandler sets it after each reply.
     */
    private int is_collect=0;
    protected CommdityDetailBean commdityBean;
    private TextView commdity_detail_title_tv;
    private TextView commdity_detail_price_tv;
    private TextView commdity_detail_actual_price;
    private TextView commdity_detail_sales_tv;
    private WebView commdity_detail;
    private String itemid;
    private String good_id;
    private int order_from;
    private int id_2;
    private Button commdity_detail_buy_tv;
    private TextView commdity_detail_discount_tv;
    private BigDecimal discount;
    private ImageView commdity_detail_color_iv;
    private ImageView commdity_detail_item_label;
    private CommdityBean similar;
    private V5GridAdapter similar_adapter;
    private int item_type;
    private TextView confirm_item_name;
    private EditText confirm_quantity;
    private TextView confirm_price;
    private TextView confirm_total_price;
    private TextView confirm_rate;
    private TextView confirm_fee;
    private TextView confirm_total_amount;
    private TextView confirm_weight;
    private TextView confirm_item_color;
    private ImageView confirm_pic;
    private String quantity;
    private TextView confirm_shipping;
    private EditText exchange_quantity;
    private TextView amount_hint;
    private TextView hongbao_hint;
    private String itemmsell;
    /**
     * Chosen exchange method: 0 is set by the exchange_huafei click or radio id, and 1 by
     * exchange_cash or any other checked radio id.
     */
    private int method=0;
    private ImageView huafei_hint;
    private ImageView cash_hint;
    private EditText confirm_msg;
    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    private TextView countdown_mill;
    /**
     * Countdown values read only by mHandler: seconds by message 6, and mills by message 7, which
     * wraps it back to 9 once it drops below 0.
     */
    private long seconds;
    private int mills;
    private EditText detail_phone;
    private EditText detail_address;
    private EditText detail_name;
    private PopupWindow pop_exchange;
    private Spinner exchange_province_choose;
    private Spinner exchange_city_choose;
    private Spinner exchange_area_choose;
    private TextView detail_province;
    private View detail_mother_container;
    /**
     * The region lists start as empty arrays rather than null, so building the popup before the
     * provinces arrive gives an empty spinner instead of an exception.
     */
    private JSONArray province_data = new JSONArray();
    private JSONArray city_data = new JSONArray();
    private JSONArray area_data = new JSONArray();
    private String spec;
    private Switch address_setdefault;
    private String quantity3;
    private JSONObject product_data;
    /**
     * 0 means a new address. initData replaces it with the id extra when editing, and
     * uploadAddress always sends it as the id parameter.
     */
    int address_id=0;
    /**
     * A value of 0 marks a level as unset. These three change only in initData and on popup
     * confirm, and btn_submit refuses to upload while any of them is still 0.
     */
    private int province_id=0;
    private int city_id=0;
    private int area_id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById in initView looks in this layout, so it must be set before initView
        // runs.
        setContentView(R.layout.activity_new_address);

        // initView must come first: initListener and initData both dereference detail_province and
        // the form fields that it assigns.
        initView();
        initListener();
        initData();
    }


    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        detail_province.setOnClickListener(this);
    }

    /**
     * Prefills the form only when the intent carries an "address" extra, then always starts the
     * address query and the province load.
     */
    @SuppressLint("StringFormatInvalid")
    private void initData(){
        Intent intent=getIntent();
        try{
            if(intent.hasExtra("address")){
                // The ids arrive as strings. If any is missing or not a number, Integer.valueOf
                // throws and the empty catch silently skips every later prefill step, leaving
                // fields already set as they are.
                address_id = Integer.valueOf(intent.getStringExtra("id"));
                name=intent.getStringExtra("name");
                phone=intent.getStringExtra("mobile");
                address=intent.getStringExtra("address");
                area_id = Integer.valueOf(intent.getStringExtra("area"));
                city_id = Integer.valueOf(intent.getStringExtra("city"));
                province_id = Integer.valueOf(intent.getStringExtra("province"));

                // The three region names are joined with no separator, the same way
                // exchange_confirm builds this text, so the two paths give identical labels.
                detail_province.setText(intent.getStringExtra("province_name")+intent.getStringExtra("city_name")+intent.getStringExtra("area_name"));
                detail_name.setText(name);
                detail_phone.setText(phone);
                // uploadAddress sends the region label followed by the street, so the stored
                // address starts with the label. Removing the label recovers the street: label
                // "PCA" and stored "PCA 5 Road" give " 5 Road". String.replace removes every
                // occurrence of the label, not just the leading one.
                detail_address.setText(address.replace(detail_province.getText().toString(),""));
                // Only a "default" extra equal to 1 turns the switch on. Any other number leaves
                // it in its layout state.
                if(Integer.valueOf(intent.getStringExtra("default")) == 1){
                    address_setdefault.setChecked(true);
                }
            }
        }catch (Exception e){
        }

        // Both requests run asynchronously and independently. Their replies may arrive in any
        // order relative to each other and to the user opening the popup.
        getAddress();
        getProvince(0, 1);


    }

    /**
     * Shared loader for all three region levels: parent_id selects whose children are listed (0
     * for the top level), and type picks which array and spinner receive the result.
     */
    private void getProvince(int parent_id, final int type) {
        try{
            // The timestamp is in whole seconds and goes into both the token and the time
            // parameter, so the two must come from this one value.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the parameters written as act, agent_id, parent_id pairs
            // followed directly by the time and the key. For a top-level load the hashed text
            // begins "act=gaincity&agent_id=" and ends "&parent_id=0" plus the time and key.
            String token = MD5.getMD5("act=gaincity&agent_id=" + CommonValues.iAgentId + "&parent_id=" + parent_id +
                    time + CommonValues.tianhanKey);
            // With CacheMode.NO_CACHE the cache key is neither read nor written, so sharing
            // "commdityList" with the other requests has no effect.
            OkGo.<String>post(CommonValues.ADVERTISEURL+"/dist/user.user/query")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("parent_id",parent_id)
                    .params("act","gaincity")
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String js = response.body();
                            try {
                                JSONObject jo = new JSONObject(js);
                                int code = jo.getInt("code");
                                // Any other code, and any reply without a numeric code, leaves the
                                // arrays and spinners as they were.
                                if(code == 3000){
                                    // type 1 stores the provinces and rebinds the province spinner
                                    // if the popup has already been built. Types 2 and 3 rebind
                                    // the city or area spinner at once.
                                    switch(type){
                                        case 1:
                                            province_data = jo.getJSONArray("data");
                                            // The province reply can arrive before the popup is
                                            // ever built. In that case only province_data is
                                            // stored, and onClick binds it when the popup is
                                            // created.
                                            if(exchange_province_choose != null){
                                                exchange_province_choose.setAdapter(cheateAdapter(province_data));
                                            }
                                            break;
                                        case 2:
                                            city_data = jo.getJSONArray("data");
                                            String msg = jo.getString("msg");
                                            // Types 2 and 3 are requested only from onItemSelected
                                            // on the province and city spinners, so the popup and
                                            // these spinners already exist when the reply lands.
                                            exchange_city_choose.setAdapter(cheateAdapter(city_data));
                                            break;
                                        case 3:
                                            area_data = jo.getJSONArray("data");
                                            exchange_area_choose.setAdapter(cheateAdapter(area_data));
                                            break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String js = response.body();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }


    /**
     * Finds the form views once and keeps them in fields. initListener, initData and onClick all
     * rely on these being non-null.
     */
    private void initView(){
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        detail_province = (TextView)findViewById(R.id.detail_province);
        detail_name= (EditText)findViewById(R.id.detail_name);
        detail_phone= (EditText)findViewById(R.id.detail_phone);
        detail_address= (EditText)findViewById(R.id.detail_address);
        detail_mother_container = findViewById(R.id.detail_mother_container);
        address_setdefault = (Switch)findViewById(R.id.address_setdefault);

    }



    @Override
    public void onClick(View v) {
        // One handler serves the form buttons, the region popup buttons and the ids of the
        // collect, exchange and dialog views.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.detail_province:
                try{
                    // The popup is built on the first tap and reused afterwards, so spinner
                    // contents and selections carry over between openings.
                    if(pop_exchange == null){
                        View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange_province, null);
                        exchange_province_choose = (Spinner)view.findViewById(R.id.exchange_province_choose);
                        // The province adapter is bound here from whatever province_data holds
                        // now. A later type-1 reply rebinds it through getProvince.
                        exchange_province_choose.setAdapter(cheateAdapter(province_data));
                        exchange_city_choose = (Spinner)view.findViewById(R.id.exchange_city_choose);
                        exchange_area_choose = (Spinner)view.findViewById(R.id.exchange_area_choose);
                        // Once laid out with an adapter, a Spinner reports its current item as
                        // selected. Binding the provinces therefore starts the cascade that loads
                        // the cities, and then the areas, without any user tap.
                        exchange_province_choose.setOnItemSelectedListener(this);
                        exchange_city_choose.setOnItemSelectedListener(this);
                        exchange_area_choose.setOnItemSelectedListener(this);
                        view.findViewById(R.id.exchange_close).setOnClickListener(this);
                        view.findViewById(R.id.exchange_confirm).setOnClickListener(this);
                        // The last argument makes the popup focusable, so the spinners inside it
                        // can take touches. Outside touches are turned off just below.
                        pop_exchange = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
                        pop_exchange.setOutsideTouchable(false);
                        pop_exchange.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                    }
                    // The window is dimmed each time the popup is shown, and the dismiss listener
                    // above is the only place that restores it.
                    backgroundAlpha(0.5f);
                    pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                }catch(Exception e){
                    System.out.println(e.getMessage());
                }
                break;

            case R.id.exchange_confirm:
                try{
                    // The selected positions are used directly as array indexes. If the city or
                    // area list is still empty, getJSONObject throws, the empty catch leaves the
                    // ids unchanged and the popup stays open.
                    JSONObject province = province_data.getJSONObject(exchange_province_choose.getSelectedItemPosition());
                    JSONObject city = city_data.getJSONObject(exchange_city_choose.getSelectedItemPosition());
                    JSONObject area = area_data.getJSONObject(exchange_area_choose.getSelectedItemPosition());
                    int new_province_id = province.getInt("id");
                    int new_city_id = city.getInt("id");
                    int new_area_id = area.getInt("id");
                    // The labels for every level are read from the "province_name" key, the same
                    // key cheateAdapter shows in the spinners.
                    detail_province.setText(province.getString("province_name")+city.getString("province_name")+area.getString("province_name"));
                    // The ids are copied only after every lookup above has succeeded, so a failed
                    // confirm never leaves a mix of old and new levels.
                    province_id = new_province_id;
                    city_id = new_city_id;
                    area_id = new_area_id;
                    // Dismissing fires the OnDismissListener, which sets the window alpha back to
                    // 1.
                    pop_exchange.dismiss();
                }catch(Exception e){

                }
                break;

            case R.id.btn_submit:

                // The ids change when the popup is confirmed, not when a spinner item is picked. A
                // 0 means that level was never confirmed and no saved address was loaded for it.
                if(province_id == 0 || city_id == 0 || area_id == 0){
                    Toast.makeText(SelfMallAddressDetail314.this, "请选择正确的省市区",
                            Toast.LENGTH_LONG).show();
                     return;
                }
                // The name, phone and street fields are not checked for content: empty text is
                // uploaded as is.
                uploadAddress();
                break;
            case R.id.commdity_detail_check_detail_tv:
                // skiptoTaobao reads commdityDetailBean, so it must already be assigned when this
                // branch runs.
                skiptoTaobao(taobao_url);
                break;
            case R.id.alertdialog_layout_cancel_btn:
                if (show!=null){
                    show.dismiss();
                }
                break;

            case R.id.alertdialog_layout_sure_btn:
                // The dialog is closed only for a logged-in user, meaning a non-empty phone
                // number. Otherwise it stays open and a login toast appears.
                if (CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)){
                    show.dismiss();
                }else{
                    Toast.makeText(this,R.string.please_login,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.exchange_huafei:
                method=0;
                huafei_hint.setBackgroundResource(R.drawable.icon_selected);
                cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
                break;
            case R.id.exchange_cash:
                method=1;
                cash_hint.setBackgroundResource(R.drawable.icon_selected);
                huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);

                break;
            case R.id.add_to_stock:
                // An empty phone number counts as logged out. The start screen is then opened by
                // class name through reflection, and any failure to find or start it is swallowed.
                if (CommonValues.iMyPhoneNumber.equals("")){
                    try {
                        Intent intent = new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.activity.StartActivity218"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }else {
                    // The same button toggles: is_collect decides which request is sent, and the
                    // handler flips it once the server replies.
                    if(is_collect==0){
                        addToStock();
                    }else{
                        cancelStock();
                    }
                }
                break;
            case R.id.exchange_close:
                pop_exchange.dismiss();
                break;
            case R.id.exchange_sure_btn:
                if(CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)){
                    pop_exchange.dismiss();
                }
                break;
        }
    }

    /**
     * Reads the form, signs it and posts it as the keepuseraddress action. The activity closes
     * only when the reply code is 3000; on any other reply it stays open with no message.
     */
    private void uploadAddress() {
        name = detail_name.getText().toString();
        phone = detail_phone.getText().toString();
        address = detail_address.getText().toString();
        // The switch maps to 1 for checked and 0 for unchecked. Both branches assign it, so the
        // initial 0 is only a default.
        int set_default = 0;
        if(address_setdefault.isChecked()){
            set_default = 1;
        } else{
            set_default = 0;
        }
        try{
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The hashed text lists the keys in a fixed alphabetical order (act, address,
            // agent_id, area, city, default, id, mobile, name, province, uid) and then the time
            // and key. The params calls below use a different order, so the token depends only on
            // this string.
            String token = MD5.getMD5("act=keepuseraddress&address=" + detail_province.getText().toString()+address
                    + "&agent_id=" + CommonValues.iAgentId + "&area="+area_id+"&city="+city_id+ "&default=" + set_default
                    + "&id=" +address_id + "&mobile="+phone+ "&name=" + name
                    + "&province=" +province_id +"&uid=" + CommonValues.iUID
                    + time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.ADVERTISEURL+"/dist/user.user/query")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "keepuseraddress")
                    .params("address",detail_province.getText().toString()+address)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("area",area_id)
                    .params("default",set_default)
                    .params("city",city_id)
                    .params("id",address_id)
                    .params("mobile",phone)
                    .params("name",name)
                    .params("province",province_id)
                    .params("uid",CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String js = response.body();
                            try {
                                JSONObject jo = new JSONObject(js);
                                int code = jo.getInt("code");
                                if(code == 3000){
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String js = response.body();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }

    /**
     * Turns a region JSONArray into a SimpleAdapter showing each entry's "province_name". Spinner
     * positions line up with array indexes only while every entry has that key, and
     * exchange_confirm and onItemSelected both rely on that alignment.
     */
    private SpinnerAdapter cheateAdapter(JSONArray lists){
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for(int i = 0;i<lists.length();i++){
            try {
                JSONObject jo = lists.getJSONObject(i);
                Map map = new HashMap<String,Object>();
                // Every level (province, city and area) shows its label from this one key,
                // matching the way exchange_confirm reads the names.
                map.put("name", jo.getString("province_name"));
                items.add(map);
            }catch (Exception e){
                System.out.println(e.getMessage());
            }

        }
        SimpleAdapter adapter_state = new SimpleAdapter(this,
                items, R.layout.item_address_spinner,
                new String[] { "name" }, new int[] { R.id.spinner_name });

        return adapter_state;
    }


    /**
     * Sends the cancel-collect request for the current item. On a "000000" code it shows the
     * server's msg and posts CANCEL_STOCK so the handler resets is_collect and the icon.
     */
    private void cancelStock() {
        try{
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signed with iKey rather than the key used by the address requests. The pairs go in
            // the order agent_id, good_id, item_id, item_type, mobile, then the time and key.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + good_id + "&item_id=" + itemid + "&item_type=" + item_type +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL+"api/collect/cancleCollect")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("item_id",itemid)
                    .params("item_type",item_type)
                    .params("good_id",good_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String js = response.body();
                            try {
                                JSONObject jo = new JSONObject(js);
                                String code = jo.getString("code");
                                if(code.equals("000000")){
                                    Toast.makeText(SelfMallAddressDetail314.this, jo.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(CANCEL_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String js = response.body();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }
    /**
     * Mirror of cancelStock against the add endpoint with the same signed parameters. On a
     * "000000" code it posts ADD_TO_STOCK, which sets is_collect to 1 and shows the red icon.
     */
    private void addToStock() {
        try{
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&good_id=" + good_id +
                    "&item_id=" + itemid +
                    "&item_type=" + item_type +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL+"api/collect/addCollect")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("item_id",itemid)
                    .params("item_type",item_type)
                    .params("good_id",good_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String js = response.body();
                            try {
                                JSONObject jo = new JSONObject(js);
                                String code = jo.getString("code");
                                if(code.equals("000000")){
                                    Toast.makeText(SelfMallAddressDetail314.this, jo.getString("msg"),
                                            Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(ADD_TO_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String js = response.body();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }

    /**
     * Sets the whole window's alpha: 0.5 while the region popup is shown and 1 when it is
     * dismissed.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Chooses where to open the item from its item_type: 3 opens the bean's platform URL in the
     * in-app web view, 4 opens the given URL there, and any other type prefers the installed app.
     */
    private void skiptoTaobao(String url) {
        switch (commdityDetailBean.getData().getItem_type()){
            case 3:
                Intent intent = new Intent(this, TaobaoWebViewActivity.class);
                intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
                startActivity(intent);
                break;
            case 4:
                Intent intent_2 = new Intent(this, TaobaoWebViewActivity.class);
                intent_2.putExtra("url", url);
                startActivity(intent_2);
                break;
            default:
                // With the app installed, an empty URL does nothing at all. Without the app, the
                // URL goes to the web view even when it is empty.
                if (checkPackage("com.taobao.taobao")){
                    if (!url.equals("")){
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent1.setData(content_url);
                        // An explicit class name sends the VIEW intent straight to the detail
                        // screen instead of showing a chooser.
                        intent1.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent1);
                    }
                }else {
                    Intent intent1 = new Intent(this, TaobaoWebViewActivity.class);
                    intent1.putExtra("url",url);
                    startActivity(intent1);
                }
                break;
        }

    }
    /**
     * Posts a signed cash request for the current item, using order_from, item_type and itemid.
     * Both callbacks are empty, so the reply never changes any state here.
     */
    private void exchangeCommdity(boolean delayed){
        try{
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = null;
            token = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&from=" + order_from +
                    "&goods_id=" + itemid +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    "&type=" + item_type +
                    time + CommonValues.iKey);
            OkGo.<String>post(CommonValues.BASEURL+"/api/v3/cash")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("from",order_from)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", item_type)
                    .params("goods_id", itemid)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
    }
    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */
    public boolean checkPackage(String packageName) {
        // A null or empty name is reported as not installed without asking the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // NameNotFoundException means no match at all.
            getPackageManager().getApplicationInfo(packageName,
                    0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }



    /**
     * Runs UI updates for the network callbacks and counters on the thread that owns this handler,
     * switching on the message code. It returns false, so the Handler's own handleMessage still
     * runs after this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    // The tenths digit counts down and wraps, so a value of -1 becomes 9 before it
                    // is shown.
                    if (mills<0){
                        mills=9;
                    }
                    countdown_mill.setText("" + mills);
                    break;
                case 6:
                    // Splits the remaining seconds into clock fields: 3725 gives 1 hour, 2 minutes
                    // (125 / 60) and 5 seconds.
                    countdown_hour.setText("" + seconds / 3600);
                    countdown_minute.setText("" + seconds % 3600 / 60);
                    countdown_second.setText("" + seconds % 3600 % 60);
                    break;
                case INIT_LIST:
                    // Builds the grid adapter from the similar-items bean, so similar must be
                    // assigned before INIT_LIST is sent.
                    similar_adapter = new V5GridAdapter(SelfMallAddressDetail314.this, similar.getData().getGoods().getData());
                    break;
                case 3:
                    if(product_data != null){
                        // Each getString throws on a missing key, and the empty catch then skips
                        // every later field, the HTML body and the collect icon.
                        try {
                            ((TextView)findViewById(R.id.detail_msg1)).setText(product_data.getString("reduction"));
                            ((TextView)findViewById(R.id.detail_msg2)).setText(product_data.getString("server"));
                            ((TextView)findViewById(R.id.detail_msg3)).setText(product_data.getString("activity"));
                            ((TextView)findViewById(R.id.detail_msg4)).setText(product_data.getString("spec"));
                            ((TextView)findViewById(R.id.detail_msg5)).setText(product_data.getString("color"));
                            ((TextView)findViewById(R.id.detail_msg6)).setText(product_data.getString("param"));
                            String editorValue = product_data.getString("editorValue");

                            if(editorValue != null && !editorValue.equals("")){
                                String postData = editorValue.replaceAll("<img", "<img width=\"100%\"").replaceAll("src=\"//", "src=\"https://");
                                commdity_detail.loadDataWithBaseURL(null, postData, "text/html", "utf-8", null);

                            }
                            // A true flag only switches the icon to red here. is_collect itself
                            // changes only through the ADD_TO_STOCK, CANCEL_STOCK, INIT_CITY and
                            // INIT_AREA messages.
                            if(product_data.getBoolean("is_collect")){
                                add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_red), null, null);
                            }
                        }catch (Exception e){

                        }
                    }
                    break;
                // ADD_TO_STOCK and CANCEL_STOCK keep is_collect in step with the icon that onClick
                // uses to choose add or cancel.
                case ADD_TO_STOCK:
                    is_collect=1;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.icon_stock_red),null,null);
                    break;
                case CANCEL_STOCK:
                    is_collect=0;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.icon_stock_black),null,null);
                    break;
                // INIT_CITY and INIT_AREA reset the item to not collected.
                case INIT_CITY:
                    is_collect=0;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.icon_stock_black),null,null);
                    break;
                case INIT_AREA:
                    is_collect=0;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.icon_stock_black),null,null);
                    break;
            }
            return false;
        }
    });
    /**
     * Any checked id other than exchange_huafei selects method 1, including ids from other radio
     * groups that might report here.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId==R.id.exchange_huafei){
            method=0;
        }else{
            method=1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list that INIT_LIST handed to the grid adapter, so similar
        // must not be replaced between building the grid and the click.
        CommdityBean.GoodData rd = similar.getData().getGoods().getData().get(position);
        // Opens a new instance of this same activity, passing the chosen item's fields as string
        // extras.
        Intent intent = new Intent(SelfMallAddressDetail314.this, SelfMallAddressDetail314.class);
        intent.putExtra("itemid",rd.getItemid());
        intent.putExtra("item_type",rd.getItem_type());
        intent.putExtra("quantity",rd.getItemfee());
        intent.putExtra("spec",rd.getItemfee2());
        intent.putExtra("quantity3",rd.getItemfee3());
        intent.putExtra("color",rd.getItempic());
        intent.putExtra("title",rd.getTitle());
        intent.putExtra("itemmsell",rd.getItemmsell());
        intent.putExtra("good_id",rd.getId());
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit sends a new request with the full current text, so typing "12" sends one
        // request for "1" and another for "12". Replies may arrive out of order, and the last one
        // to arrive wins.
        getChargeInfo(s.toString());
    }

        /**
         * Asks the self-run order endpoint for the cost of num units of itemid, signed with
         * selfrunKey. A "000000" reply stores the data and hands the display work to mHandler.
         */
        private void getChargeInfo(String num) {
        try{
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&num=" + num + "&uid=" + CommonValues.iUID +
                    time + CommonValues.selfrunKey);
            OkGo.<String>get("https://mall.shop.example/shopself/order/orderCaculate")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("num",num)
                    .params("good_id",itemid)
                    .params("uid",CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String js = response.body();

                            try {
                                JSONObject jo = new JSONObject(js);
                                String code = jo.getString("code");
                                if(code.equals("000000")){
                                    // product_data is written here and read in handler case 3. The
                                    // message is queued only after the assignment, so the handler
                                    // always sees the new data.
                                    product_data = jo.getJSONObject("data");
                                    mHandler.obtainMessage(3).sendToTarget();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String js = response.body();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }


    /**
     * Requests the user's saved addresses with the queryuseraddress action. The reply is parsed
     * only to read its code, and nothing from it is stored or shown.
     */
    private void getAddress() {
        try{
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("act=queryuseraddress&agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID +
                    time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.ADVERTISEURL+"/dist/user.user/query")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("act","queryuseraddress")
                    .params("uid",CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String js = response.body();
                            try {
                                JSONObject jo = new JSONObject(js);
                                // The code value is discarded. The call only makes a reply without
                                // a numeric code land in the JSONException branch.
                                jo.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String js = response.body();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }

    // 选择省份后加载城市，选择城市后加载区县
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Each if/else arm is a single try statement, so exactly one arm runs per selection, and
        // any spinner that is neither province nor city falls to the last arm.
        if(parent.getId() == R.id.exchange_province_choose )
        try{
            JSONObject province = province_data.getJSONObject(position);
            // Picking a province replaces city_data through the cascade. The saved ids keep their
            // values until the popup is confirmed.
            getProvince(province.getInt("id"), 2);
        }catch(Exception e){

        }else if(parent.getId() == R.id.exchange_city_choose )
        try{
            // A city pick requests its areas as type 3, which replaces area_data and rebinds the
            // area spinner, which in turn reports its first item as selected.
            JSONObject city = city_data.getJSONObject(position);
            getProvince(city.getInt("id"), 3);
        }catch(Exception e){

        } else {
            // The area arm only checks that the position maps to an entry with a numeric id. It
            // changes no state.
            try{
                JSONObject area = area_data.getJSONObject(position);
                // The area is the last level, so no request is made. Its id is recorded on confirm.
                area.getInt("id");
            }catch(Exception e){

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
