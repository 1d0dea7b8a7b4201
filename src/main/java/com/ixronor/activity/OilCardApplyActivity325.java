/*
 * Shows one shop item and lets the user choose a spec, a color and a quantity before moving on to
 * an order confirmation screen. onCreate binds the views and then calls getCommdityDetail, which
 * sends a signed GET request. On success it stores the item JSON in product_data and posts message
 * 3, and mHandler renders the title, price, sales count, image gallery, spec and color lists and
 * the HTML body from it. Clicks, radio changes and grid clicks all go to the activity's own
 * listener methods. The favourite toggle and exchange requests report back through mHandler.
 * onDestroy cancels every request tagged with this activity and drops all pending handler
 * messages.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, radio-group and adapter-item listener, so the popup controls,
 * dialog buttons and grid all route through onClick, onCheckedChanged and onItemClick below.
 */
public class OilCardApplyActivity325 extends Activity implements OnItemClickListener, OnClickListener, OnCheckedChangeListener {


    private Resources res;
    private Button commdity_detail_buy_tv;
    private TextView commdity_detail_actual_price;
    private TextView commdity_detail_title_tv;
    private TextView commdity_detail_price_tv;
    private TextView commdity_detail_sales_tv;
    private TextView commdity_detail_discount_tv;
    private AbSlidingPlayView commdity_detail_itempic_iv;
    private ImageView commdity_detail_item_label;
    private CommdityBean similar;
    private LinearLayout detail_container;
    private RelativeLayout detail_countdown;
    private RelativeLayout detail_mother_container;
    private WebView commdity_detail;
    protected CommdityDetailBean commdityBean;
    private CommdityDetailBean commdityDetailBean;
    private String title;
    private int mills;

    private long seconds;
    private Gson gson;
    private V5GridAdapter similar_adapter;
    private Dialog show;
    private ImageButton mBtn_back;
    private ImageView huafei_hint, cash_hint;
    private Dialog hongbao;
    /**
     * Amount shown in the exchange and red-envelope dialogs; it is concatenated or formatted into
     * text, so a null value would print as the text "null".
     */
    private BigDecimal discount;
    private TextView amount_hint, hongbao_hint;
    private RadioGroup rg_guige;
    private RadioGroup rg_color;


    /**
     * Dims or restores the whole activity window by changing its alpha. The buy popup sets it to
     * 0.5 when shown, and the popup's dismiss listener sets it back to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Window alpha takes values from 0.0, fully transparent, to 1.0, opaque.
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }


    private LayoutInflater layoutinflater;
    private PopupWindow pop_exchange;
    /**
     * order_from and id_2 feed both the exchange request parameters and its MD5 token, so the two
     * must stay equal to what is sent.
     */
    private int order_from;
    private int id_2;
    private EditText exchange_quantity;


    /**
     * Every UI update that follows a network reply goes through this handler, keyed by msg.what: 3
     * renders product_data, 4 opens the item after a successful exchange, 100 builds the
     * similar-items adapter, and 101/102 record the favourite state. Returning false lets
     * Handler's own handleMessage run as well, which does nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // product_data is null until getCommdityDetail has succeeded; a message 3
                    // arriving before that leaves the screen untouched.
                    if (product_data != null) {
                        try {
                            TextView tv = (TextView) findViewById(R.id.detail_msg4);
                            // The spec and color arrays are shown as one space-separated line
                            // each, for example ["S","M"] becomes "S M".
                            tv.setText(joinArray(product_data.getJSONArray("spec")));

                            TextView tv1 = (TextView) findViewById(R.id.detail_msg5);
                            tv1.setText(joinArray(product_data.getJSONArray("color")));

                            String details = product_data.getString("editorValue");

                            if (details != null && !details.equals("")) {

                                details = details.replaceAll("<img", "<img width=\"100%\"");
                                details = details.replaceAll("src=\"//", "src=\"https://");

                                commdity_detail.loadDataWithBaseURL(null, details, "text/html", "utf-8", null);
                            }

                            commdity_detail_item_label.setVisibility(View.GONE);
                            commdity_detail_title_tv.setText(product_data.getString("goods_name"));
                            // The price is put into the money string resource. The span then
                            // enlarges every character from index 1 to the end by 1.2 times,
                            // leaving only the first character at normal size.
                            SpannableString spanString = new SpannableString(new StringBuilder(String.format(res.getString(R.string.money), product_data.getString("shop_price"))));
                            spanString.setSpan(new RelativeSizeSpan(1.2f), 1, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            commdity_detail_price_tv.setText(spanString);

                            String salesNum = null;

                            try {
                                // Counts of 10000 or more are shown in units of ten thousand with
                                // one decimal plus the R.string.wan suffix. For example, 12345 /
                                // 10000 = 1.2345, which formats as "1.2"; 9999 stays "9999".
                                int intNum = product_data.getInt("sales_num");
                                Integer intNum2 = Integer.valueOf(intNum);
                                if (intNum2 > 9999) {
                                    DecimalFormat df = new DecimalFormat("0.0");
                                    salesNum = df.format((float) intNum2 / 10000) + res.getString(R.string.wan);
                                } else {
                                    salesNum = "" + intNum2;
                                }
                            } catch (Exception e) {
                                // If sales_num is not an integer, for example a preformatted
                                // string, the raw value is shown instead.
                                salesNum = product_data.optString("sales_num");
                            }

                            commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), salesNum));
                            JSONArray picArray = product_data.getJSONArray("gallary");

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);

                            // Each gallery URL becomes a full-size ImageView inside the sliding
                            // view. URLs containing ".gif" (checked case-insensitively) load as
                            // animated GIFs with a different error drawable. An empty gallery
                            // clears the slider instead of starting playback.
                            if (picArray != null && picArray.length() > 0) {

                                for (int j = 0; j < picArray.length(); j++) {

                                    ImageView iv = new ImageView(OilCardApplyActivity325.this);
                                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                    iv.setLayoutParams(params);

                                    String url = picArray.getString(j);

                                    if (url.toLowerCase().contains(".gif")) {
                                        Glide.with(OilCardApplyActivity325.this).load(url).asGif().error(R.drawable.commdity_default).into(iv);
                                    } else {
                                        Glide.with(OilCardApplyActivity325.this).load(url).error(R.drawable.icon_recommend).into(iv);
                                    }

                                    commdity_detail_itempic_iv.addView(iv);
                                }
                                commdity_detail_itempic_iv.startPlay();
                            } else {
                                commdity_detail_itempic_iv.removeAllViews();
                            }

                        } catch (Exception e) {
                            Log.e("test", e.getMessage());
                        }

                    }
                    break;

                case INIT_LIST:
                    // Wraps the similar-goods list from the similar bean in a grid adapter;
                    // onItemClick reads the same list by position, so the two must refer to the
                    // same data.
                    similar_adapter = new V5GridAdapter(OilCardApplyActivity325.this, similar.getData().getGoods().getData());
                    break;

                case 4: {
                    // Message 4 is posted after a successful exchange; the ExchangeBean attached
                    // as obj is not read here, and the item is opened from commdityDetailBean.
                    toAppOrWeb();
                    break;
                }

                case ADD_TO_STOCK:
                    // The favourite flag changes only after the server confirms, so onClick on
                    // add_to_stock picks add or cancel from the server-confirmed state.
                    is_collect = true;
                    break;

                case CANCEL_STOCK:
                    is_collect = false;
                    break;

                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Item JSON from the detail request. The handler reads it to render the page, the buy popup
     * reads it to build the spec/color choices, and the confirm button reads it to fill the order
     * extras.
     */
    private JSONObject product_data;


    /**
     * These what-codes must stay distinct from the literal codes 3 and 4 also handled by mHandler.
     */
    private static final int INIT_LIST = 100;
    private static final int ADD_TO_STOCK = 101;
    private static final int CANCEL_STOCK = 102;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oilcard_apply_325);

        // Views must be bound before initListener and initData: the listener needs the title view,
        // and the detail reply renders into these views.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        commdity_detail_title_tv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Every request in this activity is tagged with this, so this one call cancels them all.
        // Clearing the handler stops a queued render or dialog from reaching views after destroy.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Joins the array's string values with single spaces. An empty array yields an empty string,
     * and a non-string-convertible element throws JSONException to the caller.
     */
    private String joinArray(JSONArray array) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(array.getString(i));
        }
        return sb.toString();
    }

    /**
     * Shows one of four dialogs chosen by code. "700002" builds a fresh single-button dialog each
     * call. "hongbao" and any unknown code share the lazily built hongbao field, so whichever runs
     * first fixes its layout and text for later calls. "normal" builds show once and re-shows it
     * afterwards.
     */
    private void setAlertDialog(String code, String msg) {

        TextView alertdialog_layout_title_tv;
        TextView alertdialog_layout_remark_tv;
        Button alertdialog_layout_cancel_btn;
        Button alertdialog_layout_sure_btn;

        if (code.equals("700002")) {
            show = new Dialog(this, R.style.dialogBase);
            show.setContentView(R.layout.alertdialog_layout);

            alertdialog_layout_cancel_btn = (Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
            alertdialog_layout_sure_btn = (Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
            alertdialog_layout_title_tv = (TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
            alertdialog_layout_remark_tv = (TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);

            LinearLayout alertdialog_top = (LinearLayout) show.findViewById(R.id.alertdialog_top);

            // Server messages may carry a literal backslash followed by n; these are turned into
            // real line breaks before display.
            if (msg.contains("\\n")) {
                msg = msg.replace("\\n", "\n");
            }

            alertdialog_layout_title_tv.setText(msg);

            alertdialog_layout_remark_tv.setVisibility(View.GONE);
            alertdialog_layout_cancel_btn.setVisibility(View.GONE);

            alertdialog_top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
            alertdialog_layout_sure_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);

            alertdialog_layout_sure_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming this dialog opens the item page, with the same routing as after a
                    // successful exchange.
                    toAppOrWeb();
                }
            });
            show.show();

        } else if (code.equals("hongbao")) {

            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
                if (item_type == 3) {
                    hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
                }

                amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
                // The amount text is built only when the dialog is first created, so later changes
                // to discount are not reflected while the dialog is reused.
                String ss = discount + getString(R.string.yue);
                SpannableString amountText = new SpannableString(String.format(getString(R.string.amount_hint), ss));
                // Colors the formatted hint white from index 6 up to two characters before the
                // end; for a 20-character result that is characters 6 through 17. The range
                // depends on the layout of R.string.amount_hint.
                amountText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, amountText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                amount_hint.setText(amountText);

                Button hongbao_cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button hongbao_sure = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
                hongbao_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hongbao.dismiss();
                    }
                });

                hongbao_sure.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a stored phone number the user only gets a login toast and the
                        // dialog stays open; with one, the exchange is sent and the dialog closes.
                        if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                            Toast.makeText(OilCardApplyActivity325.this, R.string.please_login, Toast.LENGTH_SHORT).show();

                        } else {
                            exchangeCommdity();
                            hongbao.dismiss();
                        }
                    }
                });
            }
            hongbao.show();

        } else if (code.equals("normal")) {

            // Once show holds any dialog, including one left by the 700002 branch or the
            // detail-error path, this branch just shows that existing dialog again.
            if (show == null) {
                final View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
                // AlertDialog.Builder.show() creates and displays the dialog in one step, so the
                // view lookups below run on an already visible dialog.
                show = new AlertDialog.Builder(this, R.style.dialogBase)
                        .setView(view).show();

                alertdialog_layout_cancel_btn = (Button) view.findViewById(R.id.alertdialog_layout_cancel_btn);
                alertdialog_layout_sure_btn = (Button) view.findViewById(R.id.alertdialog_layout_sure_btn);
                alertdialog_layout_title_tv = (TextView) view.findViewById(R.id.alertdialog_layout_title_tv);
                alertdialog_layout_remark_tv = (TextView) view.findViewById(R.id.alertdialog_layout_remark_tv);

                alertdialog_layout_title_tv.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));

                alertdialog_layout_cancel_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });

                alertdialog_layout_sure_btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A missing phone number makes this button do nothing and leaves the
                        // dialog open.
                        if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                            exchangeCommdity();
                            show.dismiss();
                        }
                    }
                });
            } else {
                show.show();
            }

        } else {

            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);

                amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
                hongbao_hint = (TextView) hongbao.findViewById(R.id.hongbao_hint);
                // Shows the third fee from the detail bean; the span enlarges the text by 1.8
                // times from index 1 to three characters before the end, depending on the layout
                // of R.string.discount_coupon_hint_218.
                SpannableString amountText = new SpannableString(String.format(getString(R.string.discount_coupon_hint_218), commdityDetailBean.getData().getItemfee3()));
                amountText.setSpan(new RelativeSizeSpan(1.8f), 1, amountText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                amount_hint.setText(amountText);

                hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218), commdityDetailBean.getData().getItemfee3()));

                Button hongbao_cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);

                hongbao_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        hongbao.dismiss();
                    }
                });

                Button alertdialog_layout_exchange2 = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange2);
                Button alertdialog_layout_exchange3 = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange3);


                alertdialog_layout_exchange2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The two buttons differ only in method, which chooses the endpoint in
                        // exchangeCommdity: 0 for the exchange path, 1 for the cash path. It must
                        // be set before the call.
                        method = 0;
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                });

                alertdialog_layout_exchange3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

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
     * Opens the current item. For item_type 4 with the named package installed, a deep link is
     * built. Every other case loads itemsurl in the in-app web view and dismisses show if present.
     */
    protected void toAppOrWeb() {
        if (commdityDetailBean.getData().getItem_type() == 4) {
            boolean checkPackage = checkPackage("com.xunmeng.pinduoduo");

            if (checkPackage) {
                String itemsurl = commdityDetailBean.getData().getItemsurl();
                // itemsurl must contain "duo_coupon_landing.html"; the deep link keeps everything
                // from that marker on. For example "a/b/duo_coupon_landing.html?x=1" gives the
                // scheme prefix + "duo_coupon_landing.html?x=1". Without the marker, indexOf
                // returns -1 and substring throws.
                String url = "pinduoduo://com.xunmeng.pinduoduo/" + itemsurl.substring(itemsurl.indexOf("duo_coupon_landing.html"));
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Intent intent = new Intent(this, TaobaoWebViewActivity.class);
                intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
                startActivity(intent);
                if (show != null) {
                    show.dismiss();
                }
            }
        } else {
            Intent intent = new Intent(this, TaobaoWebViewActivity.class);
            intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
            startActivity(intent);
            if (show != null) {
                show.dismiss();
            }
        }
    }

    /**
     * Loading is a single network call; the screen stays mostly empty until its reply arrives and
     * message 3 renders it.
     */
    @SuppressLint("StringFormatInvalid")
    private void initData() {
        getCommdityDetail();
    }

    private void initView() {

        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);


        detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
        detail_mother_container = (RelativeLayout) findViewById(R.id.detail_mother_container);

        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);

        commdity_detail_item_label = (ImageView) findViewById(R.id.commdity_detail_item_label);
        commdity_detail_itempic_iv = (AbSlidingPlayView) findViewById(R.id.commdity_detail_itempic_iv);
        commdity_detail_itempic_iv.setNavHorizontalGravity(Gravity.CENTER);
        commdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
        commdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
        commdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
        commdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
        // setFlags replaces all paint flags, so anti-aliasing is passed again alongside
        // strike-through, giving crossed-out price text.
        commdity_detail_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        commdity_detail_buy_tv = (Button) findViewById(R.id.commdity_detail_buy_tv);
        commdity_detail_buy_tv.setOnClickListener(this);

        commdity_detail_actual_price = (TextView) findViewById(R.id.commdity_detail_actual_price);
        commdity_detail_actual_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        commdity_detail = (WebView) findViewById(R.id.commdity_detail);
        detail_container = (LinearLayout) findViewById(R.id.detail_container);

    }

    /**
     * Requests the item detail. The token is the MD5 of the query string
     * "agent_id=..&good_id=1&type=2" followed directly by the seconds timestamp and
     * CommonValues.iKey. Its values must match the params sent, or the server cannot verify it.
     */
    private void getCommdityDetail() {

        try {

            // Timestamp in whole seconds; it is sent both as the time param and inside the token
            // hash.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + 1 + "&type=" + 2 + time + CommonValues.iKey);

            OkGo.<String>get(CommonValues.BASEURL + "/api/shop_self.good/detail").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("good_id", "1")
                    .params("type", "2")
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {

                            String res = response.body();

                            try {
                                JSONObject json = new JSONObject(res);
                                String code = json.getString("code");
                                // Only "000000" counts as success. Any other code shows the server
                                // msg in a dialog that cannot be cancelled, and its button closes
                                // the screen.
                                if (code.equals("000000")) {

                                    product_data = json.getJSONObject("data");

                                    // Rendering is passed to the handler rather than done inline;
                                    // onDestroy can then discard it with the other pending
                                    // messages.
                                    mHandler.obtainMessage(3).sendToTarget();

                                } else {

                                    String msg = json.getString("msg");
                                    final View view = LayoutInflater.from(OilCardApplyActivity325.this).inflate(R.layout.alertdialog_layout, null);
                                    show = new AlertDialog.Builder(OilCardApplyActivity325.this, R.style.dialogBase).setView(view).setCancelable(false).show();
                                    Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                                    WindowManager.LayoutParams p = show.getWindow().getAttributes();  //获取对话框当前的参数值
                                    // The dialog takes 40% of screen height and 80% of width; on a
                                    // 1080x1920 display that is 768 pixels high and 864 wide.
                                    p.height = (int) (d.getHeight() * 0.4);   //高度设置为屏幕的0.4
                                    p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
                                    show.getWindow().setAttributes(p);     //设置生效

                                    Button alertdialog_layout_cancel_btn = (Button) view.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    Button alertdialog_layout_sure_btn = (Button) view.findViewById(R.id.alertdialog_layout_sure_btn);
                                    TextView alertdialog_layout_title_tv = (TextView) view.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView alertdialog_layout_remark_tv = (TextView) view.findViewById(R.id.alertdialog_layout_remark_tv);
                                    alertdialog_layout_sure_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);


                                    alertdialog_layout_title_tv.setText(msg);

                                    alertdialog_layout_remark_tv.setVisibility(View.GONE);
                                    alertdialog_layout_cancel_btn.setVisibility(View.GONE);

                                    alertdialog_layout_sure_btn.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The only way out of this dialog is its button, which
                                            // also finishes the activity, because the screen has
                                            // no item to show.
                                            show.dismiss();
                                            OilCardApplyActivity325.this.finish();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(OilCardApplyActivity325.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            String res = response.body();
                            super.onError(response);
                        }
                    });


        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println("Test Point" + e1.getMessage());
        }
    }


    /**
     * Central click dispatcher for screen buttons, popup controls and dialog buttons that were
     * given this listener; each branch matches one view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.commdity_detail_buy_tv) {
            // An empty phone number means not logged in; the start activity is opened by class
            // name through reflection, and any failure to load it is ignored.
            if (CommonValues.iMyPhoneNumber.equals("")) {
                try {
                    startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.activity.StartActivity218")));
                } catch (Exception e) {
                    // ignored
                }
            } else {
                try {
                    // The popup is built once and kept. A failure while building it, such as
                    // product_data still null or a bad spec array, is swallowed before
                    // pop_exchange is set, so the next tap tries again.
                    if (pop_exchange == null) {
                        View contentViewDialog;
                        contentViewDialog = layoutinflater.inflate(R.layout.pop_exchange_selfmall, null);
                        contentViewDialog.findViewById(R.id.exchange_close).setOnClickListener(this);
                        contentViewDialog.findViewById(R.id.exchange_minus).setOnClickListener(this);
                        contentViewDialog.findViewById(R.id.exchange_plus).setOnClickListener(this);
                        contentViewDialog.findViewById(R.id.exchange_confirm).setOnClickListener(this);

                        exchange_quantity = (EditText) contentViewDialog.findViewById(R.id.exchange_quantity);

                        rg_guige = (RadioGroup) contentViewDialog.findViewById(R.id.rg_guige);
                        rg_guige.setOnCheckedChangeListener(this);
                        rg_color = (RadioGroup) contentViewDialog.findViewById(R.id.rg_color);
                        rg_color.setOnCheckedChangeListener(this);

                        JSONArray spec = product_data.getJSONArray("spec");
                        JSONArray color = product_data.getJSONArray("color");

                        for (int i = 0; i < spec.length(); i++) {
                            RadioButton rb = new RadioButton(this);
                            rb.setTextColor(res.getColor(R.color.v5_bottom_bg));
                            // Buttons get ids equal to their index (0, 1, …), and both groups
                            // reuse the same ids. The confirm branch looks each one up with the
                            // group's own findViewById so the search stays inside that group. The
                            // first entry starts checked.
                            rb.setId(i);
                            rb.setText(spec.getString(i));
                            if (i == 0) {
                                rb.setChecked(true);
                            }
                            rg_guige.addView(rb);
                        }

                        for (int j = 0; j < color.length(); j++) {
                            RadioButton rb = new RadioButton(this);
                            rb.setTextColor(res.getColor(R.color.v5_bottom_bg));
                            rb.setId(j);
                            rb.setText(color.getString(j));
                            if (j == 0) {
                                rb.setChecked(true);
                            }
                            rg_color.addView(rb);
                        }

                        // The last argument makes the popup focusable, which lets the quantity
                        // field take input. setOutsideTouchable(false) keeps taps outside from
                        // dismissing it.
                        pop_exchange = new PopupWindow(contentViewDialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                        pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
                        pop_exchange.setOutsideTouchable(false);
                        pop_exchange.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });

                    }


                    // Dimming happens on every opening; the dismiss listener is the only place
                    // that undoes it.
                    backgroundAlpha(0.5f);
                    pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {
                    // ignored
                }

            }
        } else if (id == R.id.exchange_confirm) {
            final int quantity;
            try {
                // A non-numeric quantity is reset to "1" and nothing else happens; a value below 1
                // also sends nothing.
                quantity = Integer.valueOf(exchange_quantity.getText().toString());
            } catch (NumberFormatException e) {
                exchange_quantity.setText("1");
                return;
            }
            if (quantity >= 1) {
                // Passes the selection to the order confirmation screen; for example quantity 3
                // goes as the string "3" with the checked spec and color texts. With nothing
                // checked in a group the lookup returns null, the catch swallows the error and no
                // screen opens.
                Intent order = new Intent(OilCardApplyActivity325.this, OilcardOrderconfirm325.class);
                try {
                    order.putExtra("quantity", String.valueOf(quantity));
                    order.putExtra("spec", ((RadioButton) rg_guige.findViewById(rg_guige.getCheckedRadioButtonId())).getText());
                    order.putExtra("color", ((RadioButton) rg_color.findViewById(rg_color.getCheckedRadioButtonId())).getText());
                    order.putExtra("itemid", String.valueOf(product_data.getInt("id")));
                    order.putExtra("itemfee", product_data.getString("shop_price"));
                    // The first gallery image becomes the order thumbnail; an empty gallery throws
                    // here and the order is not started.
                    order.putExtra("itempic", product_data.getJSONArray("gallary").getString(0));
                    order.putExtra("item_title", product_data.getString("goods_name"));
                    startActivity(order);


                } catch (Exception e) {
                }

            }

        } else if (id == R.id.commdity_detail_title_tv) {
            try {
                // Tapping the title copies it, trimmed, to the system clipboard as plain text.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", commdity_detail_title_tv.getText().toString().trim()));
                Toast.makeText(this, "内容已复制", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                exchange_quantity.setText("1");
            }
        } else if (id == R.id.exchange_minus) {
            try {
                // Decreases the quantity but never below 1: 2 becomes 1, while 1 stays 1.
                // Unparsable text resets to "1".
                if (Integer.valueOf(exchange_quantity.getText().toString()) > 1) {
                    exchange_quantity.setText(String.valueOf(Integer.valueOf(exchange_quantity.getText().toString()) - 1));
                }
            } catch (Exception e) {
                exchange_quantity.setText("1");
            }
        } else if (id == R.id.exchange_plus) {
            try {
                // There is no upper limit; at Integer.MAX_VALUE the +1 wraps to a negative number,
                // which the confirm branch then rejects as below 1.
                exchange_quantity.setText(String.valueOf(Integer.valueOf(exchange_quantity.getText().toString()) + 1));
            } catch (Exception e) {
                exchange_quantity.setText("1");
            }
        } else if (id == R.id.commdity_detail_check_detail_tv) {

            // taobao_url keeps its initial value unless set elsewhere; skiptoTaobao decides the
            // target from item_type.
            skiptoTaobao(taobao_url);

        } else if (id == R.id.alertdialog_layout_cancel_btn) {

            if (show != null) {
                show.dismiss();
            }

        } else if (id == R.id.alertdialog_layout_sure_btn) {
            // Same login rule as the dialog buttons built in setAlertDialog: without a phone
            // number only a toast is shown.
            if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                Toast.makeText(OilCardApplyActivity325.this, R.string.please_login, Toast.LENGTH_SHORT).show();

            } else {
                exchangeCommdity();
                show.dismiss();
            }
        } else if (id == R.id.exchange_huafei) {

            // Records the chosen payment path for exchangeCommdity and swaps the two selection
            // icons; the two branches are mirror images.
            method = 0;
            huafei_hint.setBackgroundResource(R.drawable.icon_selected);
            cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
        } else if (id == R.id.exchange_cash) {

            method = 1;
            cash_hint.setBackgroundResource(R.drawable.icon_selected);
            huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
        } else if (id == R.id.add_to_stock) {
            if (CommonValues.iMyPhoneNumber.equals("")) {
                try {
                    startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.activity.StartActivity218")));
                } catch (Exception e) {
                    // ignored
                }
            } else {
                // is_collect changes only when the server confirms through mHandler, so this picks
                // add or cancel from the last confirmed state.
                if (!is_collect) {
                    addToStock();
                } else {
                    cancelStock();
                }

            }

        } else if (id == R.id.exchange_close) {
            pop_exchange.dismiss();
        } else if (id == R.id.exchange_sure_btn) {
            // Logged-out users get no feedback here; the popup simply stays open.
            if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                return;
            } else {
                exchangeCommdity();
                pop_exchange.dismiss();
            }
        }
    }

    /**
     * Removes the item from favourites. The token is the MD5 of "agent_id=..&good_id=..&uid=.." +
     * time + CommonValues.selfrunKey, matching the params sent. Only code "700004" counts as
     * success, shows the server msg and clears is_collect through mHandler.
     */
    private void cancelStock() {
        try {

            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey);

            OkGo.<String>get("https://shop.example" + "/shopself/good/goodCollectUn").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("good_id", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {

                            String res = response.body();

                            try {
                                JSONObject json = new JSONObject(res);
                                String code = json.getString("code");
                                // Any other code, including errors, is ignored silently and
                                // is_collect stays as it was.
                                if (code.equals("700004")) {
                                    Toast.makeText(OilCardApplyActivity325.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(CANCEL_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            String res = response.body();
                            super.onError(response);
                        }
                    });


        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println("Test Point" + e1.getMessage());
        }
    }

    /**
     * Adds the item to favourites, signed the same way as cancelStock. Only code "700003" shows
     * the server msg and sets is_collect through mHandler; other replies change nothing.
     */
    private void addToStock() {
        try {

            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey);

            OkGo.<String>get("https://shop.example" + "/shopself/good/goodCollect").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("good_id", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            final String res = response.body();

                            try {
                                JSONObject json = new JSONObject(res);
                                String code = json.getString("code");
                                if (code.equals("700003")) {
                                    Toast.makeText(OilCardApplyActivity325.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(ADD_TO_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            String res = response.body();
                            super.onError(response);
                        }
                    });


        } catch (Exception e1) {
            e1.printStackTrace();
            System.out.println("Test Point" + e1.getMessage());
        }
    }

    /**
     * Chooses where to open the item by item_type. Type 3 loads platformurl in the in-app web
     * view. Type 4 loads the given url there. Any other type opens the named app's detail activity
     * when that package is installed, and falls back to the web view when it is not.
     */
    private void skiptoTaobao(String url) {

        switch (commdityDetailBean.getData().getItem_type()) {
            case 3:
                Intent intent3 = new Intent(this, TaobaoWebViewActivity.class);
                intent3.putExtra("url", commdityDetailBean.getData().getPlatformurl());
                startActivity(intent3);
                break;
            case 4:
                Intent intent = new Intent(this, TaobaoWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                boolean checkPackage = checkPackage("com.taobao.taobao");
                if (checkPackage) {
                    // An empty url opens nothing when the app is installed, because the explicit
                    // component needs a link to show.
                    if (!url.equals("")) {
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(url));
                        // setClassName targets one activity in the external app directly, instead
                        // of letting the system choose a handler for the link.
                        intent1.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(intent1);
                    }
                } else {
                    Intent intent1 = new Intent(this, TaobaoWebViewActivity.class);
                    intent1.putExtra("url", url);
                    startActivity(intent1);
                }

        }


    }

    private String itemid;
    private int item_type;
    private String itemfee;
    private String itemfee2;
    private String itemfee3;
    private String itempic;
    private String item_title;
    private String itemmsell;//已售数量
    private String good_id;
    private String taobao_url = "";
    /**
     * Selects the exchange endpoint: 0 for exchange, 2 for compreEx, and 1 or any other value for
     * cash. The dialog buttons, popup icons and onCheckedChanged all set it.
     */
    private int method = 0;
    private boolean is_collect = false;

    /**
     * Posts the exchange request to the path chosen by method. The token is the MD5 of
     * "agent_id=..&from=..&goods_id=..&mobile=..&type=.." + time + CommonValues.selfrunKey, built
     * from the same order_from, id_2, phone number and item_type that are sent as params.
     */
    private void exchangeCommdity() {
        try {

            String url;
            switch (method) {
                case 0:
                    url = "/api/v3/exchange";
                    break;
                // default shares the cash branch with case 1, so an unexpected method value still
                // yields a valid path; case 2 below it is still reached only for 2.
                case 1:
                default:
                    url = "/api/v3/cash";
                    break;
                case 2:
                    url = "/api/v3/compreEx";
                    break;
            }

            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.selfrunKey);


            OkGo.<String>post(CommonValues.BASEURL + url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("from", order_from)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", item_type)
                    .params("goods_id", id_2)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("test", response.body());
                            try {

                                String res = response.body();
                                JSONObject json = new JSONObject(res);
                                // optString yields "" for a missing code or msg, so a malformed
                                // reply falls through to the toast branch instead of throwing.
                                String code = json.optString("code");
                                String msg = json.optString("msg");

                                // "000000" parses the full reply into an ExchangeBean and posts
                                // message 4, which opens the item. "700002" shows the matching
                                // dialog. Every other code shows the server msg as a toast.
                                if (code.equals("000000")) {
                                    Gson mgson = new Gson();
                                    ExchangeBean exchangeBean = mgson.fromJson(res, ExchangeBean.class);
                                    mHandler.obtainMessage(4, exchangeBean).sendToTarget();

                                } else if (code.equals("700002")) {
                                    setAlertDialog(code, msg);
                                } else {
                                    Toast.makeText(OilCardApplyActivity325.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            String res = response.body();
                            super.onError(response);
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Variant that always posts to the cash path and signs goods_id with itemid instead of id_2.
     * Its success callback does nothing, so the reply is not shown to the user.
     */
    private void exchangeCommdity(boolean test) {
        try {

            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + itemid + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.selfrunKey);


            OkGo.<String>post(CommonValues.BASEURL + "/api/v3/cash")
                    .tag(this)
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
                        public void onSuccess(Response<String> response) {
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }


    /**
     * 检查是否存在某包名
     *
     * @param packageName 包名
     * @return 存在：true 不存在：false
     */
    public boolean checkPackage(String packageName) {
        // A null or empty name is reported as not installed without asking the package manager.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed;
            // that exception is the not-installed result.
            getPackageManager().getApplicationInfo(packageName,
                    0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Both the spec and color groups report here. Any checked id other than R.id.exchange_huafei
     * sets method to 1, so choosing a spec or color also changes the exchange path.
     */
    @Override
    public void onCheckedChanged(RadioGroup arg0, int checkedId) {
        if (checkedId == R.id.exchange_huafei) {
            method = 0;
        } else {
            method = 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same similar-goods list the grid adapter was built from in message
        // 100.
        CommdityBean.GoodData goodData = similar.getData().getGoods().getData().get(position);
        // Opens another instance of this activity for the chosen item, passing its fields as
        // extras.
        Intent intent = new Intent(this, OilCardApplyActivity325.class);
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

}
