/*
 * Shows one product's detail screen. It first fills the price, title, sales, image and platform
 * label from the launching intent. It then replaces them with values from a signed detail request,
 * and loads similar items found by the title into a two-column grid. Every request signs its
 * parameters with an MD5 token built from a query-style string, the current second and a key from
 * CommonValues, and results reach the views through mHandler by message code. The buy button
 * branches on agent id, item type and the global TRADING_FRAME_TYPE into an auth check, a dialog,
 * a popup or a direct exchange, and a successful exchange continues to toAppOrWeb.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebView;

import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, grid items and the popup's radio group, so onClick
 * dispatches on view id for the back, buy, detail, collect and popup buttons, while dialog buttons
 * mostly get anonymous listeners in setAlertDialog.
 */
public class V5SpecialCommdityDetailActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Message codes for mHandler. The values 100 to 102 stay apart from the literal codes 3 and 4
     * that carry the detail result and the exchange result, so each case in handleMessage has
     * exactly one meaning.
     */
    private static final int INIT_LIST = 100;
    private static final int ADD_TO_STOCK = 101;
    private static final int CANCEL_STOCK = 102;
    private ImageButton mBtn_back;
    /**
     * Holds the platform URL from the detail response. It stays empty until message 3, and
     * skiptoTaobao's default branch skips the app launch when it is empty.
     */
    private String taobao_url = "";
    /**
     * show is shared by several paths: the 700002 and normal branches of setAlertDialog and the
     * error dialog in getCommdityDetail each assign it. hongbao is built once and then only
     * reshown.
     */
    private Dialog show, hongbao;
    private Resources res;
    private Gson gson;
    private LayoutInflater layoutinflater;

    /**
     * Assigned in the detail callback and sent as the message object, so after message 3 it is the
     * same instance as commdityDetailBean. The buy branch of onClick reads this field, and it is
     * still null before the response.
     */
    protected CommdityDetailBean commdityBean;
    private CommdityBean similar;
    private String good_id;

    private CommdityDetailBean commdityDetailBean;
    private int mills;
    private String itemid;
    /**
     * Platform type. Values 1 to 5 pick the label icon and the purchase text, 3 is the default
     * when the intent has no int extra, and types 4 and 5 change how buying and detail viewing are
     * routed.
     */
    private int item_type;
    /**
     * Server id from the detail response. The no-argument exchangeCommdity sends it as goods_id,
     * while the boolean overload sends itemid instead.
     */
    private int id_2;
    /**
     * Passed through from the intent, with a default of 0, as the from parameter of both exchange
     * requests. It is also part of their signed text.
     */
    private int order_from;

    private String itempic;
    private String itemfee2;
    private String itemfee;
    private String itemfee3;
    private String discount;
    private String title;
    private String itemmsell;

    private ImageView commdity_detail_item_label;
    private ImageView commdity_detail_itempic_iv;
    private TextView commdity_detail_title_tv;
    private TextView commdity_detail_price_tv;
    private TextView commdity_detail_sales_tv;
    private TextView commdity_detail_actual_price;
    private TextView commdity_detail_discount_tv;
    private TextView amount_hint;

    private Button commdity_detail_check_detail_tv;
    private Button commdity_detail_buy_tv;

    private WebView commdity_detail;
    private LinearLayout detail_container;
    private RelativeLayout detail_countdown;
    private RelativeLayout detail_mother_container;

    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;
    private TextView countdown_mill;

    private long seconds;

    private MyGridView detail_similar;
    private V5GridAdapter similar_adapter;
    /**
     * 1 when the server reports the item in the user's collection, 0 otherwise. The collect button
     * reads it to choose between addToStock and cancelStock.
     */
    private int is_collect = 0;

    private PopupWindow pop_exchange;
    private ImageView cash_hint, huafei_hint;
    /**
     * Chooses the exchange endpoint in exchangeCommdity(): 0 goes to exchange, 1 to cash, 2 to
     * compreEx. The popup's radio group sets it through onCheckedChanged.
     */
    private int method = 0;
    /**
     * Starts false and only checkChongzhi's response sets it. A buy tap from agent 9817 before
     * that response arrives therefore shows the charge prompt.
     */
    private boolean already_charge;


    /**
     * Second step after checkAuth when its code is not 111111. It requests a link for this itemid
     * and opens the returned data string in TaobaoWebViewActivity, without the itemid extra that
     * checkAuth's direct path adds.
     */
    public void changeLink() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text joins the act, agent_id, itemid and uid pairs with &, then appends
            // the time and iKey with no separator. With agent 5, item 7, uid 9 and time 1234 it
            // reads act=linkAuth&agent_id=5&itemid=7&uid=91234 followed by the key. Reordering the
            // pairs changes the token.
            String mValue = "act=linkAuth&agent_id=" + CommonValues.iAgentId + "&itemid=" + itemid + "&uid=" + CommonValues.iUID + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>get(CommonValues.BASEURL + "/api/v6/tb").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "linkAuth")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("itemid", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String s = response.body();
                                JSONObject jsonObject = new JSONObject(s);
                                // getString throws when data is missing. The catch then only logs,
                                // and no page opens.
                                String s1 = jsonObject.getString("data");
                                Intent intent = new Intent(V5SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
                                intent.putExtra("url", s1);
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e("getCommditeption", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Asks whether the user is authorized. Code 111111 carries a ready URL, which opens with the
     * itemid attached, and any other code starts changeLink as a second request. The buy path
     * calls it for agent 9817 when item_type is 1 or 2.
     */
    public void checkAuth() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Same signing scheme as changeLink, but without itemid: the act, agent_id and uid
            // pairs, then the time and the key.
            String mValue = "act=isAuth&agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>get(CommonValues.BASEURL + "/api/v6/tb").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "isAuth")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String s = response.body();
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");
                                if (code.equals("111111")) {
                                    String s1 = jsonObject.getString("data");
                                    Intent intent = new Intent(V5SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
                                    intent.putExtra("url", s1);
                                    intent.putExtra("itemid", itemid);
                                    startActivity(intent);
                                } else {
                                    changeLink();
                                }
                            } catch (Exception e) {
                                Log.e("getCommditeption", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. initView sets res, gson, layoutinflater and every view field, and
        // initListener and initData both dereference them.
        setContentView(R.layout.v5activity_detail);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by this tag drops the pending requests started here, since each one is tagged
        // with this activity. Clearing the handler discards queued messages, so results that
        // arrive late do not update a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the activity window's attributes fades the whole screen.
        // setAlertDialog passes 0.5 before showing the exchange popup, and the popup's dismiss
        // listener passes 1 to undo it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * The handler is created during construction, so it binds to the looper of the thread building
     * the activity, the main thread. Request callbacks hand their parsed results here by message
     * code. Returning false passes the message on to the handler's own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // Message 3 carries the parsed detail and rebuilds the views that initData
                    // filled from the intent, now with server values, plus the HTML description,
                    // the availability state and the collect icon.
                    commdityDetailBean = (CommdityDetailBean) msg.obj;

                    if (commdityDetailBean != null) {
                        try {
                            String detail = commdityDetailBean.getData().getDetail();

                            if (detail != null && !detail.equals("")) {
                                detail = detail.replaceAll("<img", "<img width=\"100%\"");
                                detail = detail.replaceAll("src=\"//", "src=\"https://");
                                commdity_detail.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
                            }
                            // Any exception while reading the HTML or the platform URL is
                            // swallowed, and taobao_url keeps its previous value. The rest of the
                            // update still runs.
                            taobao_url = commdityDetailBean.getData().getPlatformurl();
                        } catch (Exception e) {

                        }

                        commdity_detail_buy_tv.setText(res.getString(R.string.dollar)
                                + commdityDetailBean.getData().getItemfee2()
                                + "\n"
                                + res.getString(R.string.buynow));

                        itemfee = commdityDetailBean.getData().getItemfee();
                        // Same per-platform mapping as initData, now with the server's itemfee.
                        // Type 5 only sets the icon and leaves the detail button's text as it was.
                        switch (item_type) {
                            case 1:
                                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tb);
                                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.taobao)));
                                break;
                            case 2:
                                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tm);
                                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.tmall)));
                                break;
                            case 3:
                                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_jd);
                                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.jd)));
                                break;
                            case 4:
                                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_pdd);
                                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.pdd)));
                                break;
                            case 5:
                                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_wph);
                                break;
                            default:
                                break;
                        }
                        // Replaces the intent's good_id with the server id, so later collect
                        // requests sign and send the server value.
                        good_id = String.valueOf(commdityDetailBean.getData().getId());
                        Glide.with(getApplicationContext())
                                .load(commdityDetailBean.getData().getItempic())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .placeholder(R.drawable.commdity_default)
                                .error(R.drawable.commdity_default)
                                .into(commdity_detail_itempic_iv);
                        commdity_detail_price_tv.setText(String.format(res.getString(R.string.after_discount), commdityDetailBean.getData().getItemfee2()));
                        commdity_detail_actual_price.setText(getString(R.string.dollar) + commdityDetailBean.getData().getItemfee());

                        // Padded with the same six spaces as in initData, so the title keeps its
                        // indent when the server text replaces the intent text.
                        title = "      " + commdityDetailBean.getData().getTitle();
                        commdity_detail_title_tv.setText(title);
                        String sale_amount;
                        try {

                            // Counts above 9999 are shown in units of ten thousand with one
                            // decimal plus the wan string. For example, 12345 becomes 1.2345 and
                            // is formatted as 1.2, while 9999 stays 9999. A value that does not
                            // parse as an int is shown raw with the suffix.
                            itemmsell = String.valueOf(commdityDetailBean.getData().getItemmsell());
                            int msell_int = Integer.valueOf(itemmsell);
                            if (msell_int > 9999) {
                                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                float flo = (float) msell_int / 10000;
                                sale_amount = decimalFormat.format(flo) + res.getString(R.string.wan);
                            } else {
                                sale_amount = "" + msell_int;
                            }
                        } catch (Exception e) {
                            sale_amount = itemmsell + res.getString(R.string.wan);
                        }
                        commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), sale_amount));
                        commdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_part), String.valueOf(commdityDetailBean.getData().getItemfee3())));
                        // A platform URL equal to the text false marks the item unavailable: the
                        // empty marker appears, and the buy button is made unclickable and greyed.
                        if (commdityDetailBean.getData().getItemsurl().equals("false")) {
                            findViewById(R.id.commdity_empty).setVisibility(View.VISIBLE);
                            commdity_detail_buy_tv.setClickable(false);
                            commdity_detail_buy_tv.setBackgroundResource(R.drawable.shape_semicircle_right_gray);
                        }

                        id_2 = commdityDetailBean.getData().getId();
                        // discount is read when the hongbao and normal dialogs build their text.
                        // commdityBean is the same object as commdityDetailBean at this point.
                        discount = commdityBean.getData().getItemfee3();
                        commdity_detail_check_detail_tv.setClickable(true);

                        // Shows the red collect icon when the server reports the item as already
                        // collected. A value of 0 leaves the layout's default icon.
                        is_collect = commdityDetailBean.getData().getIs_collect();
                        if (is_collect == 1) {
                            add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_red), null, null);
                        }
                    }
                    break;
                // Sent by exchangeCommdity after code 000000. The ExchangeBean payload is not
                // read; only the navigation to the app or web page follows.
                case 4:
                    toAppOrWeb();
                    break;
                case 6:
                    countdown_hour.setText(seconds / 3600 + "");
                    countdown_minute.setText((seconds % 3600) / 60 + "");
                    countdown_second.setText((seconds % 3600) % 60 + "");

                    break;
                case 7:
                    if (mills < 0) {
                        mills = 9;
                    }
                    countdown_mill.setText(mills + "");

                    break;
                // The adapter is replaced each time with the list that getSimilar parsed.
                // onItemClick indexes that same list by position.
                case INIT_LIST:
                    similar_adapter = new V5GridAdapter(V5SpecialCommdityDetailActivity.this, similar.getData().getGoods().getData());
                    detail_similar.setAdapter(similar_adapter);
                    break;
                // Collect state and icon change only here, after the server answered 000000, so
                // is_collect matches what the server confirmed.
                case ADD_TO_STOCK:
                    is_collect = 1;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_red), null, null);
                    break;
                case CANCEL_STOCK:
                    is_collect = 0;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_black), null, null);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private TextView add_to_stock;

    /**
     * The back, buy and detail buttons get this activity as their listener in initView, so only
     * the grid and the collect button are wired here.
     */
    private void initListener() {
        detail_similar.setOnItemClickListener(this);
        add_to_stock.setOnClickListener(this);
    }

    /**
     * Picks a purchase dialog by type. 700002 shows the server message with one button that
     * continues to toAppOrWeb, hongbao and normal ask for confirmation before exchangeCommdity,
     * and any other type, including the empty string, opens the bottom exchange popup. itemiid is
     * used as the message text only in the 700002 branch.
     */
    private void setAlertDialog(String type, String itemiid) {
        if (type.equals("700002")) {
            show = new Dialog(this, R.style.dialogBase);
            show.setContentView(R.layout.alertdialog_layout);
            // The variable names are the reverse of the ids. The view with id ..._cancel_btn is
            // hidden here, and the one with id ..._sure_btn is the only visible action.
            Button confirm_btn = (Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button cancel_btn = (Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title_tv = (TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark_tv = (TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);
            LinearLayout linearLayout = (LinearLayout) show.findViewById(R.id.alertdialog_top);
            // Turns each backslash followed by n, as the server sends it, into a real line break,
            // so a\nb shows as two lines.
            if (itemiid.contains("\\n")) {
                itemiid = itemiid.replace("\\n", "\n");
            }
            title_tv.setText(itemiid);
            remark_tv.setVisibility(View.GONE);
            confirm_btn.setVisibility(View.GONE);
            linearLayout.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
            cancel_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAppOrWeb();
                }
            });
            show.show();
        } else if (type.equals("hongbao")) {
            // Built once and reused. The amount text, the platform-3 background and both listeners
            // keep the discount and item_type values from the first tap.
            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
                if (item_type == 3) {
                    hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
                }
                amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
                String amount = discount + getString(R.string.yue);
                SpannableString t = new SpannableString(String.format(getString(R.string.amount_hint), amount));
                // Colors the text from character 6 up to two characters before the end of the
                // formatted string, so the amount_hint format must put the amount in that range. A
                // result shorter than 8 characters makes setSpan throw.
                t.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, t.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                amount_hint.setText(t);

                Button confirm_btn = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button cancel_btn = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
                confirm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hongbao.dismiss();
                    }
                });

                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exchanging needs a stored phone number, which is sent as mobile and
                        // signed into the token. Without one the dialog stays open and a login
                        // toast appears.
                        if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                            exchangeCommdity();
                            hongbao.dismiss();
                        } else {
                            Toast.makeText(V5SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            hongbao.show();
        } else if (type.equals("normal")) {
            // Builds a new AlertDialog only when show does not already hold one. A plain Dialog
            // left by the 700002 branch is replaced, while an existing AlertDialog is reshown
            // unchanged, with the text it was built with.
            if (!(show instanceof AlertDialog)) {
                View dialog_view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
                show = new AlertDialog.Builder(this, R.style.dialogBase).setView(dialog_view).show();

                Button confirm_btn = (Button) dialog_view.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button cancel_btn = (Button) dialog_view.findViewById(R.id.alertdialog_layout_sure_btn);
                TextView title_tv = (TextView) dialog_view.findViewById(R.id.alertdialog_layout_title_tv);
                TextView remark_tv = (TextView) dialog_view.findViewById(R.id.alertdialog_layout_remark_tv);
                // The confirmation text embeds discount as it stands when the dialog is built.
                title_tv.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));
                confirm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show.dismiss();
                    }
                });

                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the hongbao branch, this button shows no login toast when the
                        // phone number is missing; the dialog simply stays open.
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
            // The popup is created once and cached. Later calls only dim the screen and show it
            // again.
            if (pop_exchange == null) {
                View pop_layout = layoutinflater.inflate(R.layout.pop_exchange, null);
                RadioGroup exchange_way = (RadioGroup) pop_layout.findViewById(R.id.exchange_way);
                exchange_way.setOnCheckedChangeListener(this);
                ImageButton exchange_close = (ImageButton) pop_layout.findViewById(R.id.exchange_close);
                TextView exchange_sure_btn = (TextView) pop_layout.findViewById(R.id.exchange_sure_btn);

                // Four spaces are prefixed to the coupon amount before it is formatted into the
                // hint.
                String bottom_hint = String.format(res.getString(R.string.discount_coupon_hint), "    " + commdityDetailBean.getData().getItemfee3());
                SpannableString spannableString = new SpannableString(bottom_hint);
                // Enlarges the text from the start up to the first uppercase D in the formatted
                // hint, so the format string must contain a D. If indexOf returns -1, setSpan
                // throws.
                spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, bottom_hint.indexOf("D"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                exchange_sure_btn.setText(spannableString);

                exchange_close.setOnClickListener(this);
                exchange_sure_btn.setOnClickListener(this);
                // A focusable popup at full width with its height set by content. Outside touches
                // are not set to dismiss it; the close and confirm buttons handled in onClick
                // dismiss it.
                pop_exchange = new PopupWindow(pop_layout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
                pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
                pop_exchange.setOutsideTouchable(false);
                pop_exchange.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
            // Dims the screen before every show, including reuse of the cached popup. Dismissal
            // restores full opacity through the listener set above.
            backgroundAlpha(0.5f);
            pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * For type 4 with the named package installed, opens the item in that app through a
     * custom-scheme URI. Otherwise it loads the platform URL in TaobaoWebViewActivity and
     * dismisses show if present. It reads commdityDetailBean, so it must run after message 3.
     */
    protected void toAppOrWeb() {
        if (commdityDetailBean.getData().getItem_type() == 4 && checkPackage("com.xunmeng.pinduoduo")) {
            String itemsurl = commdityDetailBean.getData().getItemsurl();
            Uri uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + itemsurl.substring(itemsurl.indexOf("duo_coupon_landing.html")));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            Intent intent = new Intent(V5SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
            intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
            startActivity(intent);
            if (show != null) {
                show.dismiss();
            }
        }
    }

    /**
     * Fills the views from the launching intent at once, so the screen shows content before any
     * response. It then starts the detail and similar-item requests, plus the charge check for
     * agent 9817.
     */
    @SuppressLint("StringFormatInvalid")
    private void initData() {
        itemid = getIntent().getStringExtra("itemid");
        // item_type may arrive as an int or as a string extra. The int is read first with default
        // 3, then a parseable string overrides it. If the extra is an int, getStringExtra returns
        // null, Integer.valueOf throws, and the int value stays.
        item_type = getIntent().getIntExtra("item_type", 3);
        order_from = getIntent().getIntExtra("order_from", 0);
        itemfee = getIntent().getStringExtra("itemfee");
        itemfee2 = getIntent().getStringExtra("itemfee2");
        itemfee3 = getIntent().getStringExtra("itemfee3");
        itempic = getIntent().getStringExtra("itempic");
        itemmsell = getIntent().getStringExtra("itemmsell");
        title = "      " + getIntent().getStringExtra("title");
        good_id = getIntent().getStringExtra("good_id");
        try {
            item_type = Integer.valueOf(getIntent().getStringExtra("item_type"));
        } catch (Exception e) {
        }

        commdity_detail_title_tv.setText(title);

        switch (item_type) {
            case 1:
                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tb);
                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.taobao)));
                break;
            case 2:
                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tm);
                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.tmall)));

                break;
            case 3:
                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_jd);
                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.jd)));

                break;
            case 4:
                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_pdd);
                commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.pdd)));
                break;
            case 5:
                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_wph);
                break;
            default:
                break;
        }
        // The buy button shows the discounted fee itemfee2, and commdity_detail_actual_price shows
        // the original itemfee, struck through since initView.
        commdity_detail_buy_tv.setText(res.getString(R.string.dollar) + itemfee2 + "\n" + res.getString(R.string.buynow));
        Glide.with(this)
                .load(itempic)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.commdity_default)
                .error(R.drawable.commdity_default)
                .into(commdity_detail_itempic_iv);
        commdity_detail_price_tv.setText(String.format(res.getString(R.string.after_discount), itemfee2));
        commdity_detail_actual_price.setText(getString(R.string.dollar) + itemfee);
        String salesAmount;
        try {
            // Same ten-thousand formatting as message 3, applied here to the intent's sales text.
            int msell_int = Integer.valueOf(itemmsell);
            if (msell_int > 9999) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                float flo = (float) msell_int / 10000;
                salesAmount = decimalFormat.format(flo) + res.getString(R.string.wan);
            } else {
                salesAmount = "" + msell_int;
            }
        } catch (Exception e) {
            salesAmount = itemmsell + res.getString(R.string.wan);
        }
        commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), salesAmount));
        commdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_part), String.valueOf(itemfee3)));
        // Uses itemid as read above and item_type after the string override, so the request asks
        // for the same item and platform the views show.
        getCommdityDetail(itemid);
        // The raw title, without the six-space padding, is the search keyword.
        getSimilar(getIntent().getStringExtra("title"));

        if (CommonValues.iAgentId.equals("9817")) {
            checkChongzhi();
        }
    }

    /**
     * Records whether the user has charged. A body containing -3000 anywhere means not charged,
     * any other successful body means charged, and a failed request leaves the flag unchanged. It
     * signs with tianhanKey and uses NEWBASEURL, unlike the other requests.
     */
    private void checkChongzhi() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String mValue = "agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/coupon/checkCharge").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();

                            if (s.contains("-3000")) {
                                already_charge = false;
                            } else {
                                already_charge = true;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }


    private void getSimilar(String keyword) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signs the pairs in alphabetical order, with the fixed cate_id 0, order 0 and page 1,
            // and the keyword as plain text, then appends the time and iKey.
            String mValue = "agent_id=" + CommonValues.iAgentId + "&cate_id=0&keyword=" + keyword + "&order=0&page=1" + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>get(CommonValues.BASEURL + "api/v5/allarea/type/Search").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", 0)
                    .params("order", 0)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", keyword)
                    .params("page", 1)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            // The parsed result replaces similar before INIT_LIST is posted, so
                            // the handler and onItemClick both read the new list.
                            similar = gson.fromJson(s, CommdityBean.class);
                            mHandler.sendEmptyMessage(INIT_LIST);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    private void initView() {
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
        detail_mother_container = (RelativeLayout) findViewById(R.id.detail_mother_container);
        add_to_stock = (TextView) findViewById(R.id.add_to_stock);
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        detail_similar = (MyGridView) findViewById(R.id.detail_similar);
        // Two columns, each half of CommonValues.iWidthPixels. For example, 1080 pixels gives 540
        // per column.
        detail_similar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        detail_similar.setNumColumns(2);
        detail_similar.setColumnWidth(CommonValues.iWidthPixels / 2);

        commdity_detail_item_label = (ImageView) findViewById(R.id.commdity_detail_item_label);
        commdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
        commdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
        commdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
        commdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
        commdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);

        commdity_detail_check_detail_tv = (Button) findViewById(R.id.commdity_detail_check_detail_tv);
        commdity_detail_check_detail_tv.setOnClickListener(this);
        commdity_detail_buy_tv = (Button) findViewById(R.id.commdity_detail_buy_tv);
        commdity_detail_buy_tv.setOnClickListener(this);
        commdity_detail_actual_price = (TextView) findViewById(R.id.commdity_detail_actual_price);
        // Strike-through marks the original price. ANTI_ALIAS is added alongside it because
        // setFlags replaces every paint flag rather than adding one.
        commdity_detail_actual_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        countdown_hour = (TextView) findViewById(R.id.countdown_hour);
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);
        countdown_second = (TextView) findViewById(R.id.countdown_second);
        countdown_mill = (TextView) findViewById(R.id.countdown_mill);

        commdity_detail = (WebView) findViewById(R.id.commdity_detail);
        detail_container = (LinearLayout) findViewById(R.id.detail_container);
    }

    /**
     * Code 000000 parses the body into CommdityDetailBean and posts message 3. Any other code
     * shows the server's msg in a non-cancelable dialog whose single button closes it and finishes
     * the activity.
     */
    private void getCommdityDetail(String itemid) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signs agent_id, itemid, mobile, type and uid in that order, then the time and the
            // key. With agent 5, item 7, mobile M, type 3 and uid 9 this is
            // agent_id=5&itemid=7&mobile=M&type=3&uid=9 followed by the time and the key.
            String mValue = "agent_id=" + CommonValues.iAgentId + "&itemid=" + itemid + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + "&uid=" + CommonValues.iUID + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>get(CommonValues.BASEURL + "api/v5/goods").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("itemid", itemid)
                    .params("type", item_type)
                    .params("uid", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getString("code");

                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    commdityBean = gson.fromJson(s, CommdityDetailBean.class);
                                    mHandler.obtainMessage(3, commdityBean).sendToTarget();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    View dialog_view = LayoutInflater.from(V5SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
                                    // setCancelable(false) stops back presses and outside taps
                                    // from closing it, so the button is the only way out, and that
                                    // button leaves the screen.
                                    show = new AlertDialog.Builder(V5SpecialCommdityDetailActivity.this, R.style.dialogBase).setView(dialog_view).setCancelable(false).show();
                                    Display display = getWindowManager().getDefaultDisplay();
                                    Window dialogWindow = show.getWindow();
                                    WindowManager.LayoutParams p = dialogWindow.getAttributes();
                                    // Sizes the dialog to 40% of the display height and 80% of its
                                    // width. A 1080 by 1920 display gives 864 by 768 pixels.
                                    p.height = (int) (display.getHeight() * 0.4);
                                    p.width = (int) (display.getWidth() * 0.8);
                                    dialogWindow.setAttributes(p);
                                    Button confirm_btn = (Button) dialog_view.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    Button cancel_btn = (Button) dialog_view.findViewById(R.id.alertdialog_layout_sure_btn);
                                    TextView title_tv = (TextView) dialog_view.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView remark_tv = (TextView) dialog_view.findViewById(R.id.alertdialog_layout_remark_tv);
                                    cancel_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
                                    title_tv.setText(msg);
                                    remark_tv.setVisibility(View.GONE);
                                    confirm_btn.setVisibility(View.GONE);
                                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            show.dismiss();
                                            finish();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commdity_detail_buy_tv:

                // An agent 9817 user who has not charged gets a prompt instead of a purchase. The
                // check runs again, so a later tap sees the fresh result.
                if (CommonValues.iAgentId.equals("9817") && !already_charge) {
                    checkChongzhi();
                    new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog).setTitle(R.string.charge_first).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Bundle b = new Bundle();
                                b.putInt("TYPE", 9);
                                Intent intent = new Intent();
                                intent.putExtra("KEY", b);
                                // The charge screen is loaded by class name at run time, with a
                                // bundle holding TYPE 9 under the key KEY. If the class cannot be
                                // found, the exception is only logged.
                                Class<?> c = Class.forName("com.valrotec.ChongZhiActivity");
                                intent.setClass(V5SpecialCommdityDetailActivity.this, c);
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                        }
                    }).setNegativeButton(R.string.cancel_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }

                // For agent 9817, types 1 and 2 leave through checkAuth and skip the exchange flow
                // below. Other types continue to it.
                if (CommonValues.iAgentId.equals("9817")) {
                    switch (item_type) {
                        case 1:
                            checkAuth();
                            return;
                        case 2:
                            checkAuth();
                            return;
                        default:
                            break;
                    }
                }


                try {

                    // These agent ids set the static TRADING_FRAME_TYPE, which keeps its value for
                    // later screens in the same process. Other agents keep whatever value it
                    // already holds.
                    if (Arrays.asList("6750,6840,9324,6819,9646,9638,9649".split(",")).contains(CommonValues.iAgentId)) {
                        CommonValues.TRADING_FRAME_TYPE = 2;
                    } else if ("7038".equals(CommonValues.iAgentId)) {
                        CommonValues.TRADING_FRAME_TYPE = 3;
                    }
                    // Before the detail response arrives, commdityBean is null. The exception is
                    // caught by the empty catch below, and the tap does nothing.
                    if (commdityBean.getData().getItem_type() == 5) {
                        Intent intent = new Intent(this, BrowserActivity.class);
                        intent.putExtra("url", commdityBean.getData().getItemsurl());
                        intent.putExtra("title", commdityBean.getData().getTitle());
                        this.startActivity(intent);

                    } else {
                        // 1 shows the normal confirmation dialog, 2 the hongbao dialog, and 3 the
                        // bottom popup. 4 sends the cash request without waiting for it and goes
                        // straight to the app or web page. Other values do nothing.
                        switch (CommonValues.TRADING_FRAME_TYPE) {
                            case 1:
                                setAlertDialog("normal", "");
                                break;
                            case 2:
                                setAlertDialog("hongbao", "");
                                break;
                            case 3:
                                setAlertDialog("", "");
                                break;
                            case 4:
                                exchangeCommdity(false);
                                toAppOrWeb();
                                break;
                            default:
                                break;

                        }
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.commdity_detail_check_detail_tv:
                // taobao_url is the platform URL set by message 3, or empty before it.
                skiptoTaobao(taobao_url);
                break;
            case R.id.alertdialog_layout_cancel_btn:
                if (show != null) {
                    show.dismiss();
                }
                break;
            case R.id.alertdialog_layout_sure_btn:
                if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                    exchangeCommdity();
                    show.dismiss();
                } else {
                    Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.exchange_huafei:
                method = 0;
                huafei_hint.setBackgroundResource(R.drawable.icon_selected);
                cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
                break;
            case R.id.exchange_cash:
                method = 1;
                cash_hint.setBackgroundResource(R.drawable.icon_selected);
                huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
                break;
            // is_collect flips only after the server confirms, through ADD_TO_STOCK or
            // CANCEL_STOCK. A second tap before that sends the same request again.
            case R.id.add_to_stock:
                if (is_collect == 0) {
                    addToStock();
                } else {
                    cancelStock();
                }
                break;
            case R.id.exchange_close:
                pop_exchange.dismiss();
                break;
            case R.id.exchange_sure_btn:
                if (CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)) {
                    exchangeCommdity();
                    pop_exchange.dismiss();
                }
            default:
                break;
        }
    }

    /**
     * Removes the item from the collection, signing agent_id, good_id, item_id, item_type and
     * mobile in that order. On code 000000 it toasts the server's msg and posts CANCEL_STOCK;
     * other codes and JSON errors change nothing on screen.
     */
    private void cancelStock() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String mValue = "agent_id=" + CommonValues.iAgentId + "&good_id=" + good_id + "&item_id=" + itemid + "&item_type=" + item_type + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>get(CommonValues.BASEURL + "api/collect/cancleCollect").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("item_id", itemid)
                    .params("item_type", item_type)
                    .params("good_id", good_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("code").equals("000000")) {
                                    Toast.makeText(V5SpecialCommdityDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(CANCEL_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Mirror of cancelStock against addCollect, posting ADD_TO_STOCK on success. good_id comes
     * from the intent until message 3 replaces it with the server id.
     */
    private void addToStock() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String mValue = "agent_id=" + CommonValues.iAgentId + "&good_id=" + good_id + "&item_id=" + itemid + "&item_type=" + item_type + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>get(CommonValues.BASEURL + "api/collect/addCollect").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("item_id", itemid)
                    .params("item_type", item_type)
                    .params("good_id", good_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getString("code").equals("000000")) {
                                    Toast.makeText(V5SpecialCommdityDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(ADD_TO_STOCK);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Opens the item's platform page. Type 3 uses the detail's platform URL and type 4 the url
     * argument, both in TaobaoWebViewActivity. Other types use the installed app's detail screen
     * through an explicit component when the package exists, else the web view. Nothing happens
     * until message 3 has set commdityDetailBean.
     */
    private void skiptoTaobao(String url) {
        if (commdityDetailBean == null) {
            return;
        }
        switch (commdityDetailBean.getData().getItem_type()) {
            case 3:
                Intent intent = new Intent(this, TaobaoWebViewActivity.class);
                intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
                startActivity(intent);
                break;
            case 4:
                intent = new Intent(this, TaobaoWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            default:
                if (checkPackage("com.taobao.taobao")) {
                    // An empty URL skips the app launch, and no web page opens in its place.
                    if (!url.equals("")) {
                        Intent notice_intent = new Intent();
                        notice_intent.setAction("android.intent.action.VIEW");
                        notice_intent.setData(Uri.parse(url));
                        notice_intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                        startActivity(notice_intent);
                    }
                } else {
                    Intent intent2 = new Intent(this, TaobaoWebViewActivity.class);
                    intent2.putExtra("url", url);
                    startActivity(intent2);
                }
        }
    }

    /**
     * Sends the cash request signed and sent with itemid rather than id_2, and does nothing with
     * the response. Trading type 4 calls it just before toAppOrWeb, so navigation does not wait
     * for it.
     */
    private void exchangeCommdity(boolean huafei) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String mValue = "agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + itemid + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>post(CommonValues.BASEURL + "/api/v3/cash").tag(this)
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

    private void exchangeCommdity() {
        try {
            String url = "/api/v3/cash";
            // method 0 maps to exchange, 1 to cash, and 2 to compreEx. Any other value keeps the
            // cash URL set above.
            switch (method) {
                case 0:
                    url = "/api/v3/exchange";
                    break;
                case 1:
                    url = "/api/v3/cash";
                    break;
                case 2:
                    url = "/api/v3/compreEx";
                    break;
                default:
                    break;
            }
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signs agent_id, from, goods_id, mobile and type in alphabetical order, using id_2
            // from the detail response, so this needs message 3 to have run first.
            String mValue = "agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.iKey;
            String token = MD5.getMD5(mValue);
            OkGo.<String>post(CommonValues.BASEURL + url).tag(this)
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
                                String s = response.body();
                                JSONObject jsonObject = new JSONObject(s);
                                // optString returns an empty string for a missing field, so a body
                                // without code falls through to the toast branch.
                                String code = jsonObject.optString("code");
                                String msg = jsonObject.optString("msg");
                                // 000000 posts message 4 to continue to the app or web page.
                                // 700002 shows the server's msg through setAlertDialog, whose
                                // button also continues to toAppOrWeb. Any other code only toasts
                                // the msg.
                                if (code.equals("000000")) {
                                    ExchangeBean exchangeBean = new Gson().fromJson(s, ExchangeBean.class);
                                    mHandler.obtainMessage(4, exchangeBean).sendToTarget();
                                } else if (code.equals("700002")) {
                                    setAlertDialog(code, msg);
                                } else {
                                    Toast.makeText(V5SpecialCommdityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String s = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty names are false without a lookup. Apps removed while keeping their data do
     * not match.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Flag 0 requests no extra metadata. Only the thrown exception signals that the
            // package is absent; the returned info is not used.
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than exchange_huafei selects cash, so a new radio option would map
        // to method 1 unless a branch is added here.
        if (checkedId == R.id.exchange_huafei) {
            method = 0;
        } else {
            method = 1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list held in similar, the same list the grid adapter was built from
        // in INIT_LIST.
        CommdityBean.GoodData goodData = similar.getData().getGoods().getData().get(position);
        // Opens another instance of this activity for the tapped similar item, passing the extras
        // initData reads. Each tap stacks a new detail screen.
        Intent intent = new Intent(this, V5SpecialCommdityDetailActivity.class);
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
