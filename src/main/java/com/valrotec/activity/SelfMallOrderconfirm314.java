/*
 * Lets a user confirm a self-run mall order. initData fills the item summary from Intent extras,
 * and each change to the quantity field or to the two balance checkboxes calls getChargeInfo,
 * whose orderCaculate reply sets shipping, weight, prices, option labels and, while no address is
 * chosen, a default address. Submitting checks the address (one agent id skips this and submits
 * offline at once), offers a payment popup, and subMit posts the order and then hands off to
 * WeChat Pay, to an Alipay PayTask on a worker thread, or to BrowserActivity218.
 * PaidResultActivity is opened from mHandler case 205 for Alipay and from a "buy_info" broadcast
 * receiver that lives from initData to onDestroy; a separate exchange path (dialogs, popup,
 * exchangeCommdity) posts to an endpoint chosen by the method field. Every request is signed with
 * a token: MD5 of the alphabetically ordered key=value pairs, then the Unix time in seconds, then
 * a key held in CommonValues.
 */
package com.valrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.utils.MD5;
import com.valrotec.utils.OrderInfoUtil2_0;
import com.valrotec.utils.PayResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity218;
import com.ixronor.activity.SelfMallAddressList314;
import com.ixronor.activity.TaobaoWebViewActivity;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自营商城订单确定页面
 */
public class SelfMallOrderconfirm314 extends Activity implements TextWatcher, OnItemClickListener, OnClickListener,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 0xcd is 205 in decimal, so the Alipay result message that the pay thread posts with this
     * flag is handled by the handler's case 205.
     */
    private static final int SDK_PAY_FLAG = 0x00000cd;
    /**
     * Filled from the order-submit response before payment starts, then passed to
     * PaidResultActivity as chongzhi_feedback3 by both the handler and the broadcast receiver, so
     * it must be set before either can fire.
     */
    private String order_sn = "";
    private ImageButton mBtn_back;
    private CommdityBean similar;
    private V5GridAdapter similar_adapter;
    private Resources res;
    private Gson gson;
    private RelativeLayout detail_countdown;
    /**
     * Tenths digit shown by handler case 7, which wraps it to 9 when it drops below zero.
     */
    private int mills;
    /**
     * Remaining time in seconds that handler case 6 splits into hours, minutes and seconds.
     */
    private long seconds;
    protected CommdityDetailBean commdityBean;
    private CommdityDetailBean commdityDetailBean;
    private View detail_mother_container;
    private LinearLayout detail_container;
    private BroadcastReceiver receiver;
    private IntentFilter receiver_filter;
    /**
     * Flipped to 1 by ADD_TO_STOCK and back to 0 by CANCEL_STOCK, together with the stock icon
     * colour.
     */
    private int is_collect = 0;
    /**
     * Starts as the "quantity" extra and is then overwritten by afterTextChanged with whatever the
     * quantity field holds, which can be empty or non-numeric while the user types.
     */
    private String quantity;
    private ImageView confirm_pic;
    private EditText confirm_quantity;
    private TextView confirm_total_price;
    private TextView confirm_item_name;
    private TextView confirm_item_color;
    private TextView confirm_total_amount;
    private TextView confirm_price;
    private TextView confirm_shipping;
    private TextView confirm_fee;
    private TextView confirm_weight;
    private TextView confirm_rate;
    private String item_title;
    private String itemfee;
    private String itemmsell;
    private TextView amount_hint;
    /**
     * Shared by the upgrade ("700002") and "normal" branches of setAlertDialog and by the
     * dialog-button clicks in onClick, so whichever dialog was stored last is the one dismissed or
     * reshown.
     */
    private Dialog show;
    /**
     * Shared by the "hongbao" branch and the two-way branch of setAlertDialog; it is built only
     * while null, so the first branch to run decides the layout both reuse.
     */
    private Dialog hongbao;
    /**
     * Message codes for mHandler; GET_ADDRESS is instead the request code that links the address
     * picker to onActivityResult.
     */
    private final static int INIT_LIST = 100;
    private final static int ADD_TO_STOCK = 101;
    private final static int CANCEL_STOCK = 102;
    private final static int GET_ADDRESS = 103;
    private TextView hongbao_hint;
    private TextView add_to_stock;
    private Button commdity_detail_buy_tv;
    private String itemid;
    private String quantity3;
    private String spec;
    private String color;
    /**
     * String form of the double total_fee from the latest successful quote, e.g. 25.0 becomes
     * "25.0"; it stays "" until a quote arrives and is sent to PaidResultActivity as
     * chongzhi_feedback2.
     */
    private String total_fee = "";
    private String title;
    private String good_id;
    /**
     * Sent as "type" by exchangeCommdity and part of its token; a value of 3 also switches the
     * hongbao dialog background.
     */
    private int item_type;
    /**
     * Sent as "from" by exchangeCommdity and part of its token.
     */
    private int order_from;
    /**
     * Formatted into the hongbao and "normal" dialog texts when those dialogs are first built;
     * later changes do not reach an already built dialog.
     */
    private BigDecimal discount;
    /**
     * Built during construction on the main thread, so messages posted from the Alipay worker
     * thread or from network callbacks run their UI work there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            // The named codes 100–103 share this switch with the literal codes 3, 4, 6, 7 and 205,
            // so any new code must avoid all of them.
            switch (msg.what) {
                case INIT_LIST:
                    // Requires similar and its nested goods list to be non-null when INIT_LIST
                    // arrives.
                    similar_adapter = new V5GridAdapter(SelfMallOrderconfirm314.this, similar.getData().getGoods().getData());
                    break;
                case ADD_TO_STOCK:
                    is_collect = 1;
                    // Red icon marks the item as stocked; CANCEL_STOCK below restores the black
                    // one.
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_red), null, null);
                    break;
                case CANCEL_STOCK:
                    is_collect = 0;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_black), null, null);
                    break;
                //渲染html数据
                case 3:
                    // Any missing key throws JSONException into the empty catch, so a failure on
                    // an early field such as "reduction" leaves every later field, the WebView
                    // body and the stock icon unchanged.
                    if (product_data != null) {
                        try {
                            ((TextView) findViewById(R.id.detail_msg1)).setText(product_data.getString("reduction"));
                            ((TextView) findViewById(R.id.detail_msg2)).setText(product_data.getString("server"));
                            ((TextView) findViewById(R.id.detail_msg3)).setText(product_data.getString("activity"));
                            ((TextView) findViewById(R.id.detail_msg4)).setText(product_data.getString("spec"));
                            ((TextView) findViewById(R.id.detail_msg5)).setText(product_data.getString("color"));
                            ((TextView) findViewById(R.id.detail_msg6)).setText(product_data.getString("param"));

                            // Only a non-empty editorValue is loaded, so an empty one leaves the
                            // WebView as it was.
                            String html = product_data.getString("editorValue");
                            if (html != null && !html.equals("")) {
                                html = html.replaceAll("<img", "<img width=\"100%\"").replaceAll("src=\"//", "src=\"https://");
                                commdity_detail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                            }

                            // getBoolean throws when "is_collect" is absent (caught above); this
                            // branch only turns the icon red and never back to black.
                            if (product_data.getBoolean("is_collect")) {
                                Drawable red = res.getDrawable(R.drawable.icon_stock_red);
                                add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, red, null, null);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 205:
                    // msg.obj is the Map returned by PayTask.payV2 in subMit's pay thread; the
                    // unchecked cast depends on that being the only sender of this code.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Both branches open the same result screen with the same fee and order
                        // number; only chongzhi_status differs, true just for resultStatus "9000".
                        Intent intent = new Intent(SelfMallOrderconfirm314.this, PaidResultActivity.class);
                        intent.putExtra("chongzhi_status", true);
                        intent.putExtra("chongzhi_feedback2", total_fee);
                        intent.putExtra("chongzhi_feedback3", order_sn);
                        startActivity(intent);
                    } else {
                        // Any other status, or a null one, opens the result screen with
                        // chongzhi_status false.
                        Intent intent = new Intent(SelfMallOrderconfirm314.this, PaidResultActivity.class);
                        intent.putExtra("chongzhi_status", false);
                        intent.putExtra("chongzhi_feedback2", total_fee);
                        intent.putExtra("chongzhi_feedback3", order_sn);
                        startActivity(intent);
                    }
                    break;
                // Posted by exchangeCommdity after a "000000" reply, so the link opens on the main
                // thread.
                case 4:
                    toAppOrWeb();
                    break;
                case 6:
                    // Example: seconds = 3725 gives 3725/3600 = 1 hour, 3725%3600 = 125, 125/60 =
                    // 2 minutes, 125%60 = 5 seconds; values are not zero-padded, so "5" appears
                    // rather than "05".
                    countdown_hour.setText(seconds / 3600 + "");
                    countdown_minute.setText(seconds % 3600 / 60 + "");
                    countdown_second.setText(seconds % 3600 % 60 + "");
                    break;
                case 7:
                    // Wrapping to 9 lets a counter that keeps decrementing cycle 9, 8, …, 0, 9 on
                    // screen.
                    if (mills < 0) mills = 9;
                    countdown_mill.setText(mills + "");
                    break;
            }
            // Returning false also lets Handler.handleMessage run, which does nothing by default.
            return false;
        }
    });

    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    private TextView countdown_mill;
    private ImageView huafei_hint;
    private ImageView cash_hint;
    private WebView commdity_detail;
    private ImageView commdity_detail_item_label;
    private TextView commdity_detail_title_tv;
    private TextView commdity_detail_sales_tv;
    private TextView commdity_detail_price_tv;
    private TextView commdity_detail_discount_tv;
    private TextView commdity_detail_actual_price;
    private EditText confirm_msg;

    /**
     * Passed to skiptoTaobao on a detail-link click; while it is "", the installed-app branch
     * there starts nothing.
     */
    private String taobao_url = "";
    private ImageView commdity_detail_color_iv;

    private RadioGroup coupon_way;
    private CheckBox way_rb1;
    private CheckBox way_rb2;
    private EditText exchange_quantity;
    /**
     * 兑换方式：0 兑换，1 现金，2 综合兑换
     */
    private int method = 0;
    /**
     * Filled with one RadioButton per spec and per colour when the exchange popup is first built;
     * each button's id is its index.
     */
    private RadioGroup rg_guige;
    private RadioGroup rg_color;
    /**
     * Read from the "need_coupon" extra with default true; false hides the balance options.
     */
    private boolean need_coupon;
    /**
     * The "data" object of the latest successful orderCaculate reply; handler case 3 and the
     * exchange popup also read it, so both depend on a quote having arrived.
     */
    private JSONObject product_data;
    /**
     * 0 with neither option checked, 1 with way_rb1, 2 with way_rb2; getChargeInfo recomputes it
     * before each quote, while subMit keeps its own local copy with the same rule.
     */
    private int other_balance = 0;
    /**
     * Built on first use and then reused; its dismiss listener restores the window alpha that was
     * lowered to 0.5 before showing.
     */
    private PopupWindow pop_exchange;
    private PopupWindow pop_pays;
    /**
     * 0 means no address yet. Set by the address picker or by the first quote's default address;
     * submit refuses while it is not positive, except on the offline agent path.
     */
    private int address_id = 0;

    /**
     * Order matters: initView binds views and resources that the other two use, and initListener
     * attaches the TextWatcher before initData sets the quantity text, so that setText fires
     * afterTextChanged and with it the first price quote.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm_314);
        initView();
        initListener();
        initData();
    }

    /**
     * Dims the whole activity window while a bottom popup is open (0.5) and is called with 1 from
     * each popup's dismiss listener to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * All click targets route to the onClick switch; both checkboxes share
     * onCheckedChanged(CompoundButton, boolean), which keeps them mutually exclusive and requests
     * a new quote.
     */
    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.confirm_minus).setOnClickListener(this);
        findViewById(R.id.confirm_plus).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        confirm_quantity.addTextChangedListener(this);
        findViewById(R.id.confirm_address_view).setOnClickListener(this);
        way_rb1.setOnCheckedChangeListener(this);
        way_rb2.setOnCheckedChangeListener(this);
    }


    /**
     * 700002 升级提示
     * hongbao 红包兑换
     * normal 兑换确认
     * 其他 两种兑换方式
     *
     * @param type 弹窗类型
     * @param msg  提示文字
     */
    private void setAlertDialog(final String type, String msg) {
        // 升级
        if (type.equals("700002")) {
            // A new Dialog is created on every call for this code, replacing whatever show held
            // before.
            show = new Dialog(this, R.style.dialogBase);
            show.setContentView(R.layout.alertdialog_layout);
            Button ok = (Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button cancel = (Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title_tv = (TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark_tv = (TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);
            LinearLayout top = (LinearLayout) show.findViewById(R.id.alertdialog_top);

            // Turns a literal backslash-n pair from the server text into a real line break, e.g.
            // "line1\\nline2" shows on two lines.
            if (msg.contains("\\n")) {
                msg = msg.replace("\\n", "\n");
            }
            title_tv.setText(msg);
            remark_tv.setVisibility(View.GONE);
            // The button found by the cancel id is hidden, so only the one found by the sure id
            // remains, and it leads to toAppOrWeb.
            ok.setVisibility(View.GONE);
            // Rounded top and bottom shapes frame the dialog now that a single button is left.
            top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
            cancel.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);

            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAppOrWeb();
                }
            });
            show.show();

        } else if (type.equals("hongbao")) {
            // Built once; its text, background and listeners are fixed on first build and reused
            // by later calls.
            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
                if (item_type == 3) {
                    hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
                }
                amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
                // The span runs from index 6 to two characters before the end, e.g. a 20-character
                // text colours indexes 6 to 17; the formatted text must be at least 8 characters
                // or setSpan throws.
                String discount_hint = discount + getString(R.string.yue);
                SpannableString ss = new SpannableString(String.format(getString(R.string.amount_hint), discount_hint));
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, ss.length() - 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amount_hint.setText(ss);

                Button cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button ok = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hongbao.dismiss();
                    }
                });
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no phone number the user only sees a toast and the dialog stays
                        // open; otherwise the exchange is sent and the dialog closes.
                        if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                            Toast.makeText(SelfMallOrderconfirm314.this, R.string.please_login, Toast.LENGTH_SHORT).show();
                        } else {
                            exchangeCommdity();
                            hongbao.dismiss();
                        }
                    }
                });
            }
            hongbao.show();

        } else if (type.equals("normal")) {
            // The first call builds the dialog and shows it through Builder.show(); later calls
            // reshow the stored show, which may be the upgrade dialog if that branch ran last.
            if (show == null) {
                View v = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
                show = new AlertDialog.Builder(this, R.style.dialogBase).setView(v).show();
                Button ok = (Button) v.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button cancel = (Button) v.findViewById(R.id.alertdialog_layout_sure_btn);
                TextView title_tv = (TextView) v.findViewById(R.id.alertdialog_layout_title_tv);
                TextView remark_tv = (TextView) v.findViewById(R.id.alertdialog_layout_remark_tv);

                String text = res.getString(R.string.exchange_confirm_text);
                title_tv.setText(String.format(text, discount));
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When not logged in, the tap does nothing and the dialog stays open.
                        if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {

                        } else {
                            exchangeCommdity();
                            show.dismiss();
                        }
                    }
                });
            } else {
                show.show();
            }
        } else {

            // Covers every other type with the two-way layout, yet reuses hongbao if the
            // single-way branch already built it.
            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);
                amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
                hongbao_hint = (TextView) hongbao.findViewById(R.id.hongbao_hint);
                // Needs commdityDetailBean to be loaded; the RelativeSizeSpan enlarges the text
                // from index 1 to three characters before the end by 1.8 times.
                SpannableString ss = new SpannableString(String.format(getString(R.string.discount_coupon_hint_218), commdityDetailBean.getData().getItemfee3()));
                ss.setSpan(new RelativeSizeSpan(1.8f), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amount_hint.setText(ss);
                hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218), commdityDetailBean.getData().getItemfee3()));

                Button cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
                cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hongbao.dismiss();
                    }
                });
                Button ok = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange2);
                Button cancel2 = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange3);
                ok.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // method 0 selects the exchange endpoint in exchangeCommdity and must be
                        // set before that call reads it.
                        method = 0;
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                });
                cancel2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // method 1 selects the cash endpoint.
                        method = 1;
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                });
            }
            hongbao.show();

        }
    }

    /**
     * 跳转APP、WEB
     */
    protected void toAppOrWeb() {
        // Only item_type 4 with that package installed takes the deep-link route; the link must
        // contain "duo_coupon_landing.html", and the part from there on is appended to the fixed
        // scheme prefix, e.g. "…/duo_coupon_landing.html?x=1" keeps "duo_coupon_landing.html?x=1".
        if ((commdityDetailBean.getData().getItem_type() == 4) && (checkPackage("com.xunmeng.pinduoduo"))) {
            String link = commdityDetailBean.getData().getItemsurl();
            Uri destination = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + link.substring(link.indexOf("duo_coupon_landing.html")));
            Intent intent = new Intent(Intent.ACTION_VIEW, destination);
            startActivity(intent);
        } else {
            // Every other case opens itemsurl in the in-app web view and closes the stored dialog
            // if one exists.
            Intent intent = new Intent(SelfMallOrderconfirm314.this, TaobaoWebViewActivity.class);
            intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
            startActivity(intent);
            if (show != null)
                show.dismiss();
        }

    }

    @SuppressLint("StringFormatInvalid")
    private void initData() {
        Intent intent = getIntent();
        // Extras are read as strings; a missing one stays null and shows as empty text or "null"
        // inside formatted strings.
        itemid = getIntent().getStringExtra("itemid");
        quantity = getIntent().getStringExtra("quantity");
        spec = getIntent().getStringExtra("spec");
        color = getIntent().getStringExtra("color");

        // Because the TextWatcher is already attached, this setText triggers afterTextChanged and
        // therefore the first getChargeInfo call.
        confirm_quantity.setText(quantity);
        color = getIntent().getStringExtra("color");
        itemfee = getIntent().getStringExtra("itemfee");
        // Skipping memory cache and using DiskCacheStrategy.NONE makes Glide fetch the picture
        // again on each visit.
        Glide.with(this)
                .load(getIntent().getStringExtra("itempic"))
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(confirm_pic);
        item_title = getIntent().getStringExtra("item_title");
        confirm_total_amount.setText(quantity);
        confirm_item_name.setText(item_title);
        confirm_item_color.setText(String.format(res.getString(R.string.guige_color), spec, color));
        // Handles "buy_info" broadcasts: code "0" opens the success result and any other value the
        // failure one; the extra must be present because equals is called on it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //0 成功，否则失败
                if (intent.getStringExtra("code").equals("0")) {
                    Intent intent2 = new Intent(SelfMallOrderconfirm314.this, PaidResultActivity.class);
                    intent2.putExtra("chongzhi_status", true);
                    intent2.putExtra("chongzhi_feedback2", total_fee);
                    intent2.putExtra("chongzhi_feedback3", order_sn);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(SelfMallOrderconfirm314.this, PaidResultActivity.class);
                    intent2.putExtra("chongzhi_status", false);
                    intent2.putExtra("chongzhi_feedback2", total_fee);
                    intent2.putExtra("chongzhi_feedback3", order_sn);
                    startActivity(intent2);
                }
            }
        };
        // Registered here and unregistered in onDestroy; the pair must stay matched, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        receiver_filter = new IntentFilter("buy_info");
        registerReceiver(receiver, receiver_filter);
        getAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels every OkGo request tagged with this activity so no callback updates views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
        unregisterReceiver(receiver);
    }

    private void initView() {
        // res and layoutinflater are first set here and are used by later setup, popups and quote
        // handling.
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        confirm_pic = (ImageView) findViewById(R.id.confirm_pic);
        confirm_item_name = (TextView) findViewById(R.id.confirm_item_name);
        confirm_item_color = (TextView) findViewById(R.id.confirm_item_color);
        confirm_total_price = (TextView) findViewById(R.id.confirm_total_price);
        confirm_total_amount = (TextView) findViewById(R.id.confirm_total_amount);
        confirm_quantity = (EditText) findViewById(R.id.confirm_quantity);
        confirm_shipping = (TextView) findViewById(R.id.confirm_shipping);
        confirm_fee = (TextView) findViewById(R.id.confirm_fee);
        confirm_weight = (TextView) findViewById(R.id.confirm_weight);
        confirm_rate = (TextView) findViewById(R.id.confirm_rate);
        confirm_msg = (EditText) findViewById(R.id.confirm_msg);
        confirm_price = (TextView) findViewById(R.id.confirm_price);
        // 最外层的layout
        detail_mother_container = findViewById(R.id.detail_mother_container);
        coupon_way = (RadioGroup) findViewById(R.id.coupon_way);
        way_rb1 = (CheckBox) findViewById(R.id.way_rb1);
        way_rb2 = (CheckBox) findViewById(R.id.way_rb2);

        // String.contains treats the literal as a list of agent ids; a match hides way_rb2 and
        // locks way_rb1, and getChargeInfo uses the same test for its coupon text.
        if ("9799,9781".contains(Common.iAgentId)) {
            findViewById(R.id.way_rb2).setVisibility(View.GONE);
            way_rb1.setClickable(false);
        }

        // The app id passed here must match the one genPayReq puts into each PayReq.
        mWxApi = WXAPIFactory.createWXAPI(SelfMallOrderconfirm314.this, "55555", true); // 此处应为注册微信的appid
        req = new PayReq();
        mWxApi.registerApp("55555"); // 此处应为注册微信的appid

        // need_coupon false hides the whole option group and unchecks way_rb1, so quotes and
        // orders go out with other_balance 0 unless way_rb2 is checked below.
        need_coupon = getIntent().getBooleanExtra("need_coupon", true);
        if (!need_coupon) {
            coupon_way.setVisibility(View.GONE);
            way_rb1.setChecked(false);
        }
        // These setChecked calls run before initListener attaches the checkbox listeners, so they
        // start no quote request of their own.
        if ("7066".contains(Common.iAgentId)) {
            way_rb2.setChecked(true);
            way_rb1.setVisibility(View.GONE);
            way_rb1.setChecked(false);
        }
    }

    /**
     * One PayReq is reused for each payment; genPayReq overwrites all of its fields before each
     * send.
     */
    private PayReq req;
    private IWXAPI mWxApi;

    private void sendToWeChat(String partnerId, String prepayId, String nonceStr) {
        // The request goes out only when AppUtils.checkAPP reports the package installed;
        // otherwise a toast appears and the order stays unpaid.
        if (AppUtils.checkAPP(this, "com.tencent.mm")) {
            genPayReq(partnerId, prepayId, nonceStr);
            mWxApi.sendReq(req);
        } else
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
    }

    /**
     * The sign list is already in alphabetical key order and genAppSign joins it exactly as given,
     * so a new field must be inserted in its alphabetical place to keep that order.
     */
    private void genPayReq(String partnerId, String prepayId, String nonceStr) {
        req.appId = "55555";
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        // An empty nonce from the server is replaced by a locally generated one.
        req.nonceStr = nonceStr.isEmpty() ? genNonceStr() : nonceStr;
        req.timeStamp = String.valueOf(genTimeStamp());
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = genAppSign(signParams);
    }

    /**
     * MD5 hex of a random integer from 0 to 9999 written as text, e.g. 42 becomes the digest of
     * "42".
     */
    private String genNonceStr() {
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * Unix time in seconds, e.g. 1700000000123 ms gives 1700000000.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Builds "name=value&" for each pair in list order, appends "key=" and the literal key, then
     * returns the uppercase MD5 hex; e.g. pairs a=1, b=2 hash "a=1&b=2&key=…".
     */
    private String genAppSign(List<NameValuePair> params) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("77777");  //调用API的密钥

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("test", appSign);
        return appSign;
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the activity's views and for popup and dialog buttons, since those
        // also register this listener.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commdity_detail_buy_tv:
                // An empty phone number means the account is unbound and leads to the binding
                // screen instead of the exchange popup.
                boolean unbound = CommonValues.iMyPhoneNumber.equals("");
                try {
                    if (unbound) {
                        // The class is resolved by name at run time; if it cannot be found, the
                        // exception falls into the empty catch and the tap does nothing.
                        Intent intent = new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218"));
                        startActivity(intent);
                    } else {
                        // Built once: the spec and colour groups are filled from product_data with
                        // the first option checked, and both report to
                        // onCheckedChanged(RadioGroup, int), where any id other than
                        // R.id.exchange_huafei sets method to 1.
                        if (pop_exchange == null) {
                            View view = layoutinflater.inflate(R.layout.pop_exchange_selfmall, null);
                            view.findViewById(R.id.exchange_close).setOnClickListener(this);
                            view.findViewById(R.id.exchange_minus).setOnClickListener(this);
                            view.findViewById(R.id.exchange_plus).setOnClickListener(this);
                            view.findViewById(R.id.exchange_confirm).setOnClickListener(this);
                            exchange_quantity = (EditText) view.findViewById(R.id.exchange_quantity);

                            rg_guige = (RadioGroup) view.findViewById(R.id.rg_guige);
                            rg_guige.setOnCheckedChangeListener(this);
                            rg_color = (RadioGroup) view.findViewById(R.id.rg_color);
                            rg_color.setOnCheckedChangeListener(this);

                            // Throws if no quote has arrived yet or the arrays are missing; the
                            // catch then leaves the popup unbuilt and unshown.
                            JSONArray specs = product_data.getJSONArray("spec");
                            JSONArray colors = product_data.getJSONArray("color");
                            for (int i = 0; i < specs.length(); i++) {
                                RadioButton button = new RadioButton(SelfMallOrderconfirm314.this);
                                button.setTextColor(res.getColor(R.color.v5_bottom_bg));
                                button.setId(i);
                                button.setText(specs.getString(i));
                                if (i == 0) {
                                    button.setChecked(true);
                                }
                                rg_guige.addView(button);
                            }
                            for (int i = 0; i < colors.length(); i++) {
                                RadioButton button = new RadioButton(SelfMallOrderconfirm314.this);
                                button.setTextColor(res.getColor(R.color.v5_bottom_bg));
                                button.setId(i);
                                button.setText(colors.getString(i));
                                if (i == 0) {
                                    button.setChecked(true);
                                }
                                rg_color.addView(button);
                            }

                            // Passing true makes the popup focusable, so it takes touches and the
                            // back key while open.
                            pop_exchange = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
                            pop_exchange.setOutsideTouchable(false);
                            pop_exchange.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1f);
                                }
                            });
                        }

                        // Dimming happens on every show, and the dismiss listener set above undoes
                        // it.
                        backgroundAlpha(0.5f);
                        pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.confirm_address_view:
                try {
                    // The picker's reply comes back through onActivityResult with request code
                    // GET_ADDRESS.
                    Intent intent = new Intent(this, SelfMallAddressList314.class);
                    startActivityForResult(intent, GET_ADDRESS);
                } catch (Exception e) {
                    exchange_quantity.setText("1");
                }
                break;
            case R.id.confirm_minus:
                try {
                    // Decrements only while the value is above 1, so 1 is the floor; e.g. "3"
                    // becomes "2" and "1" stays. Non-numeric text is reset to "1", and each
                    // setText starts a new quote through the TextWatcher.
                    if (Integer.valueOf(confirm_quantity.getText().toString()) > 1) {
                        confirm_quantity.setText(String.valueOf(Integer.valueOf(confirm_quantity.getText().toString()) - 1));
                    }
                } catch (Exception e) {
                    confirm_quantity.setText("1");
                }
                break;
            case R.id.confirm_plus:
                try {
                    // Adds 1 with no upper limit, e.g. "2" becomes "3"; non-numeric or empty text
                    // becomes "1".
                    confirm_quantity.setText(String.valueOf(Integer.valueOf(confirm_quantity.getText().toString()) + 1));
                } catch (Exception e) {
                    confirm_quantity.setText("1");
                }
                break;

            case R.id.commdity_detail_check_detail_tv:
                skiptoTaobao(taobao_url);
                break;
            case R.id.alertdialog_layout_cancel_btn:
                if (show != null) {
                    show.dismiss();
                }
                break;

            case R.id.alertdialog_layout_sure_btn:

                // Without a login only a toast appears; otherwise the exchange is sent and show,
                // which must already exist, is dismissed.
                if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                    Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
                } else {
                    //兑换商品
                    exchangeCommdity();
                    show.dismiss();
                }
                break;
            case R.id.exchange_huafei:
                // method 0 selects exchange and method 1 cash; the icons mark which one is active.
                method = 0;
                huafei_hint.setBackgroundResource(R.drawable.icon_selected);
                cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
                break;
            case R.id.exchange_cash:
                method = 1;
                cash_hint.setBackgroundResource(R.drawable.icon_selected);
                huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
                break;
            case R.id.btn_submit:
                try {
                    // Agent "9799" (exact match here, unlike the contains checks elsewhere) skips
                    // both the address check and the payment popup.
                    if (Common.iAgentId.equals("9799")) {
                        subMit("offline");
                    } else {
                        // Every other agent needs a positive address id, from the picker or the
                        // quote's default, before paying.
                        if (address_id <= 0) {
                            Toast.makeText(this, R.string.please_enter_address, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (pop_pays == null) {
                            View view = layoutinflater.inflate(R.layout.pop_pay_ways, null);
                            view.findViewById(R.id.exchange_close).setOnClickListener(this);
                            view.findViewById(R.id.pay_ways1).setOnClickListener(this);
                            view.findViewById(R.id.pay_ways2).setOnClickListener(this);
                            // TRADING_FRAME_TYPE 1 hides the WeChat option and 2 hides the Alipay
                            // option, any other value shows both; it is read only when the popup
                            // is first built.
                            if (CommonValues.TRADING_FRAME_TYPE == 1) {
                                view.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
                            }
                            if (CommonValues.TRADING_FRAME_TYPE == 2) {
                                view.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
                            }
                            pop_pays = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            //设置动画效果
                            pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
                            pop_pays.setOutsideTouchable(false);
                            pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    backgroundAlpha(1f);
                                }
                            });
                        }

                        backgroundAlpha(0.5f);
                        pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                    }
                } catch (Exception e) {
                }
                break;
            // Registered in both popups but only dismisses the payment popup.
            case R.id.exchange_close:
                pop_pays.dismiss();
                break;
            // The popup closes as soon as the request is sent, before any reply arrives.
            case R.id.pay_ways1:
                subMit("APP_wxpay");
                pop_pays.dismiss();
                break;
            case R.id.pay_ways2:
                subMit("APP_alipay");
                pop_pays.dismiss();
                break;
            // Sends the exchange and closes the exchange popup only for a logged-in user;
            // otherwise the tap does nothing.
            case R.id.exchange_sure_btn:
                if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {

                } else {
                    exchangeCommdity();
                    pop_exchange.dismiss();
                }
                break;
        }
    }

    /**
     * Sent as goods_id by exchangeCommdity and hashed into its token.
     */
    private int id;

    private void skiptoTaobao(String url) {
        // item_type 3 opens platformurl and 4 opens the given url in the in-app web view; any
        // other type opens the url in the external app's detail screen when that package is
        // installed and the url is non-empty, else in the web view.
        switch (commdityDetailBean.getData().getItem_type()) {
            case 3:
                Intent intent = new Intent(this, TaobaoWebViewActivity.class);
                intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
                startActivity(intent);
                break;
            case 4:
                Intent intent2 = new Intent(this, TaobaoWebViewActivity.class);
                intent2.putExtra("url", url);
                startActivity(intent2);
                break;
            default:
                if (checkPackage("com.taobao.taobao")) {
                    if (!url.equals("")) {
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent1.setData(content_url);
                        intent1.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent1);
                    }
                } else {
                    Intent intent1 = new Intent(this, TaobaoWebViewActivity.class);
                    intent1.putExtra("url", url);
                    startActivity(intent1);
                }
                break;
        }
    }


    /**
     * 兑换商品
     */
    private void exchangeCommdity() {
        try {
            String methodpath = "";
            // Any method value other than 0, 1 or 2, e.g. 5, falls back to the cash endpoint.
            switch (method) {
                case 0:
                    methodpath = "/api/v3/exchange";
                    break;
                case 1:
                    methodpath = "/api/v3/cash";
                    break;
                case 2:
                    methodpath = "/api/v3/compreEx";
                    break;
                default:
                    methodpath = "/api/v3/cash";
                    break;
            }
            // Time in seconds goes both into the "time" parameter and into the token line, e.g.
            // "agent_id=A&from=0&goods_id=7&mobile=M&type=0" + "1700000000" + key, with no
            // separator before the time.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String line = "agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + id + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.iKey;
            // MD5.getMD5 declares NoSuchAlgorithmException, caught at the end of this method.
            String token = MD5.getMD5(line);
            // The tag lets onDestroy cancel the request, and NO_CACHE sends every call to the
            // network.
            OkGo.<String>post(CommonValues.BASEURL+methodpath).tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("from", order_from)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", item_type)
                    .params("goods_id", id)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("test", response.body());
                            try {
                                String method_result = response.body();
                                JSONObject info = new JSONObject(method_result);
                                // optString yields "" for a missing key, so a reply without "code"
                                // ends in the toast branch with its possibly empty msg.
                                String code = info.optString("code");
                                String msg = info.optString("msg");

                                // "000000" posts message 4 so toAppOrWeb runs through the handler;
                                // "700002" opens the upgrade dialog; any other code shows the
                                // server's msg.
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    ExchangeBean exchangeBean = gson.fromJson(method_result, ExchangeBean.class);
                                    mHandler.obtainMessage(4, exchangeBean).sendToTarget();

                                } else if (code.equals("700002")) {
                                    setAlertDialog(code, msg);
                                } else {
                                    Toast.makeText(SelfMallOrderconfirm314.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String msg = response.body();
                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断安装包是否安装
     *
     * @param packageName 包名
     * @return 已安装返回 true
     */
    public boolean checkPackage(String packageName) {
        // Null or empty names return false without a lookup; otherwise getApplicationInfo either
        // succeeds (installed) or throws NameNotFoundException (not installed).
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private LayoutInflater layoutinflater;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Shared by rg_guige and rg_color, whose button ids are indexes, so picking any spec or
        // colour sets method to 1 unless an index equals R.id.exchange_huafei.
        switch (checkedId) {
            case R.id.exchange_huafei:
                method = 0;
                break;
            default:
                method = 1;
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the address picker is applied; a missing "address_id" extra
        // yields 0, which keeps submit blocked.
        if (resultCode == RESULT_OK && requestCode == GET_ADDRESS) {
            ((TextView) findViewById(R.id.confirm_name)).setText(data.getStringExtra("address_name"));
            ((TextView) findViewById(R.id.confirm_phone)).setText(data.getStringExtra("address_phone"));
            ((TextView) findViewById(R.id.confirm_address)).setText(data.getStringExtra("address_detail"));
            address_id = data.getIntExtra("address_id", 0);
        }
    }

    /**
     * 商品Item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens another instance of this activity for the tapped similar item; its initData reads
        // the "quantity", "spec" and "color" keys filled here from itemfee, itemfee2 and itempic.
        CommdityBean.GoodData productBean = similar.getData().getGoods().getData().get(position);
        Intent intent = new Intent(this, SelfMallOrderconfirm314.class);
        intent.putExtra("itemid", productBean.getItemid());
        intent.putExtra("item_type", productBean.getItem_type());
        intent.putExtra("quantity", productBean.getItemfee());
        intent.putExtra("spec", productBean.getItemfee2());
        intent.putExtra("quantity3", productBean.getItemfee3());
        intent.putExtra("color", productBean.getItempic());
        intent.putExtra("title", productBean.getTitle());
        intent.putExtra("itemmsell", productBean.getItemmsell());
        intent.putExtra("good_id", productBean.getId());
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
        try {
            // Each edit, including an empty field mid-typing, is stored, mirrored to the
            // total-amount view and sent as a new quote request.
            quantity = s.toString();
            confirm_total_amount.setText(quantity);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        getChargeInfo(s.toString());
    }

    /**
     * 提交订单
     */
    private void subMit(String payCode) {
        try {
            // Recomputed here from the checkboxes with the same 0/1/2 rule as getChargeInfo, so
            // the order matches what is on screen at submit time.
            int other_balance = 0;
            if (way_rb1.isChecked()) {
                other_balance = 1;
            } else if (way_rb2.isChecked()) {
                other_balance = 2;
            }
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys in alphabetical order from address_id to user_note, then time and selfrunKey;
            // the raw note and quantity text go into the hash exactly as they are sent.
            String line = "address_id=" + address_id + "&agent_id=" + CommonValues.iAgentId + "&color=" + color + "&good_id=" + itemid + "&num=" + confirm_quantity.getText().toString() + "&other_balance=" + other_balance + "&pay_code=" + payCode + "&spec=" + spec + "&uid=" + CommonValues.iUID + "&user_mobile=" + CommonValues.iMyPhoneNumber + "&user_note=" + confirm_msg.getText().toString() + time + CommonValues.selfrunKey;
            String token = MD5.getMD5(line);

            // A GET request, so every parameter, including the note, travels in the query string.
            OkGo.<String>get("https://mall.shop.example/shopself/order/orderSubmit").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("num", confirm_quantity.getText().toString())
                    .params("spec", spec)
                    .params("color", color)
                    .params("other_balance", other_balance)
                    .params("address_id", address_id)
                    .params("user_note", confirm_msg.getText().toString())
                    .params("pay_code", payCode)
                    .params("good_id", itemid)
                    .params("user_mobile", CommonValues.iMyPhoneNumber)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {


                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                // optJSONObject gives null when "data" is missing or not an
                                // object; the Alipay, WeChat and offline branches need it, while
                                // the last branch reads "data" as a URL string.
                                JSONObject product_data = json.optJSONObject("data");

                                if (code.equals("000000")) {
                                    // order_sn comes from biz_content.out_trade_no;
                                    // OrderInfoUtil2_0 builds the parameter map from the literal
                                    // app id, biz_content and notify_url, signs it with the
                                    // literal key, and orderInfo becomes params + "&" + sign.
                                    if (payCode.equals("APP_alipay")) {
                                        order_sn = product_data.getJSONObject("biz_content").getString("out_trade_no");
                                        Log.e("输出购买数据=", product_data.getString("notify_url") + "/" + product_data.getJSONObject("biz_content").toString());
                                        System.out.println(product_data.getString("notify_url") + "/" + product_data.getJSONObject("biz_content").toString());
                                        final Map<String, String> map = OrderInfoUtil2_0.buildOrderParamMap("33333", true, product_data.getJSONObject("biz_content").toString(), product_data.getString("notify_url"));
                                        String orderParam = OrderInfoUtil2_0.buildOrderParam(map);

                                        String sign = OrderInfoUtil2_0.getSign(map, "44444", true);
                                        final String orderInfo = orderParam + "&" + sign;
                                        // payV2 blocks until the payment ends, so it runs on a new
                                        // thread and posts its result map as SDK_PAY_FLAG for
                                        // handler case 205 on the main thread.
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(SelfMallOrderconfirm314.this);
                                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                                Log.i("msp", result.toString());
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();

                                    } else if (payCode.equals("APP_wxpay")) {
                                        // mch_id is passed as the partner id and nonce_str as the
                                        // nonce; this callback does not report the payment
                                        // outcome, which the "buy_info" receiver registered in
                                        // initData handles.
                                        order_sn = product_data.getString("order_sn");
                                        sendToWeChat(product_data.getString("mch_id"), product_data.getString("prepay_id"), product_data.getString("nonce_str"));
                                    } else if (payCode.equals("offline")) {
                                        // Offline orders open a page whose query carries the
                                        // returned sid and the agent id.
                                        Intent intent = new Intent(SelfMallOrderconfirm314.this, BrowserActivity218.class);
                                        intent.putExtra("url", "http://tour.store.example/app/oemStoreQrcode.html?sid=" + product_data.getInt("sid") + "&agent_id=" + Common.iAgentId);
                                        startActivity(intent);
                                    } else {
                                        // Any other pay code treats "data" as a URL string to open
                                        // in BrowserActivity218.
                                        String data = json.getString("data");
                                        Intent intent = new Intent(SelfMallOrderconfirm314.this, BrowserActivity218.class);
                                        intent.putExtra("url", data);
                                        startActivity(intent);
                                    }
                                } else {
                                    // A reply without "msg" throws here and is only printed by the
                                    // catch.
                                    Toast.makeText(SelfMallOrderconfirm314.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String result = response.body();
                            // Network failures show a generic toast; the payment popup has already
                            // closed.
                            Toast.makeText(SelfMallOrderconfirm314.this, "订单提交失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * 获取自营商品价格信息
     *
     * @param quantity 购买数量
     */
    private void getChargeInfo(String quantity) {
        try {
            // Resets the field before recomputing, so unchecking both boxes quotes with 0.
            other_balance = 0;
            if (way_rb1.isChecked()) {
                other_balance = 1;
            } else if (way_rb2.isChecked()) {
                other_balance = 2;
            }
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys in alphabetical order: agent_id, good_id, num, other_balance, uid, then time
            // and selfrunKey.
            String line = "agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&num=" + quantity + "&other_balance=" + other_balance + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey;
            String token = MD5.getMD5(line);

            OkGo.<String>get("https://mall.shop.example/shopself/order/orderCaculate").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("num", quantity)
                    .params("other_balance", other_balance)
                    .params("good_id", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {


                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            Log.e("返回的数据=", result);
                            try {
                                JSONObject json = new JSONObject(result);

                                if (json.getString("code").equals("000000")) {
                                    // Stored in the field so handler case 3 and the exchange popup
                                    // read the latest quote.
                                    product_data = json.getJSONObject("data");
                                    confirm_shipping.setText(product_data.getString("shipping_name"));
                                    confirm_fee.setText(product_data.getInt("shipping_fee") + "");
                                    confirm_weight.setText(product_data.getInt("weight") + "");

                                    // Kept as text for the result screen, e.g. 25.0 becomes
                                    // "25.0".
                                    total_fee = String.valueOf(product_data.getDouble("total_fee"));
                                    SpannableString ss = new SpannableString(res.getString(R.string.total_price) + String.format(res.getString(R.string.money), total_fee));
                                    // Colouring starts at index 3 and runs to the end, so only the
                                    // first three characters of the total_price label keep the
                                    // default colour.
                                    ss.setSpan(new ForegroundColorSpan(res.getColor(R.color.shipin_dia_red)), 3, ss.length(),
                                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    confirm_price.setText(ss);

                                    if ("9799,9781".contains(Common.iAgentId)) {
                                        // For listed agents the label shows quantity times the
                                        // per-item coupon, e.g. 3 × 2.5 gives "7.5"; non-numeric
                                        // quantity throws here, and the catch then leaves the
                                        // charge, rate, price and address fields from the previous
                                        // quote.
                                        int item_num = Integer.parseInt(quantity);
                                        double coupon = Double.valueOf(product_data.getString("coupon"));
                                        way_rb1.setText(String.format(res.getString(R.string.couponway3), String.valueOf(item_num * coupon)));
                                    } else {
                                        way_rb1.setText(String.format(res.getString(R.string.couponway1), product_data.getString("coupon")));
                                    }
                                    way_rb2.setText(String.format(res.getString(R.string.couponway2), product_data.getString("charge")));
                                    confirm_rate.setText(product_data.getString("shipping_info"));
                                    confirm_total_price.setText(res.getString(R.string.dollar) + product_data.getString("shop_price"));
                                    // Only while no address is chosen is the server's default
                                    // taken; a picked address keeps address_id positive, so later
                                    // quotes leave it alone.
                                    if (address_id <= 0) {
                                        address_id = product_data.getJSONObject("address").getInt("id");
                                        ((TextView) findViewById(R.id.confirm_name)).setText(product_data.getJSONObject("address").getString("name"));
                                        ((TextView) findViewById(R.id.confirm_phone)).setText(product_data.getJSONObject("address").getString("mobile"));
                                        ((TextView) findViewById(R.id.confirm_address)).setText(product_data.getJSONObject("address").getString("address"));
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("出现的错误=", e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String result = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * 查询用户的收货地址
     */
    private void getAddress() {

        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys in alphabetical order (act, agent_id, uid), then time and tianhanKey.
            String line = "act=queryuseraddress&agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(line);

            OkGo.<String>post(CommonValues.ADVERTISEURL + "/dist/user.user/query").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("act", "queryuseraddress")
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {


                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            try {
                                JSONObject json = new JSONObject(result);

                                json.getInt("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String result = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box unchecks the other, so at most one is checked; that setChecked(false)
        // re-enters this method for the other box, so switching from way_rb2 to way_rb1 runs two
        // quote requests, both with other_balance 1.
        switch (buttonView.getId()) {
            case R.id.way_rb1:
                if (isChecked) {
                    way_rb2.setChecked(false);
                }
                break;
            case R.id.way_rb2:
                if (isChecked) {
                    way_rb1.setChecked(false);
                }
                break;
        }
        // Every check change, including the unchecks caused by the switch above, asks for a new
        // quote with the current quantity text.
        getChargeInfo(confirm_quantity.getText().toString());
    }

}
