/*
 * Shows a store's detail screen, fetched by a signed GET request keyed by the "shop_id" intent
 * extra, and fills in its picture, name, address and HTML description, with a contact view that
 * dials the store's mobile number. onClick handles every tap: the buy and direct-order buttons
 * open a bottom pop-up where the user picks a quantity, spec and color and goes on to an order
 * confirmation screen, and the collect button sends a signed add or cancel request. product_data,
 * set by the detail response, is shared state that the pop-up, the order intent and mHandler all
 * read. is_collect decides which collect request runs, and mHandler updates it from the request
 * callbacks. Every request is tagged with the activity, and onDestroy cancels them.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfMallShopDetailActivity1008 extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Message codes that mHandler switches on. ADD_TO_STOCK and CANCEL_STOCK come from the collect
     * callbacks; the handler also accepts the bare codes 3, 4, 6 and 7.
     */
    private static final int INIT_LIST = 0x64;
    private static final int ADD_TO_STOCK = 0x65;
    private static final int CANCEL_STOCK = 0x66;
    private TextView commdity_detail_title_tv, commdity_detail_sales_tv, commdity_detail_price_tv, commdity_detail_discount_tv, commdity_detail_actual_price, shop_title, detail_contact_shop, countdown_hour, countdown_minute, countdown_second, countdown_mill, add_to_stock, commdity_detail_red_tag, shop_address;
    private Gson gson;
    private ImageView commdity_detail_item_label, commdity_detail_itempic_iv;
    private ImageButton mBtn_back;
    private WebView commdity_detail;
    private Resources res;
    /**
     * Remaining countdown time in whole seconds; handler case 6 splits it into hours, minutes and
     * seconds.
     */
    private long seconds;
    private CommdityBean similar;
    private Dialog hongbao, show;
    private RadioGroup rg_guige, rg_color;
    private PopupWindow pop_exchange;
    private String item_title, itempic, itemmsell, itemfee, itemfee2, itemfee3, itemid, good_id, shop_id;
    private AlertDialog upgrade_dialog;
    private LinearLayout detail_container;
    private RelativeLayout detail_mother_container, detail_countdown;
    private int id_2, order_from, item_type;
    private LayoutInflater layoutinflater;
    protected CommdityDetailBean commdityBean;
    private CommdityDetailBean commdityDetailBean;
    private Button commdity_detail_buy_tv, commdity_detail_check_detail_tv;
    private V5GridAdapter similar_adapter;
    private BigDecimal discount;
    private EditText exchange_quantity;
    /**
     * The "data" object from a successful detail response. It stays null until that response
     * arrives, so readers either check it for null or run inside a try that swallows the failure.
     */
    private JSONObject product_data;
    private TextView amount_hint, hongbao_hint;
    private ImageView huafei_hint, cash_hint;
    /**
     * Single countdown digit shown by handler case 7, which wraps it back to 9 once it drops below
     * 0.
     */
    private int mills;
    /**
     * Request code passed to ActivityCompat.requestPermissions when asking for the phone call
     * permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 103;

    private String title, taobao_url = "";
    /**
     * Payment method choice: 0 for the exchange_huafei option, 1 for anything else, set by both
     * onClick and onCheckedChanged.
     */
    private int method = 0;
    /**
     * need_coupon is set true by the buy button and false by the direct-order button, and
     * exchange_confirm reads it to choose the "need_coupon" extra. is_collect tracks whether the
     * item is collected, so the collect button knows whether to add or cancel.
     */
    private boolean need_coupon = true, is_collect = false;


    /**
     * Calls run in a fixed order. initView must come before initListener because the listener is
     * attached to a view that initView looks up, and initData comes last because its request
     * callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfmall_shopdetail_1008);
        initView();
        initListener();
        initData();

    }

    /**
     * Cancels every OkGo request tagged with this activity, so no callback runs against the views
     * of a finished screen.
     */
    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Sets the alpha of the whole window, 0.0 to 1.0. The exchange pop-up dims the screen to 0.5
     * while it shows, and its dismiss listener restores 1.0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void initListener() {
        detail_contact_shop.setOnClickListener(this);
    }

    /**
     * When item_type is 4 and the package passed to checkPackage is installed, this builds an app
     * URI from itemsurl starting at the "duo_coupon_landing.html" marker. For example,
     * "x/duo_coupon_landing.html?g=1" becomes the scheme prefix followed by
     * "duo_coupon_landing.html?g=1". In every other case it opens itemsurl in
     * TaobaoWebViewActivity and dismisses the show dialog if one exists.
     */
    protected void toAppOrWeb() {
        if (commdityDetailBean.getData().getItem_type() == 4 && checkPackage("com.xunmeng.pinduoduo")) {
            String itemsurl = commdityDetailBean.getData().getItemsurl();
            int indexOf = itemsurl.indexOf("duo_coupon_landing.html");
            Uri uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + itemsurl.substring(indexOf));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SelfMallShopDetailActivity1008.this, TaobaoWebViewActivity.class);
            intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
            startActivity(intent);
            if (show != null) {
                show.dismiss();
            }
        }
    }

    /**
     * Runs UI updates on the main thread for work started elsewhere, such as the network
     * callbacks. Returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Cancel confirmed by the server: clear the flag and switch the icon to black, so
                // the next tap adds again.
                case CANCEL_STOCK:
                    is_collect = false;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.icon_stock_black), null, null, null);
                    break;
                // Add confirmed by the server: set the flag and show the red icon, so the next tap
                // cancels instead.
                case ADD_TO_STOCK:
                    is_collect = true;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.icon_stock_red), null, null, null);
                    break;
                case INIT_LIST:
                    // Builds the grid adapter from the goods list held in similar, so similar must
                    // be filled before INIT_LIST is sent.
                    similar_adapter = new V5GridAdapter(SelfMallShopDetailActivity1008.this, similar.getData().getGoods().getData());
                    break;
                case 3:
                    // Renders the full product fields from product_data. Any missing key throws a
                    // JSONException, which the catch below logs, leaving the rest of this block
                    // unrendered.
                    if (product_data != null) {
                        try {
                            commdity_detail_red_tag.setText(String.format(res.getString(R.string.money), product_data.getString("charge"))); // 推广赚（元）
                            // Agent "9781" shows prices as cash plus coupon. Every other agent
                            // shows a final price against a struck-through original price.
                            if (CommonValues.iAgentId.equals("9781")) {
                                itemfee = product_data.getString("shop_price_vip");
                                itemfee2 = product_data.getString("shop_price");
                                itemfee3 = product_data.getString("market_price");
                                String coupon = product_data.getString("coupon");
                                String price_1 = res.getString(R.string.dollar) + itemfee + " + " + coupon + res.getString(R.string.youbi);
                                SpannableString spannableString = new SpannableString(price_1);
                                // Enlarges everything from the second character to the
                                // third-to-last, which leaves the first character and the last two
                                // at normal size. Where the dollar string is one character and the
                                // youbi suffix two, this enlarges just the numbers and " + ".
                                spannableString.setSpan(new RelativeSizeSpan(1.4f), 1, spannableString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体放大
                                // Colors the text from the " + " separator to the end, so the
                                // coupon part stands apart from the cash part. For example, in
                                // "$12 + 3<suffix>" the color starts at index 3.
                                int youbi_start = price_1.indexOf(" + ");
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_quickrank_normal)), youbi_start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色改变
                                commdity_detail_price_tv.setText(spannableString);

                                String price_2 = res.getString(R.string.dollar) + itemfee2 + " + " + coupon + res.getString(R.string.youbi);
                                SpannableString spannableString2 = new SpannableString(price_2);
                                spannableString2.setSpan(new RelativeSizeSpan(1.4f), 1, spannableString2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体放大
                                int youbi_start2 = price_2.indexOf(" + ");
                                spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_quickrank_normal)), youbi_start2, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色改变
                                commdity_detail_discount_tv.setText(spannableString2);
                                String price_3 = res.getString(R.string.dollar) + itemfee3;
                                // setFlags replaces all paint flags with exactly strike-through
                                // and anti-alias, so the market price shows crossed out.
                                commdity_detail_sales_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置Text删除线
                                commdity_detail_sales_tv.setText(price_3);
                                TextView v5_stock_num = findViewById(R.id.textView);
                                int sales_num = product_data.getInt("sales_num");
                                String stock = product_data.getString("stock");
                                // Fills the detail_hint1 format with the integer sales count and
                                // the stock string, in that order.
                                v5_stock_num.setText(String.format(res.getString(R.string.detail_hint1), sales_num, stock));
                                commdity_detail_buy_tv.setText(res.getString(R.string.buynow));
                            } else {
                                // Layout for the other agents: hide the sales row, move the stock
                                // text and turn the two hint labels into plain "final price" and
                                // "original price" captions.
                                findViewById(R.id.already_sale).setVisibility(View.GONE); // 隐藏"已销售"布局

                                TextView v5_stock_num = findViewById(R.id.textView); //显示库存
                                RelativeLayout.LayoutParams
                                        layoutParams = new RelativeLayout.LayoutParams(v5_stock_num.getLayoutParams());
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                // DensityUtil.dp2px converts the 77dp left and 70dp top margins to
                                // pixels for the current screen density, placing the stock text
                                // where the hidden row sat.
                                layoutParams.setMargins(DensityUtil.dp2px(77), DensityUtil.dp2px(70), 0, 0);
                                v5_stock_num.setLayoutParams(layoutParams); //重新绑定到父容器

                                TextView v5_web_price_hint = findViewById(R.id.vip_hint1); //显示"到手价"
                                v5_web_price_hint.setBackground(null);
                                v5_web_price_hint.setText(R.string.daoshoujia);
                                v5_web_price_hint.setTextColor(res.getColor(R.color.v5_quickrank_normal));

                                TextView v5_web_old_price_hint = findViewById(R.id.vip_hint2); //显示"原价"
                                v5_web_old_price_hint.setBackground(null);
                                v5_web_old_price_hint.setTextColor(res.getColor(R.color.v5_text_gray));
                                v5_web_old_price_hint.setText(R.string.oldprice);

                                commdity_detail_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置原价TextView删除线
                                commdity_detail_discount_tv.setTextColor(res.getColor(R.color.v5_text_gray));


                                // Here itemfee holds the shop price and itemfee2 the final charge,
                                // which differs from the 9781 branch where itemfee is the VIP
                                // price.
                                itemfee = product_data.getString("shop_price"); // 原价
                                itemfee2 = product_data.getString("charge_final"); // 到手价
                                SpannableString spannableString = new SpannableString(new StringBuilder(String.format(res.getString(R.string.money), itemfee2)));
                                // The size span starts at index 1, so the first character of the
                                // formatted money string stays normal size, while the color span
                                // below covers the whole string.
                                spannableString.setSpan(new RelativeSizeSpan(1.4f), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体放大
                                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_bg1)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//颜色改变
                                commdity_detail_price_tv.setText(spannableString); // 设置到手价

                                // Each bottom button shows its price on one line and its action
                                // label on the next, joined by a newline.
                                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + '\n' + res.getString(R.string.direct_price)); // 直接代下单
                                commdity_detail_buy_tv.setText(res.getString(R.string.dollar) + itemfee2 + '\n' + res.getString(R.string.buynow)); // 立即下单

                                commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money), String.valueOf(product_data.getString("market_price"))));
                                commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), product_data.getString("sales_num"))); // 已兑换
                            }
                            TextView v5_detail_1 = findViewById(R.id.detail_msg1);
                            v5_detail_1.setText(product_data.getString("reduction")); // 保障
                            TextView v5_detail_2 = findViewById(R.id.detail_msg2);
                            v5_detail_2.setText(product_data.getString("server")); // 服务
                            TextView v5_detail_3 = findViewById(R.id.detail_msg3);
                            v5_detail_3.setText(product_data.getString("activity")); // 活动礼品
                            JSONArray spec = product_data.getJSONArray("spec");
                            String spec_str = "";
                            // Joins the spec array with single spaces and no trailing space, so
                            // ["S","M","L"] gives "S M L" and an empty array gives "".
                            for (int i = 0; i < spec.length(); i++) {
                                if (i == spec.length() - 1) {
                                    spec_str += spec.getString(i);
                                } else {
                                    spec_str += spec.getString(i) + " ";
                                }
                            }
                            TextView v5_detail_4 = findViewById(R.id.detail_msg4);
                            v5_detail_4.setText(spec_str); // 规格
                            JSONArray color = product_data.getJSONArray("color");
                            String color_str = "";
                            // Same join for colors: ["red","blue"] gives "red blue".
                            for (int i = 0; i < color.length(); i++) {
                                if (i == color.length() - 1) {
                                    color_str += color.getString(i);
                                } else {
                                    color_str += color.getString(i) + " ";
                                }
                            }
                            TextView v5_detail_5 = findViewById(R.id.detail_msg5);
                            v5_detail_5.setText(color_str); // 颜色
                            TextView v5_detail_6 = findViewById(R.id.detail_msg6);
                            v5_detail_6.setText(product_data.getString("param")); // 参数
                            String detail_text = product_data.getString("editorValue");
                            // Rich-text description, rendered only when editorValue is non-empty.
                            if (detail_text != null && !detail_text.equals("")) {
                                String html_txt = detail_text.replaceAll("<img", "<img width=\"100%\"").replaceAll("src=\"//", "src=\"https://");
                                commdity_detail.loadDataWithBaseURL(null, html_txt, "text/html", "utf-8", null);
                            }
                            // Only a true is_collect changes anything. A false value keeps the
                            // current icon and flag.
                            if (product_data.getBoolean("is_collect")) {
                                add_to_stock.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.icon_stock_red), null, null, null);
                                is_collect = product_data.getBoolean("is_collect");
                            }
                        } catch (Exception e) {
                            Log.e("test", e.getMessage());
                        }
                    }
                    break;
                // Hands off to toAppOrWeb, which needs commdityDetailBean to be set.
                case 4:
                    toAppOrWeb();
                    break;
                case 6:
                    // Splits seconds into clock parts. For 3725 seconds: 3725/3600 = 1 hour,
                    // 3725%3600 = 125, and 125/60 = 2 minutes, and 125%60 = 5 seconds.
                    countdown_hour.setText("" + (seconds / 3600));
                    countdown_minute.setText("" + (seconds % 3600 / 60));
                    countdown_second.setText("" + (seconds % 3600 % 60));
                    break;
                case 7:
                    // Wraps the tenths digit, so a decrement from 0 to -1 shows 9 again.
                    if (mills < 0) {
                        mills = 9;
                    }
                    countdown_mill.setText("" + mills);
                    break;
            }
            return false;
        }
    });

    @SuppressLint("StringFormatInvalid")
    private void initData() {
        shop_id = getIntent().getStringExtra("shop_id");
        getCommdityDetail(shop_id);
    }

    /**
     * Looks up the views the detail response fills and attaches the back button. It must run
     * before the request callback writes into these fields.
     */
    private void initView() {
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        commdity_detail_itempic_iv = findViewById(R.id.commdity_detail_itempic_iv);
        mBtn_back = findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        commdity_detail = findViewById(R.id.commdity_detail);
        shop_title = findViewById(R.id.shop_title);
        detail_contact_shop = findViewById(R.id.detail_contact_shop);
        shop_address = findViewById(R.id.shop_address);
    }

    private void getCommdityDetail(String shop_id) {
        try {
            String time1 = Long.toString(System.currentTimeMillis() / 1000);//取得当前时间,精确到秒,再转成字符串
            // The token is MD5.getMD5 applied to the query pairs in alphabetical key order,
            // followed directly by the seconds timestamp and CommonValues.selfrunKey. For agent 1,
            // shop 7 and uid 9, the input starts "agent_id=1&id=7&uid=9" and then the time. The
            // params below send the same values, so they and this string must change together.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&id=" + shop_id + "&uid=" + CommonValues.iUID + time1 + CommonValues.selfrunKey);
            // Tagged with this activity so onDestroy can cancel it. NO_CACHE forces a network
            // fetch even though a cache key is set.
            OkGo.<String>get("https://mall.example" + "/shopself/store/storeDetail")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("id", shop_id)
                    .params("uid", CommonValues.iUID)
                    .params("time", time1)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String body = response.body();
                            Log.e("返回了数据", body);
                            try {
                                JSONObject jb = new JSONObject(body);
                                // "000000" is the success code. Any other code shows the server's
                                // msg text and leaves product_data unchanged.
                                if (jb.getString("code").equals("000000")) {
                                    // From here on, the pop-up and order screen read product_data,
                                    // so those buttons only work after this line has run.
                                    product_data = jb.getJSONObject("data");
                                    // Glide loads the store picture and falls back to
                                    // icon_recommend on failure; it is tied to this activity's
                                    // lifecycle.
                                    Glide.with(SelfMallShopDetailActivity1008.this).load(product_data.getString("stores_pics")).error(R.drawable.icon_recommend).into(commdity_detail_itempic_iv);
                                    shop_title.setText(product_data.getString("shop_name")); // 标题
                                    // The phone number is kept as the view's tag, and the
                                    // detail_contact_shop click reads it back. Until this line
                                    // runs the tag is null, and the click does nothing.
                                    detail_contact_shop.setTag(product_data.getString("mobile")); // 手机号
                                    shop_address.setText(product_data.getString("address")); // 地址

                                    String detail_text = product_data.getString("content");
                                    // Same image-width and https rewrite as the product path,
                                    // applied to the store's "content" HTML.
                                    if (detail_text != null && !detail_text.equals("")) {
                                        String html_txt = detail_text.replaceAll("<img", "<img width=\"100%\"").replaceAll("src=\"//", "src=\"https://");
                                        commdity_detail.loadDataWithBaseURL(null, html_txt, "text/html", "utf-8", null);
                                    }
                                } else {
                                    Toast.makeText(SelfMallShopDetailActivity1008.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SelfMallShopDetailActivity1008.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                            Toast.makeText(SelfMallShopDetailActivity1008.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    @Override
    public void onClick(final View v) {
        // A single dispatcher for every clickable view in the activity and the pop-up, keyed by
        // view id.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // Buy path: marks that a coupon is needed, then sends unbound users to the binding
            // screen, which is loaded by class name.
            case R.id.commdity_detail_buy_tv: // 立即下单(直接代拍)
                need_coupon = true;
                boolean notBound = CommonValues.iMyPhoneNumber.equals("");
                try {
                    if (notBound) {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } else {
                        // For agent "9781", a rank other than "10" or "6" gets the upgrade dialog
                        // instead of the pop-up. getString throws if product_data lacks "rank",
                        // and the outer catch then silently ends the tap.
                        if (CommonValues.iAgentId.equals("9781") && !product_data.getString("rank").equals("10") && !product_data.getString("rank").equals("6")) { // 非会员升级
                            // The dialog is built once and reused on later taps.
                            if (upgrade_dialog == null) {
                                upgrade_dialog = new AlertDialog.Builder(SelfMallShopDetailActivity1008.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                                        .setTitle(R.string.upgrade_hint)//设置对话框的标题
                                        .setNegativeButton(R.string.cancel_update, null)//设置取消按钮
                                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    Intent intent = new Intent(SelfMallShopDetailActivity1008.this, Class.forName("com.valrotec.activity.BrowserActivity430"));
                                                    // The upgrade page URL carries the user's phone
                                                    // number, uid and agent id as query parameters.
                                                    intent.putExtra("url", "http://tour.example/fx/levelup.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                                                    startActivity(intent);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }).create();
                            }
                            upgrade_dialog.show();
                        } else {
                            // The pop-up is built lazily on first use and kept. Its radio buttons
                            // reflect the spec and color lists in product_data at that moment.
                            if (pop_exchange == null) {
                                View view = layoutinflater.inflate(R.layout.pop_exchange_selfmall, null);
                                // Pop-up buttons route back into this same onClick, so their ids
                                // are handled by the later cases.
                                view.findViewById(R.id.exchange_close).setOnClickListener(this);
                                view.findViewById(R.id.exchange_minus).setOnClickListener(this);
                                view.findViewById(R.id.exchange_plus).setOnClickListener(this);
                                view.findViewById(R.id.exchange_confirm).setOnClickListener(this);
                                exchange_quantity = view.findViewById(R.id.exchange_quantity);
                                rg_guige = view.findViewById(R.id.rg_guige);
                                rg_guige.setOnCheckedChangeListener(this);
                                rg_color = view.findViewById(R.id.rg_color);
                                rg_color.setOnCheckedChangeListener(this);
                                JSONArray spec = product_data.getJSONArray("spec");
                                JSONArray color = product_data.getJSONArray("color");

                                for (int i = 0; i < spec.length(); i++) {
                                    RadioButton radioButton = new RadioButton(this);
                                    radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
                                    // Buttons get ids 0 to n-1 within each group. Both groups
                                    // reuse the same ids, but each lookup is scoped to its own
                                    // group, so no id collides.
                                    radioButton.setId(i);
                                    radioButton.setText(spec.getString(i));
                                    // Pre-checking the first option means each group starts with a
                                    // selection whenever its list is non-empty.
                                    if (i == 0) {
                                        radioButton.setChecked(true);
                                    }
                                    rg_guige.addView(radioButton);
                                }

                                for (int i = 0; i < color.length(); i++) {
                                    RadioButton radioButton = new RadioButton(this);
                                    radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
                                    radioButton.setId(i);
                                    radioButton.setText(color.getString(i));
                                    if (i == 0) {
                                        radioButton.setChecked(true);
                                    }
                                    rg_color.addView(radioButton);
                                }

                                // The last argument makes the pop-up focusable so the quantity
                                // field can take input, and setOutsideTouchable(false) blocks
                                // dismissing it with an outside tap.
                                pop_exchange = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                                pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
                                pop_exchange.setOutsideTouchable(false);
                                pop_exchange.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        backgroundAlpha(1.0f);
                                    }
                                });
                            }
                            // Dims the page before showing the pop-up, and the dismiss listener
                            // undoes it.
                            backgroundAlpha(0.5f);
                            pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.exchange_confirm:
                // Reads the quantity typed in the pop-up, and only values of 1 or more go on to
                // the confirmation screen.
                int quantity = Integer.valueOf(exchange_quantity.getText().toString());
                if (quantity >= 1) {
                    try {
                        Intent intent = new Intent(SelfMallShopDetailActivity1008.this, Class.forName("com.valrotec.activity.SelfMallOrderconfirm314"));
                        intent.putExtra("quantity", String.valueOf(quantity));
                        // Passes the text of the checked button in each group.
                        // getCheckedRadioButtonId gives -1 when nothing is checked, and the cast
                        // then fails into the empty catch.
                        intent.putExtra("spec", ((RadioButton) rg_guige.findViewById(rg_guige.getCheckedRadioButtonId())).getText());
                        intent.putExtra("color", ((RadioButton) rg_color.findViewById(rg_color.getCheckedRadioButtonId())).getText());
                        // The item id and final charge come from product_data, while itempic and
                        // item_title are fields of this activity.
                        intent.putExtra("itemid", String.valueOf(product_data.getInt("id")));
                        intent.putExtra("itemfee", product_data.getString("charge_final"));
                        intent.putExtra("itempic", itempic);
                        intent.putExtra("item_title", item_title);
                        // Agent "9848" never asks for a coupon. The extra is only added when it is
                        // false, so the receiver sees no extra when a coupon is needed.
                        if (CommonValues.iAgentId.equals("9848")) {
                            need_coupon = false;
                        }
                        if (!need_coupon) {
                            intent.putExtra("need_coupon", false);
                        }
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.commdity_detail_title_tv:
                try {
                    // Copies the trimmed title text to the system clipboard under the label
                    // "text".
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    //将文本内容放到系统剪贴板里。
                    cmb.setPrimaryClip(ClipData.newPlainText("text", commdity_detail_title_tv.getText().toString().trim()));
                    Toast.makeText(this, "内容已复制", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    exchange_quantity.setText("1");
                }
                break;
            case R.id.exchange_minus:
                try {
                    // Minus never goes below 1, and text that does not parse resets the field to
                    // "1".
                    int number = Integer.valueOf(exchange_quantity.getText().toString());
                    if (number > 1) {
                        number--;
                        exchange_quantity.setText(String.valueOf(number));
                    }
                } catch (Exception e) {
                    exchange_quantity.setText("1");
                }
                break;
            case R.id.exchange_plus:
                try {
                    // Plus has no upper bound; text that does not parse resets the field to "1".
                    int number = Integer.valueOf(exchange_quantity.getText().toString());
                    number++;
                    exchange_quantity.setText(String.valueOf(number));
                } catch (Exception e) {
                    exchange_quantity.setText("1");
                }
                break;
            // Direct-order path: the same pop-up as the buy button, but with need_coupon false and
            // no rank check.
            case R.id.commdity_detail_check_detail_tv: // 直接代下单(立即兑换)
                need_coupon = false;
                boolean notBoundDirect = CommonValues.iMyPhoneNumber.equals("");
                try {
                    if (notBoundDirect) {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } else {
                        if (pop_exchange == null) {
                            View view = layoutinflater.inflate(R.layout.pop_exchange_selfmall, null);
                            view.findViewById(R.id.exchange_close).setOnClickListener(this);
                            view.findViewById(R.id.exchange_minus).setOnClickListener(this);
                            view.findViewById(R.id.exchange_plus).setOnClickListener(this);
                            view.findViewById(R.id.exchange_confirm).setOnClickListener(this);
                            exchange_quantity = view.findViewById(R.id.exchange_quantity);
                            rg_guige = view.findViewById(R.id.rg_guige);
                            rg_guige.setOnCheckedChangeListener(this);
                            rg_color = view.findViewById(R.id.rg_color);
                            rg_color.setOnCheckedChangeListener(this);
                            JSONArray spec = product_data.getJSONArray("spec");
                            JSONArray color = product_data.getJSONArray("color");

                            for (int i = 0; i < spec.length(); i++) {
                                RadioButton radioButton = new RadioButton(this);
                                radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
                                radioButton.setId(i);
                                radioButton.setText(spec.getString(i));
                                if (i == 0) {
                                    radioButton.setChecked(true);
                                }
                                rg_guige.addView(radioButton);
                            }

                            for (int i = 0; i < color.length(); i++) {
                                RadioButton radioButton = new RadioButton(this);
                                radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
                                radioButton.setId(i);
                                radioButton.setText(color.getString(i));
                                if (i == 0) {
                                    radioButton.setChecked(true);
                                }
                                rg_color.addView(radioButton);
                            }

                            pop_exchange = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                            pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
                            pop_exchange.setOutsideTouchable(false);
                            pop_exchange.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1.0f);
                                }
                            });
                        }
                        backgroundAlpha(0.5f);
                        pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.detail_contact_shop: // 联系卖家
                // The tag was set from the detail response's "mobile" field, and a null tag means
                // it has not loaded yet.
                final String tel = (String) v.getTag();
                if (tel == null) {
                    break;
                }
                //判断是否拥有权限（6.0以上操作）
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    //权限不足
                    //判断用户是否曾经拒绝了该权限申请
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                        // If the user already refused once, this shows a toast and opens the app's
                        // system settings page instead of asking again.
                        Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        // First request, or the user chose not to be asked again; the outcome
                        // arrives through the request code 103.
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    //有权限则（拨打电话等需要权限的操作）
                    Intent intent = new Intent();
                    // ACTION_CALL dials straight away without showing the dialer, which is why the
                    // permission is checked first.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
                break;
            case R.id.alertdialog_layout_cancel_btn:
                if (show != null) {
                    show.dismiss();
                }
                break;
            case R.id.alertdialog_layout_sure_btn:
                // The dialog is only dismissed for a logged-in user with a non-empty phone number;
                // otherwise a login prompt is shown.
                if (!(CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber))) {
                    Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
                } else {
                    show.dismiss();
                }
                break;
            case R.id.exchange_huafei:
                // Marks the exchange_huafei option as selected and the cash option as not
                // selected.
                method = 0;
                huafei_hint.setBackgroundResource(R.drawable.icon_selected);
                cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
                break;
            case R.id.exchange_cash:
                // The mirror case: cash becomes method 1 with its indicator shown as selected.
                method = 1;
                cash_hint.setBackgroundResource(R.drawable.icon_selected);
                huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
                break;
            case R.id.add_to_stock: //加入收藏
                // An empty phone number means the user is not bound, so they go to the binding
                // screen rather than collecting.
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception e) {
                    }
                } else {
                    // is_collect only flips after the server confirms, through mHandler, so a
                    // second tap before the reply sends the same request again.
                    if (!is_collect) {
                        addToStock();
                    } else {
                        cancelStock();
                    }
                }
                break;
            case R.id.exchange_close:
                pop_exchange.dismiss();
                break;
            case R.id.exchange_sure_btn:
                // The exchange pop-up is only dismissed when the phone number is set.
                if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                    pop_exchange.dismiss();
                }
                break;
        }
    }

    /**
     * Removes the item from the collection. The token is built like the detail request's but signs
     * good_id with itemid, and it must keep the alphabetical key order that matches the params.
     */
    private void cancelStock() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);//取得当前时间,精确到秒,再转成字符串
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey);
            OkGo.<String>get("https://mall.example" + "/shopself/good/goodCollectUn")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("good_id", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String body = response.body();
                            try {
                                JSONObject jb = new JSONObject(body);
                                // "700004" is the only success code handled. On it, this toasts
                                // the message and posts CANCEL_STOCK, so the flag and icon change
                                // on the main thread; any other code changes nothing.
                                if (jb.getString("code").equals("700004")) {
                                    Toast.makeText(SelfMallShopDetailActivity1008.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(CANCEL_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            String json = response.body();

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Adds the item to the collection, signed and sent the same way as cancelStock but to the
     * collect endpoint.
     */
    private void addToStock() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);//取得当前时间,精确到秒,再转成字符串
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey);
            OkGo.<String>get("https://mall.example" + "/shopself/good/goodCollect")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("good_id", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            String body = response.body();
                            try {
                                JSONObject jb = new JSONObject(body);
                                // "700003" confirms the add; any other code leaves is_collect
                                // false, so the next tap tries again.
                                if (jb.getString("code").equals("700003")) {
                                    Toast.makeText(SelfMallShopDetailActivity1008.this, jb.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(ADD_TO_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                            String json = response.body();

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Chooses where the item opens: type 3 opens platformurl in the in-app WebView, and type 4
     * opens the given URL there.
     */
    private void skiptoTaobao(String taobao_url) {
        switch (commdityDetailBean.getData().getItem_type()) {
            case 3:
                Intent intent3 = new Intent(SelfMallShopDetailActivity1008.this, TaobaoWebViewActivity.class);
                intent3.putExtra("url", commdityDetailBean.getData().getPlatformurl());
                startActivity(intent3);
                break;
            case 4:
                Intent intent1 = new Intent(SelfMallShopDetailActivity1008.this, TaobaoWebViewActivity.class);
                intent1.putExtra("url", taobao_url);
                startActivity(intent1);
                break;
            default:
                Intent intent4;
                // Other types open the external app's detail screen directly when its package is
                // installed and the URL is non-empty. With the app installed but an empty URL,
                // nothing opens; without the app, the in-app WebView is used.
                if (checkPackage("com.taobao.taobao")) {
                    if (!taobao_url.equals("")) {
                        intent4 = new Intent();
                        intent4.setAction(Intent.ACTION_VIEW);
                        Uri url = Uri.parse(taobao_url);
                        intent4.setData(url);
                        intent4.setClassName("com.taobao.taobao",
                                "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent4);
                    }
                } else {
                    Intent intent2 = new Intent(SelfMallShopDetailActivity1008.this, TaobaoWebViewActivity.class);
                    intent2.putExtra("url", taobao_url);
                    startActivity(intent2);
                }
                break;
        }
    }

    private void exchangeCommdity(boolean b) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);//取得当前时间,精确到秒,再转成字符串
            // The signed string follows alphabetical key order (agent_id, from, goods_id, mobile,
            // type), then the time and the key, and it must match the POST params below.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + itemid + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.selfrunKey);
            // Posts to CommonValues.BASEURL, not the mall host used elsewhere. Both callbacks
            // leave the screen unchanged.
            OkGo.<String>post(CommonValues.BASEURL + "/api/v3/cash")
                    .tag(SelfMallShopDetailActivity1008.this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("from", order_from)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", item_type)
                    .params("goods_id", itemid)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {

                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查包是否存在
     */
    public boolean checkPackage(String packname) {
        // A null or empty name returns false without asking the PackageManager.
        if (packname == null || "".equals(packname))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // and that exception is how absence is detected.
            getPackageManager().getApplicationInfo(packname,
                    0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only a button with the exchange_huafei id selects method 0. Any other checked id selects
        // 1, including the 0-based ids given to the spec and color buttons.
        if (checkedId == R.id.exchange_huafei) {
            method = 0;
        } else {
            method = 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the tapped item from the similar list by position and opens a fresh instance of
        // this activity, passing the item's fields as extras.
        CommdityBean.GoodData data = similar.getData().getGoods().getData().get(position);
        Intent intent = new Intent(this, SelfMallShopDetailActivity1008.class);
        intent.putExtra("itemid", data.getItemid());
        intent.putExtra("item_type", data.getItem_type());
        intent.putExtra("itemfee", data.getItemfee());
        intent.putExtra("itemfee2", data.getItemfee2());
        intent.putExtra("itemfee3", data.getItemfee3());
        intent.putExtra("itempic", data.getItempic());
        intent.putExtra("title", data.getTitle());
        intent.putExtra("itemmsell", data.getItemmsell());
        intent.putExtra("good_id", data.getId());
        startActivity(intent);
    }
}
