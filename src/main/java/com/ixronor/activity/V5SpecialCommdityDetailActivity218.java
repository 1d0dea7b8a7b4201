/*
 * Shows one item's detail screen. It first fills the screen from values passed in the launching
 * Intent, then replaces them with the server's detail reply, loads a grid of similar items found
 * by searching the title, and offers buy, collect, share and detail actions. Each network call is
 * an OkGo GET or POST tagged with the activity and signed with an MD5 token over its parameters, a
 * Unix-second timestamp and a shared key. onDestroy cancels these requests together. Callbacks
 * pass results to mHandler by message number, and the handler updates the views and the fields
 * commdityDetailBean, id_2, is_collect and taobao_url that the click paths read later. The buy
 * path uses the global CommonValues values (agent id, phone number, TRADING_FRAME_TYPE) to choose
 * between a dialog, a direct exchange request or an external page, and the method field picks the
 * exchange endpoint.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, buy, detail, collect, share and upgrade-hint views and
 * as the similar grid's item listener; onCheckedChanged maps a checked radio id to the method
 * field.
 */
public class V5SpecialCommdityDetailActivity218 extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Message number for building the similar-items grid. The handler also uses the bare numbers 3
     * (detail loaded), 4 (exchange accepted), 6 and 7 (countdown) next to ADD_TO_STOCK and
     * CANCEL_STOCK, so a new code must not collide with any of them.
     */
    private static final int INIT_LIST = 100;
    private MyGridView detail_similar;
    private V5GridAdapter similar_adapter;
    /**
     * itemfee starts as the Intent value and is overwritten with the reply's itemfee when message
     * 3 is handled; discount is set there from itemfee3 and is the amount shown in the exchange
     * dialogs, so it stays null until then.
     */
    private String itemfee;
    private String discount;
    private Resources res;
    private String itempic;
    private String title;
    private String itemmsell;
    private ImageView huafei_hint, cash_hint;
    private String itemfee2;
    private String itemfee3;
    private TextView commdity_detail_actual_price;
    private TextView amount_hint, hongbao_hint;
    private RelativeLayout detail_countdown;
    private LayoutInflater layoutinflater;
    private RelativeLayout detail_mother_container;
    private PopupWindow pop_exchange;
    /**
     * Shared by the "700002" and "normal" dialogs, by toAppOrWeb, which dismisses it, and by the
     * error dialog in getCommdityDetail, which replaces it; each dismiss call closes whichever
     * dialog was assigned last.
     */
    private Dialog show;
    private LinearLayout detail_container;
    /**
     * Type code: 1 to 5 choose the label icon and purchase text, and the same value is sent as
     * type or item_type in the detail, collect and exchange requests.
     */
    private int item_type;
    /**
     * Sent as the from parameter in both exchange requests; it is 0 when the Intent has no
     * order_from extra.
     */
    private int order_from;
    /**
     * Parsed search reply for the similar grid. The callback sets it before posting INIT_LIST, and
     * onItemClick reads it again with the position the adapter was built from.
     */
    private CommdityBean similar;
    private WebView commdity_detail;
    private Gson gson;
    /**
     * Item id from the Intent; the detail, collect, linkAuth and share paths and
     * exchangeCommdity(boolean) send it.
     */
    private String itemid;
    private ImageButton mBtn_back;
    private Button commdity_detail_check_detail_tv, commdity_detail_buy_tv;
    /**
     * Set only when mHandler handles message 3. commdityBean, declared further down, is set in the
     * network callback just before that message is sent. toAppOrWeb, skiptoTaobao and the coupon
     * dialogs read this field, while the buy click reads commdityBean.
     */
    private CommdityDetailBean commdityDetailBean;
    /**
     * Platform URL from the detail reply. It stays empty until the reply arrives, and with an
     * empty value skiptoTaobao's installed-app branch opens nothing.
     */
    private String taobao_url = "";
    /**
     * Chooses the endpoint in exchangeCommdity(): 0 posts to /api/v3/exchange, 2 to
     * /api/v3/compreEx, and 1 or any other value to /api/v3/cash. The dialog buttons set it just
     * before they call exchangeCommdity().
     */
    private int method = 0;
    private TextView add_to_stock;
    /**
     * The collect requests send this. It starts as the Intent's good_id String and is replaced
     * with the reply's id as text when message 3 is handled.
     */
    private String good_id;
    /**
     * Built by whichever of the "hongbao", "xianjinquan" or fallback branches of setAlertDialog
     * runs first, then reused by all three.
     */
    private Dialog hongbao;
    /**
     * 1 when the item is collected and 0 otherwise. The collect button toggles by it, and only the
     * detail reply or a confirmed add or cancel changes it.
     */
    private int is_collect = 0;
    private static final int ADD_TO_STOCK = 101;
    private static final int CANCEL_STOCK = 102;
    /**
     * false until checkChongzhi gets a reply. Only the buy path for one agent id reads it, so a
     * tap before the first reply sees false.
     */
    private boolean already_charge;
    private View to_share;

    /**
     * Signs act, agent_id, itemid and uid with the timestamp and key, asks for a link for this
     * item, and opens the reply's data string in TaobaoWebViewActivity. The reply's code is not
     * checked here; if data is missing, the JSON failure is only logged and nothing opens.
     */
    public void changeLink() {

        try {
            // Unix time in seconds. The same string goes into the signature and into the time
            // parameter, so the two must stay identical.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text lists the parameters as key=value pairs in alphabetical order joined
            // by &, then appends time and the key with no separator. Every request in this class
            // follows this layout, so any parameter added to a request needs the same change in
            // its signature string, or the token no longer matches the values sent.
            String sign = MD5.getMD5("act=linkAuth" +
                    "&agent_id=" + CommonValues.iAgentId +
                    "&itemid=" + itemid +
                    "&uid=" + CommonValues.iUID +
                    time +
                    CommonValues.iKey);
            // tag(this) lets onDestroy cancel this request along with all the others. NO_CACHE
            // means the shared cacheKey never supplies a stored reply, so each call goes to the
            // network even though every request here uses the same key.
            OkGo.<String>get(CommonValues.BASEURL + "/api/v6/tb")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "linkAuth")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("itemid", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", sign)

                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String data = response.body();
                                JSONObject json = new JSONObject(data);
                                // getString throws JSONException when the reply has no data field;
                                // the catch below only logs it, so no page opens.
                                String url = json.getString("data");
                                Intent intent = new Intent(V5SpecialCommdityDetailActivity218.this, TaobaoWebViewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);

                            } catch (Exception e) {
                                Log.e("getCommditeption", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        // On failure nothing changes on screen and nothing opens; every request's
                        // error callback in this class behaves this way.
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String test = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }
    /**
     * Written by the detail callback before message 3 is sent. The buy click reads this field, so
     * a tap before the reply finds it null.
     */
    protected CommdityDetailBean commdityBean;
    /**
     * Asks the server with act isAuth. For code "111111" it opens the returned data URL in
     * TaobaoWebViewActivity with itemid attached; any other code leads to changeLink, which makes
     * a second request. Only the buy click calls it, for item types 1 and 2 under one agent id.
     */
    public void checkAuth() {

        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String sign = MD5.getMD5("act=isAuth" +
                    "&agent_id=" + CommonValues.iAgentId +
                    "&uid=" + CommonValues.iUID +
                    time +
                    CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "/api/v6/tb")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "isAuth")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String data = response.body();
                                JSONObject json = new JSONObject(data);
                                // Only an exact "111111" opens the page directly; any other code
                                // value calls changeLink, while a reply with no code field throws
                                // and opens nothing.
                                if(json.getString("code").equals("111111")){
                                    String url = json.getString("data");
                                    Intent intent = new Intent(V5SpecialCommdityDetailActivity218.this, TaobaoWebViewActivity.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("itemid", itemid);
                                    startActivity(intent);

                                }else{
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
                            String test = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }


    /**
     * Built with the one-argument constructor, so it is bound to the Looper of the thread that
     * creates the activity, which is the main thread. Returning false also lets Handler's own
     * handleMessage run, and the base version does nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Builds a fresh adapter for each message. If any level of the parsed search reply
                // is null, the exception is swallowed and the grid stays empty.
                case INIT_LIST:
                    try {
                        // similar.getData().getGoods().getData() is the list that both this
                        // adapter and onItemClick index.
                        similar_adapter = new V5GridAdapter(V5SpecialCommdityDetailActivity218.this, similar.getData().getGoods().getData());
                        detail_similar.setAdapter(similar_adapter);
                    } catch (Exception e) {

                    }
                    break;
                case 3:
                    // msg.obj is the object the callback already stored in commdityBean, so from
                    // here on both fields refer to it.
                    commdityDetailBean = (CommdityDetailBean) msg.obj;
                    if (commdityDetailBean != null) {
                        try {
                            String html = commdityDetailBean.getData().getDetail();
                            // Only non-empty HTML is rendered; an item without detail text leaves
                            // the WebView blank.
                            if (html != null && !html.equals("")) {
                                String newHtml = html.replaceAll("<img", "<img width=\"100%\"").replaceAll("src=\"//", "src=\"https://");
                                // With a null base URL the page loads as about:blank, where a
                                // source starting with // has no scheme to inherit; the rewrite
                                // above is what lets those images load.
                                commdity_detail.loadDataWithBaseURL(null, newHtml, "text/html", "utf-8", null);
                            }
                            // This is inside the try, so if getDetail or the rewrite throws,
                            // taobao_url keeps its earlier value.
                            taobao_url = commdityDetailBean.getData().getPlatformurl();
                        } catch (Exception e) {
                        }
                        // From here on the reply's values replace the Intent's, so the screen
                        // first shows what the caller passed and then what the server returned.
                        itemfee = commdityDetailBean.getData().getItemfee();
                        discount = commdityDetailBean.getData().getItemfee3();
                        // Same mapping as in initData. Type 5 only changes the icon, so the detail
                        // button keeps whatever text it already has.
                        switch (item_type) {
                            case 1:
                                commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tb);
                                // The detail button shows a currency sign, itemfee, a line break,
                                // and to_plat_puchase filled with the platform label string for
                                // this type.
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
                        }
                        // good_id becomes the server id as text, which the collect requests then
                        // send.
                        good_id = String.valueOf(commdityDetailBean.getData().getId());
                        // Uses the application context, so this load is not tied to the activity's
                        // lifecycle, unlike the Intent picture in initData, which uses this.
                        Glide.with(getApplicationContext()).load(commdityDetailBean.getData().getItempic())
                                .diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.commdity_default)
                                .error(R.drawable.commdity_default).into(commdity_detail_itempic_iv);
                        // Formats after_discount with itemfee2, inserts a space at index 3,
                        // enlarges from index 5 to the end and colours indexes 0 to 3. The
                        // formatted text needs at least 3 characters before the insert and 5 after
                        // it, or insert or setSpan throws. If the resource's text before its
                        // placeholder changes length, these offsets must change with it.
                        SpannableString commdityPrice = new SpannableString(new StringBuilder(String.format(res.getString(R.string.after_discount), commdityDetailBean.getData().getItemfee2())).insert(3, " "));
                        commdityPrice.setSpan(new RelativeSizeSpan(1.2f), 5, commdityPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        commdityPrice.setSpan(new ForegroundColorSpan(V5SpecialCommdityDetailActivity218.this.getResources().getColor(R.color.v5_bottom_bg)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commdity_detail_price_tv.setText(commdityPrice);
                        // Struck through by the paint flags set in initView, next to the
                        // discounted price above.
                        commdity_detail_actual_price.setText(getString(R.string.dollar) + commdityDetailBean.getData().getItemfee());
                        // Padded with the same six spaces that initData uses.
                        title = "      " + commdityDetailBean.getData().getTitle();
                        commdity_detail_title_tv.setText(title);

                        String s;
                        try {
                            itemmsell = String.valueOf(commdityDetailBean.getData().getItemmsell());
                            int sales = Integer.valueOf(itemmsell);

                            // Counts above 9999 are shown in units of ten thousand with one
                            // decimal: 12345 gives 12345/10000 = 1.2345, formatted "1.2", followed
                            // by the wan string. 9999 stays "9999".
                            if (sales > 9999) {
                                DecimalFormat df = new DecimalFormat("0.0");
                                s = df.format(((float) sales / 10000)) + res.getString(R.string.wan);
                            } else {
                                s = "" + sales;
                            }
                        } catch (Exception e) {
                            // A value that is not an int, such as "1.5", fails the parse and is
                            // shown as its raw text followed by the wan string.
                            s = itemmsell + res.getString(R.string.wan);
                        }
                        commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), s));
                        // Shows itemfee3, the same value just stored in discount, through the
                        // money format.
                        commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money),
                                String.valueOf(commdityDetailBean.getData().getItemfee3())));

                        // A sales URL equal to the text "false" marks the item as unavailable: the
                        // empty marker appears, the buy button turns grey, and as a non-clickable
                        // view it no longer performs clicks.
                        if (commdityDetailBean.getData().getItemsurl().equals("false")) {
                            findViewById(R.id.commdity_empty).setVisibility(View.VISIBLE);
                            commdity_detail_buy_tv.setClickable(false);
                            commdity_detail_buy_tv.setBackgroundResource(R.drawable.shape_semicircle_right_gray);
                        }
                        // id_2 is the goods_id that exchangeCommdity() sends; it is 0 until this
                        // line runs.
                        id_2 = commdityDetailBean.getData().getId();
                        commdity_detail_check_detail_tv.setClickable(true);

                        // Only a collected state changes the icon here; 0 leaves the icon as the
                        // layout set it.
                        is_collect = commdityDetailBean.getData().getIs_collect();
                        if (is_collect == 1) {
                            add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.ic_collection_select), null, null);
                        }
                        // For certain agent ids both buttons show commission text instead of
                        // prices, replacing what the type switch wrote; for these ids the detail
                        // button also opens ShareActivity325 instead of the platform page (see
                        // onClick).
                        if (CommonValues.iAgentId.equals("7066")) {
                            commdity_detail_check_detail_tv.setText(String.format(res.getString(R.string.commission_share_hint), commdityDetailBean.getData().getComission_money()));
                            commdity_detail_buy_tv.setText(String.format(res.getString(R.string.commission_buy_hint), commdityDetailBean.getData().getComission_money()));
                        }
                        if (CommonValues.iAgentId.equals("9853")) {
                            commdity_detail_check_detail_tv.setText(String.format(res.getString(R.string.commission_share_hint), commdityDetailBean.getData().getComission_money()));
                            commdity_detail_buy_tv.setText(String.format(res.getString(R.string.commission_buy_hint), commdityDetailBean.getData().getComission_money()));
                            // The upgrade hint appears only while CommonValues.RANK is 5 or less,
                            // and the cast needs its first child to be a TextView.
                            if (CommonValues.RANK <= 5) {
                                LinearLayout upgrades = findViewById(R.id.detail_upgradehint);
                                upgrades.setOnClickListener(V5SpecialCommdityDetailActivity218.this);
                                upgrades.setVisibility(View.VISIBLE);
                                ((TextView) upgrades.getChildAt(0)).setText(
                                        res.getString(R.string.member_hint1) + commdityDetailBean.getData().getComission_money());
                            }
                        }

                        // For another agent id, the buy button shows itemfee2 and the gain_youbi
                        // text filled with the same itemfee2.
                        if (CommonValues.iAgentId.equals("9781")) {
                            commdity_detail_buy_tv.setText(res.getString(R.string.dollar) + commdityDetailBean.getData().getItemfee2()
                                    + "\n" + String.format(res.getString(R.string.gain_youbi), commdityDetailBean.getData().getItemfee2()) + res.getString(R.string.buynow));
                        }
                    }
                    break;
                // Sent after the server accepts an exchange. The ExchangeBean in msg.obj is not
                // read; the handler only opens the purchase target.
                case 4:
                    toAppOrWeb();
                    break;
                // Splits a second count into hours, minutes and seconds. For example, 3725 gives
                // 3725/3600 = 1 hour, 3725%3600 = 125, 125/60 = 2 minutes and 125%60 = 5 seconds.
                // No zero padding is added.
                case 6:
                    countdown_hour.setText("" + seconds / 3600);
                    countdown_minute.setText("" + seconds % 3600 / 60);
                    countdown_second.setText("" + seconds % 3600 % 60);
                    break;
                // A negative digit wraps back to 9 before display, so the shown digit stays within
                // 0 to 9 as long as mills never goes above 9.
                case 7:
                    if (mills < 0) {
                        mills = 9;
                    }
                    countdown_mill.setText("" + mills);
                    break;
                // The collected state changes only after the server confirms. The tap itself does
                // not flip is_collect, so a second tap before the reply sends the same request
                // again.
                case ADD_TO_STOCK:
                    is_collect = 1;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.ic_collection_select), null, null);
                    break;
                case CANCEL_STOCK:
                    is_collect = 0;
                    add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.ic_collection_default), null, null);
                    break;
            }
            return false;
        }
    });

    private TextView commdity_detail_title_tv, commdity_detail_price_tv, commdity_detail_sales_tv, commdity_detail_discount_tv;
    private TextView countdown_hour, countdown_minute, countdown_second, countdown_mill;
    private ImageView commdity_detail_item_label, commdity_detail_itempic_iv;
    /**
     * Read by messages 6 and 7: seconds is a total that message 6 splits into hours, minutes and
     * seconds, and mills is the single digit shown by message 7.
     */
    private long seconds;
    private int mills;

    /**
     * Order matters: initView sets res, gson and every view field, initListener attaches listeners
     * to those views, and initData reads res and writes to the views before it starts the
     * requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5activity_detail_218);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity; all requests in this class carry that
        // tag.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * Sets the alpha of the whole window, where 1.0 is opaque and smaller values are more
     * transparent; the value stays until it is set again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * initView has already set the back, buy and detail listeners; these three views get theirs
     * here, so both methods must run before any tap.
     */
    private void initListener() {
        detail_similar.setOnItemClickListener(this);
        add_to_stock.setOnClickListener(this);
        to_share.setOnClickListener(this);

    }

    /**
     * Shows a dialog chosen by type: "700002", an exchange reply code, shows the server's message;
     * "normal", "hongbao" and "xianjinquan" each have a branch; any other string, including "",
     * takes the last branch. A branch that finds its field already set reuses that dialog as first
     * built, so the first branch to create hongbao fixes its layout and texts for the rest of the
     * activity.
     */
    private void setAlertDialog(String type, String hint) {
        if (type.equals("700002")) {
            // Creates a new Dialog every time this code arrives and replaces the reference in
            // show. The remark and cancel button are hidden, so confirm is the only action.
            show = new Dialog(this, R.style.dialogBase);
            show.setContentView(R.layout.alertdialog_layout);
            Button cancel_btn = show.findViewById(R.id.alertdialog_layout_cancel_btn);
            Button sure_btn = show.findViewById(R.id.alertdialog_layout_sure_btn);
            TextView title = show.findViewById(R.id.alertdialog_layout_title_tv);
            TextView remark = show.findViewById(R.id.alertdialog_layout_remark_tv);
            LinearLayout top = show.findViewById(R.id.alertdialog_top);
            // A server message may contain a literal backslash followed by n; it becomes a real
            // line break.
            if (hint.contains("\\n")) {
                hint = hint.replace("\\n", "\n");
            }
            title.setText(hint);
            remark.setVisibility(View.GONE);
            cancel_btn.setVisibility(View.GONE);
            top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
            sure_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
            sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm goes straight to the purchase target; toAppOrWeb dismisses show only
                    // on its web branch.
                    toAppOrWeb();
                }
            });
            show.show();
        } else if (type.equals("hongbao")) {
            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
                // Type 3 items get a different background, chosen once when the dialog is first
                // built.
                if (item_type == 3) {
                    hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
                }

                amount_hint = hongbao.findViewById(R.id.amount_hint);
                // discount is set only when message 3 is handled, and the text is fixed at first
                // build, so later changes to discount do not reach this dialog.
                String param = discount + getString(R.string.yue);
                SpannableString amount = new SpannableString(String.format(getString(R.string.amount_hint), param));
                // Colours from index 6 up to two characters before the end, so the formatted
                // amount_hint text must be at least 8 characters long.
                amount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, amount.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                amount_hint.setText(amount);
                Button hongbao_cancel_btn = hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button hongbao_sure_btn = hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
                hongbao_cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hongbao.dismiss();
                    }
                });
                hongbao_sure_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null or empty phone number counts as logged out: a toast appears
                        // instead of the exchange, and the dialog stays open.
                        if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                            Toast.makeText(V5SpecialCommdityDetailActivity218.this, R.string.please_login, Toast.LENGTH_SHORT).show();
                        } else {
                            exchangeCommdity();
                            hongbao.dismiss();
                        }
                    }
                });
            }
            hongbao.show();
        } else if (type.equals("normal")) {

            // Built only once. AlertDialog.Builder.show() both creates and shows it, so the else
            // branch is needed only for later calls, which reuse the dialog even if the "700002"
            // branch created it.
            if (show == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
                show = new AlertDialog.Builder(this, R.style.dialogBase).setView(view).show();
                Button cancel_btn = view.findViewById(R.id.alertdialog_layout_cancel_btn);
                Button sure_btn = view.findViewById(R.id.alertdialog_layout_sure_btn);
                TextView title = view.findViewById(R.id.alertdialog_layout_title_tv);
                TextView remark = view.findViewById(R.id.alertdialog_layout_remark_tv);
                // exchange_confirm_text is filled with discount at first build; later calls show
                // the same text even if discount has changed.
                title.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show.dismiss();
                    }
                });
                sure_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When logged out, this tap does nothing and the dialog stays open.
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
        } else if (type.equals("xianjinquan")) {
            // commdityDetailBean must already be set, because its itemfee3 fills both texts. Only
            // the first exchange button is shown, and it sets method 1 before exchanging.
            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);
                amount_hint = hongbao.findViewById(R.id.amount_hint);
                hongbao_hint = hongbao.findViewById(R.id.hongbao_hint);
                SpannableString amount = new SpannableString(String.format(getString(R.string.discount_coupon_hint_218), commdityDetailBean.getData().getItemfee3()));
                // Enlarges from index 1 up to three characters before the end, so the formatted
                // text needs at least 4 characters.
                amount.setSpan(new RelativeSizeSpan(1.8f), 1, amount.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                amount_hint.setText(amount);
                hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218), commdityDetailBean.getData().getItemfee3()));
                Button hongbao_cancel_btn = hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
                hongbao_cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hongbao.dismiss();
                    }
                });
                Button exchange_sure_btn1 = hongbao.findViewById(R.id.alertdialog_layout_exchange1);
                Button exchange_sure_btn2 = hongbao.findViewById(R.id.alertdialog_layout_exchange2);
                Button exchange_sure_btn3 = hongbao.findViewById(R.id.alertdialog_layout_exchange3);
                exchange_sure_btn1.setVisibility(View.VISIBLE);
                exchange_sure_btn2.setVisibility(View.GONE);
                exchange_sure_btn3.setVisibility(View.GONE);
                exchange_sure_btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        method = 1;
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                });
                exchange_sure_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        method = 0;
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                });
                exchange_sure_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        method = 1;
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                });
            }
            hongbao.show();
        } else {
            // Reached by setAlertDialog("", "") when TRADING_FRAME_TYPE is 3. It uses the same
            // layout as the branch above but leaves button visibility as laid out, and wires only
            // button 2 (method 0) and button 3 (method 1).
            if (hongbao == null) {
                hongbao = new Dialog(this, R.style.dialogBase);
                hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);
                amount_hint = hongbao.findViewById(R.id.amount_hint);
                hongbao_hint = hongbao.findViewById(R.id.hongbao_hint);
                SpannableString amount = new SpannableString(String.format(getString(R.string.discount_coupon_hint_218), commdityDetailBean.getData().getItemfee3()));
                amount.setSpan(new RelativeSizeSpan(1.8f), 1, amount.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                amount_hint.setText(amount);
                hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218), commdityDetailBean.getData().getItemfee3()));
                Button hongbao_cancel_btn = hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
                hongbao_cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hongbao.dismiss();
                    }
                });

                Button exchange_sure_btn2 = hongbao.findViewById(R.id.alertdialog_layout_exchange2);
                Button exchange_sure_btn3 = hongbao.findViewById(R.id.alertdialog_layout_exchange3);
                exchange_sure_btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        method = 0;
                        exchangeCommdity();
                        hongbao.dismiss();
                    }
                });
                exchange_sure_btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
     * Opens the item's sales URL. For item type 4 with the named package installed, it sends an
     * ACTION_VIEW intent on a custom-scheme URI; otherwise it opens TaobaoWebViewActivity and
     * dismisses show. It reads commdityDetailBean, so it must run after message 3 has been
     * handled.
     */
    protected void toAppOrWeb() {
        if (commdityDetailBean.getData().getItem_type() == 4 && checkPackage("com.xunmeng.pinduoduo")) {
            String salesUrl = commdityDetailBean.getData().getItemsurl();
            // If the URL contains the landing page name, only the part from that name onward is
            // appended. For example, a URL ending in /x/duo_coupon_landing.html?a=1 gives a URI
            // ending in duo_coupon_landing.html?a=1. Otherwise the whole URL follows the scheme
            // prefix.
            int index = salesUrl.indexOf("duo_coupon_landing.html");
            Uri uri;
            if (index == -1) {
                uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + salesUrl);

            } else {
                uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + salesUrl.substring(index));

            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } else {

            // This branch covers every other item type, and type 4 when the package is not
            // installed.
            Intent pdd = new Intent(V5SpecialCommdityDetailActivity218.this, TaobaoWebViewActivity.class);
            pdd.putExtra("url", commdityDetailBean.getData().getItemsurl());

            startActivity(pdd);
            if (show != null) {
                show.dismiss();
            }
        }

    }

    /**
     * Fills the screen from the Intent before any server data exists, then starts the detail and
     * similar-items requests and, for one agent id, the checkChongzhi request. The prices,
     * picture, title and sales shown here are the caller's values and are replaced when the detail
     * reply arrives.
     */
    @SuppressLint("StringFormatInvalid")
    private void initData() {
        getIntent();
        itemid = getIntent().getStringExtra("itemid");
        // Reads item_type as an int extra, with 3 as the default; the parse below handles a String
        // extra.
        item_type = getIntent().getIntExtra("item_type", 3);
        order_from = getIntent().getIntExtra("order_from", 0);
        itemfee = getIntent().getStringExtra("itemfee");
        itemfee2 = getIntent().getStringExtra("itemfee2");
        itemfee3 = getIntent().getStringExtra("itemfee3");
        itempic = getIntent().getStringExtra("itempic");
        itemmsell = getIntent().getStringExtra("itemmsell");
        // The unpadded title is read again at the end of this method as the similar-items search
        // keyword.
        title = "      " + getIntent().getStringExtra("title");
        good_id = getIntent().getStringExtra("good_id");
        try {
            // With a String extra, getIntExtra above returned the default 3 and this parse
            // replaces it. With an int extra, getStringExtra returns null, Integer.valueOf throws,
            // and the catch keeps the int.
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
        }
        // The buy button shows itemfee2 with the buynow text. The detail handler rewrites it only
        // for its listed agent ids.
        commdity_detail_buy_tv.setText(res.getString(R.string.dollar) + itemfee2 + "\n" + res.getString(R.string.buynow));
        // Tied to this activity's lifecycle. DiskCacheStrategy.RESULT stores the transformed image
        // rather than the source.
        Glide.with(this).load(itempic).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
                .into(commdity_detail_itempic_iv);
        // Same offsets and minimum lengths as in the detail handler, but without a try around
        // them, so a formatted text shorter than 5 characters would throw during onCreate.
        SpannableString commdityPrice = new SpannableString(new StringBuilder(String.format(res.getString(R.string.after_discount), itemfee2)).insert(3, " "));
        commdityPrice.setSpan(new RelativeSizeSpan(1.2f), 5, commdityPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        commdityPrice.setSpan(new ForegroundColorSpan(V5SpecialCommdityDetailActivity218.this.getResources().getColor(R.color.v5_bottom_bg)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commdity_detail_price_tv.setText(commdityPrice);
        commdity_detail_actual_price.setText(getString(R.string.dollar) + itemfee);

        String s;
        // Same sales formatting as the detail handler, applied to the Intent's itemmsell String.
        try {
            int sales = Integer.valueOf(itemmsell);

            if (sales > 9999) {
                DecimalFormat df = new DecimalFormat("0.0");
                s = df.format(((float) sales / 10000)) + res.getString(R.string.wan);
            } else {
                s = "" + sales;
            }
        } catch (Exception e) {
            s = itemmsell + res.getString(R.string.wan);
        }
        commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), s));

        commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money),
                String.valueOf(itemfee3)));

        // Both requests run at once and may reply in either order; each reply updates only its own
        // views through its own message.
        getCommdityDetail(itemid);
        getSimilar(getIntent().getStringExtra("title"));
        // Only this agent id runs the check, and its buy path is the only reader of
        // already_charge.
        if (CommonValues.iAgentId.equals("9817")) {
            checkChongzhi();
        }
    }

    /**
     * Requests checkCharge from NEWBASEURL, signed with tianhanKey instead of iKey. already_charge
     * becomes false when the reply contains "-3000" and true for any other reply that arrives; a
     * failed request leaves it unchanged.
     */
    private void checkChongzhi() {

        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&uid=" + CommonValues.iUID +
                    time +
                    CommonValues.tianhanKey);
            // This is the only request in the class that uses NEWBASEURL rather than BASEURL.
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/coupon/checkCharge")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", sign)

                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String test = response.body();
                            // This is a substring test, so "-3000" anywhere in the body counts,
                            // not only in a code field.
                            if (test.contains("-3000")) {
                                already_charge = false;
                            } else {
                                already_charge = true;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String test = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Searches with the item title as keyword, category 0, order 0 and page 1 only, so the grid
     * shows at most one page of results.
     */
    private void getSimilar(String keyword) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&cate_id=" + "0" +
                    "&keyword=" + keyword +
                    "&order=" + "0" +
                    "&page=" + "1" +
                    time +
                    CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v5/allarea/type/Search")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", "0")
                    .params("order", "0")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", keyword)
                    .params("page", "1")
                    .params("time", time)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();
                            // similar is replaced on every reply; it must stay the list the
                            // current adapter shows, because onItemClick indexes it by grid
                            // position.
                            similar = gson.fromJson(data, CommdityBean.class);
                            mHandler.sendEmptyMessage(INIT_LIST);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String test = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Must run first: it sets res and gson, which initData, the handler and getSimilar use, and
     * finds every view the rest of the class writes to.
     */
    private void initView() {
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        detail_countdown = findViewById(R.id.detail_countdown);
        detail_mother_container = findViewById(R.id.detail_mother_container);
        add_to_stock = findViewById(R.id.add_to_stock);
        mBtn_back = findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        detail_similar = findViewById(R.id.detail_similar);
        // The grid wraps its content inside the parent LinearLayout and uses two columns of half
        // the screen width each; for example, 1080 pixels gives 540-pixel columns.
        detail_similar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        detail_similar.setNumColumns(2);
        detail_similar.setColumnWidth(CommonValues.iWidthPixels / 2);
        commdity_detail_item_label = findViewById(R.id.commdity_detail_item_label);
        commdity_detail_itempic_iv = findViewById(R.id.commdity_detail_itempic_iv);
        commdity_detail_title_tv = findViewById(R.id.commdity_detail_title_tv);
        commdity_detail_price_tv = findViewById(R.id.commdity_detail_price_tv);
        commdity_detail_sales_tv = findViewById(R.id.commdity_detail_sales_tv);
        commdity_detail_discount_tv = findViewById(R.id.commdity_detail_discount_tv);
        commdity_detail_check_detail_tv = findViewById(R.id.commdity_detail_check_detail_tv);
        commdity_detail_check_detail_tv.setOnClickListener(this);
        commdity_detail_buy_tv = findViewById(R.id.commdity_detail_buy_tv);
        commdity_detail_buy_tv.setOnClickListener(this);
        commdity_detail_actual_price = findViewById(R.id.commdity_detail_actual_price);
        // setFlags replaces all of the paint's flags, so only strike-through and anti-aliasing
        // remain set for this text.
        commdity_detail_actual_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        countdown_hour = findViewById(R.id.countdown_hour);
        countdown_minute = findViewById(R.id.countdown_minute);
        countdown_second = findViewById(R.id.countdown_second);
        countdown_mill = findViewById(R.id.countdown_mill);
        // Handler message 3 loads the rewritten detail HTML into this WebView.
        commdity_detail = findViewById(R.id.commdity_detail);

        detail_container = findViewById(R.id.detail_container);
        to_share = findViewById(R.id.to_share);
        // Sharing is hidden when the global HAS_SHARE is false; initListener still attaches its
        // listener, but a gone view receives no taps.
        if (!CommonValues.HAS_SHARE) {
            to_share.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the item detail by goodsid, type, uid and phone number. On code "000000" it parses
     * the body into commdityBean, posts message 3 and appends the raw body to today's viewing
     * history. Any other code shows a non-cancelable dialog with the server's message, and its
     * button closes the activity.
     */
    private void getCommdityDetail(String goodsid) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&itemid=" + goodsid +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    "&type=" + item_type +
                    "&uid=" + CommonValues.iUID +
                    time +
                    CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/v5.Goods/detail")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("itemid", goodsid)
                    .params("type", item_type)
                    .params("uid", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String date = response.body();

                            try {
                                JSONObject jsonString = new JSONObject(date);
                                if (jsonString.getString("code").equals("000000")) {
                                    Gson gson = new Gson();
                                    commdityBean = gson.fromJson(date, CommdityDetailBean.class);

                                    // obtainMessage carries the bean to the handler; commdityBean
                                    // is already set by the time the handler runs.
                                    mHandler.obtainMessage(3, commdityBean).sendToTarget();
                                    // 按日期记录浏览历史
                                    SharedPreferences preferences = getSharedPreferences("viewed_history", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();

                                    // viewed_date holds the visited days as yyyy-MM-dd strings,
                                    // each followed by a comma, and each day key holds that day's
                                    // reply bodies, each also followed by a comma. For example,
                                    // with viewed_date empty, the first view on day D stores "D,"
                                    // in viewed_date and "body1," under D; a second view that day
                                    // makes D hold "body1,body2,".
                                    String mDate = preferences.getString("viewed_date", "");
                                    String todays = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                    // contains() is a substring test on the joined list. It
                                    // matches whole days here because every entry has the same
                                    // fixed-width format.
                                    if (!mDate.contains(todays)) {
                                        String testdate = mDate + todays + ",";
                                        editor.putString(todays, response.body() + ",");
                                        editor.putString("viewed_date", testdate);
                                    } else {
                                        editor.putString(todays, preferences.getString(todays, "") + response.body() + ",");
                                    }
                                    // commit() writes synchronously on the calling thread and
                                    // returns after the write finishes.
                                    editor.commit();
                                } else {
                                    // msg is shown as it stands. A reply without a msg field
                                    // throws JSONException, and no dialog appears.
                                    String msg = jsonString.getString("msg");

                                    View view = LayoutInflater.from(V5SpecialCommdityDetailActivity218.this).inflate(R.layout.alertdialog_layout, null);
                                    // setCancelable(false) means Back and outside taps do not
                                    // close it, so the confirm button, which also finishes the
                                    // activity, is the only way out.
                                    show = new AlertDialog.Builder(V5SpecialCommdityDetailActivity218.this, R.style.dialogBase).setView(view).setCancelable(false).show();
                                    Display windowManager = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高

                                    WindowManager.LayoutParams p = show.getWindow().getAttributes();  //获取对话框当前的参数值
                                    // For example, a 2000 x 1080 pixel screen gives a dialog 800
                                    // pixels high (2000 x 0.4) and 864 pixels wide (1080 x 0.8).
                                    p.height = (int) (windowManager.getHeight() * 0.4);   //高度设置为屏幕的0.4
                                    p.width = (int) (windowManager.getWidth() * 0.8);

                                    show.getWindow().setAttributes(p);     //设置生效
                                    Button cancel_btn = view.findViewById(R.id.alertdialog_layout_cancel_btn);
                                    Button sure_btn = view.findViewById(R.id.alertdialog_layout_sure_btn);
                                    TextView title = view.findViewById(R.id.alertdialog_layout_title_tv);
                                    TextView remark = view.findViewById(R.id.alertdialog_layout_remark_tv);
                                    sure_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
                                    title.setText(msg);
                                    remark.setVisibility(View.GONE);
                                    cancel_btn.setVisibility(View.GONE);
                                    sure_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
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
                            String test = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }


    /**
     * Server id of the item from the detail reply. exchangeCommdity() sends it as goods_id, while
     * exchangeCommdity(boolean) sends itemid instead.
     */
    private int id_2;

    /**
     * A single listener for every clickable view in the class, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commdity_detail_buy_tv:
                // An empty phone number sends the user to BangDingActivity218, loaded by name
                // through Class.forName and started from CommonValues.getActivity(). Any failure
                // to load or start it is ignored.
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        // Sets the global TRADING_FRAME_TYPE, which later screens also read. The
                        // match is on whole ids from the list.
                        if (Arrays.asList("6750,6840,9324,6819,9646,9638,9649".split(",")).contains(CommonValues.iAgentId)) {
                            CommonValues.TRADING_FRAME_TYPE = 2;
                        } else if ("7038".equals(CommonValues.iAgentId)) {
                            CommonValues.TRADING_FRAME_TYPE = 3;
                        }

                        // For this agent id, a tap with already_charge false calls checkChongzhi
                        // again so that a later tap sees a fresh answer, and this tap only shows
                        // the charge_first prompt.
                        if (CommonValues.iAgentId.equals("9817") && !already_charge) {
                            checkChongzhi();
                            new AlertDialog.Builder(V5SpecialCommdityDetailActivity218.this, android.R.style.Theme_DeviceDefault_Light_Dialog).setTitle(R.string.charge_first).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                // The Bundle with TYPE 9 is nested under the single
                                                // KEY extra instead of being put as separate extras.
                                                Bundle _Bundle = new Bundle();
                                                _Bundle.putInt("TYPE", 9);
                                                Intent _Intent = new Intent();
                                                _Intent.putExtra("KEY", _Bundle);
                                                _Intent.setClass(V5SpecialCommdityDetailActivity218.this, Class.forName("com.valrotec.ChongZhiActivity"));
                                                startActivity(_Intent);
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
                            // The purchase stops for this tap whichever button the user presses.
                            return;
                        }
                        // Item types 1 and 2 for this agent go through checkAuth instead of the
                        // dialogs; other types continue below.
                        if (CommonValues.iAgentId.equals("9817")) {
                            switch (item_type) {
                                case 1:
                                    checkAuth();
                                    return;
                                case 2:
                                    checkAuth();
                                    return;
                            }
                        }
                        // commdityBean is null until the detail reply arrives. The
                        // NullPointerException it would cause here is caught by the outer catch,
                        // so a buy tap before then does nothing.
                        if (commdityBean.getData().getItem_type() == 5) {
                            // Type 5 items open BrowserActivity with the sales URL and title
                            // instead of any exchange dialog.
                            Intent intent1 = new Intent(V5SpecialCommdityDetailActivity218.this, BrowserActivity.class);
                            intent1.putExtra("url", commdityBean.getData().getItemsurl());
                            intent1.putExtra("title", commdityBean.getData().getTitle());

                            startActivity(intent1);
                        } else {
                            // TRADING_FRAME_TYPE picks the flow: 1 shows the "normal" dialog, 2
                            // the "hongbao" dialog, 3 the fallback branch of setAlertDialog, and 4
                            // sends a cash request and opens the purchase target right away
                            // without waiting for the reply. Any other value shows the
                            // "xianjinquan" dialog.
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
                                    setAlertDialog("xianjinquan", "");
                                    System.out.println("testpoint");
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("testpoint");
                    }
                }
                break;
            case R.id.to_share:
                Intent intent = new Intent(V5SpecialCommdityDetailActivity218.this, ShareActivity325.class);
                intent.putExtra("itemid", itemid);
                intent.putExtra("item_type", item_type);
                startActivity(intent);
                break;
            case R.id.commdity_detail_check_detail_tv:
                // For these two agent ids, the detail button shares instead of opening the
                // platform page, matching the commission text the detail handler puts on it.
                if (CommonValues.iAgentId.equals("7066") || CommonValues.iAgentId.equals("9853")) {
                    Intent intent2 = new Intent(V5SpecialCommdityDetailActivity218.this, ShareActivity325.class);
                    intent2.putExtra("itemid", itemid);
                    intent2.putExtra("item_type", item_type);
                    startActivity(intent2);
                } else {
                    // taobao_url is empty until the detail reply arrives.
                    skiptoTaobao(taobao_url);

                }

                break;

            case R.id.alertdialog_layout_cancel_btn:
                if (show != null) {
                    show.dismiss();
                }
                break;
            case R.id.alertdialog_layout_sure_btn:
                // Login is checked before the exchange; show is dismissed right after the request
                // is sent, before any reply.
                if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                    Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
                } else {
                    exchangeCommdity();
                    show.dismiss();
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
            // Whether this tap adds or cancels depends on is_collect, which only server replies
            // change.
            case R.id.add_to_stock:
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception e) {
                    }
                } else {
                    if (is_collect == 0) {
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
                if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                } else {
                    exchangeCommdity();
                    pop_exchange.dismiss();
                }
                break;
            // Opens BrowserActivity430 by class name with the phone number, uid and agent id
            // appended as query values, or the binding screen when no number is set. Failure to
            // load either class is ignored.
            case R.id.detail_upgradehint:
                try {
                    if (CommonValues.iMyPhoneNumber.equals("")) {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));

                    } else {
                        Intent browser = new Intent(V5SpecialCommdityDetailActivity218.this, Class.forName("com.valrotec.activity.BrowserActivity430"));
                        browser.putExtra("url", "https://upgrade.example/levelup.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                        startActivity(browser);
                    }
                } catch (Exception e) {
                }

                break;
        }
    }

    /**
     * Asks the server to remove the item from the collection using good_id, itemid and item_type.
     * Only a reply with code "000000" shows the server's msg and posts CANCEL_STOCK, which resets
     * is_collect and the icon; other replies change nothing.
     */
    private void cancelStock() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&good_id=" + good_id +
                    "&item_id=" + itemid +
                    "&item_type=" + item_type +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    time +
                    CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/collect/cancleCollect")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("item_id", itemid)
                    .params("item_type", item_type)
                    .params("good_id", good_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String string = response.body();
                            try {
                                JSONObject det = new JSONObject(string);
                                if (det.getString("code").equals("000000")) {
                                    Toast.makeText(V5SpecialCommdityDetailActivity218.this, det.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(CANCEL_STOCK);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String test = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Same as cancelStock but against addCollect; a "000000" reply posts ADD_TO_STOCK, which sets
     * is_collect to 1 and shows the selected icon.
     */
    private void addToStock() {

        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&good_id=" + good_id +
                    "&item_id=" + itemid +
                    "&item_type=" + item_type +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    time +
                    CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "api/collect/addCollect")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("item_id", itemid)
                    .params("item_type", item_type)
                    .params("good_id", good_id)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("time", time)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String string = response.body();
                            try {
                                JSONObject det = new JSONObject(string);
                                if (det.getString("code").equals("000000")) {
                                    Toast.makeText(V5SpecialCommdityDetailActivity218.this, det.getString("msg"), Toast.LENGTH_SHORT).show();
                                    mHandler.sendEmptyMessage(ADD_TO_STOCK);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String test = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Chooses the target by the reply's item type. Type 3 opens the reply's platform URL and type
     * 4 the given URL, both in TaobaoWebViewActivity. Any other type opens the installed app's
     * detail activity, or the WebView when the package is missing. Any exception, including one
     * when commdityDetailBean is still null, is swallowed.
     */
    private void skiptoTaobao(String taobao_url) {
        try {
            switch (commdityDetailBean.getData().getItem_type()) {
                case 3:
                    Intent intent = new Intent(V5SpecialCommdityDetailActivity218.this, TaobaoWebViewActivity.class);
                    intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
                    startActivity(intent);
                    break;
                case 4:
                    Intent pdd = new Intent(V5SpecialCommdityDetailActivity218.this, TaobaoWebViewActivity.class);
                    pdd.putExtra("url", taobao_url);
                    startActivity(pdd);
                    break;

                default:
                    // With the app installed but an empty URL, nothing opens; the WebView fallback
                    // is used only when the package is missing.
                    if (checkPackage("com.taobao.taobao")) {
                        if (!taobao_url.equals("")) {
                            Intent taobao2 = new Intent();
                            taobao2.setAction("android.intent.action.VIEW");

                            Uri url = Uri.parse(taobao_url);

                            taobao2.setData(url);

                            // The explicit component sends the intent to that activity only. If
                            // the package exists but the activity does not, startActivity throws
                            // and the outer catch hides it.
                            taobao2.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");

                            startActivity(taobao2);

                        }

                    } else {
                        Intent intent1 = new Intent(V5SpecialCommdityDetailActivity218.this, TaobaoWebViewActivity.class);
                        intent1.putExtra("url", taobao_url);
                        startActivity(intent1);

                    }
                    break;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Posts to the cash endpoint with itemid as goods_id and does nothing with the reply; the
     * type-4 buy flow calls it and opens the purchase target without waiting. Only
     * NoSuchAlgorithmException from MD5 is caught here.
     */
    private void exchangeCommdity(boolean flag) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Same signature layout as exchangeCommdity(), but with itemid instead of id_2 as
            // goods_id, so the two methods identify the item by different ids.
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&from=" + order_from +
                    "&goods_id=" + itemid +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    "&type=" + item_type +
                    time +
                    CommonValues.iKey);
            OkGo.<String>post(CommonValues.BASEURL + "/api/v3/cash")
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("from", order_from)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", item_type)
                    .params("goods_id", itemid)
                    .params("token", sign)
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
     * Sends the exchange for id_2 to the endpoint chosen by method and handles the reply code:
     * "000000" posts message 4 so the handler opens the purchase target, "700002" shows that
     * code's dialog with the server's msg, and any other code shows msg as a toast.
     */
    private void exchangeCommdity() {
        try {
            // TRADING_FRAME_TYPE 6 overrides whatever a dialog button chose, and method stays 2
            // for later calls as well.
            if (CommonValues.TRADING_FRAME_TYPE == 6) {
                method = 2;
            }
            String folder;
            switch (method) {
                case 0:
                    folder = "/api/v3/exchange";
                    break;
                case 2:
                    folder = "/api/v3/compreEx";
                    break;
                case 1:
                default:
                    folder = "/api/v3/cash";


            }
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId +
                    "&from=" + order_from +
                    "&goods_id=" + id_2 +
                    "&mobile=" + CommonValues.iMyPhoneNumber +
                    "&type=" + item_type +
                    time +
                    CommonValues.iKey);
            OkGo.<String>post(CommonValues.BASEURL + folder)
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("from", order_from)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("type", item_type)
                    .params("goods_id", id_2)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            Log.e("test", response.body());
                            try {
                                String data = response.body();
                                JSONObject jsonObject = new JSONObject(data);
                                // optString turns a missing field into an empty string rather than
                                // an exception, so a reply without a code falls to the toast
                                // branch, possibly with an empty message.
                                String str = jsonObject.optString("code");
                                String msg = jsonObject.optString("msg");

                                if (str.equals("000000")) {
                                    Gson gson = new Gson();

                                    ExchangeBean exchangeBean = gson.fromJson(data, ExchangeBean.class);
                                    mHandler.obtainMessage(4, exchangeBean).sendToTarget();
                                } else if (str.equals("700002")) {
                                    // The "700002" dialog's confirm button then goes on to
                                    // toAppOrWeb.
                                    setAlertDialog(str, msg);
                                } else {
                                    Toast.makeText(V5SpecialCommdityDetailActivity218.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String test = response.body();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }




    }

    /**
     * Returns false for null or empty names. Packages that were removed but kept their data do
     * not count.
     */
    public boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Any checked id other than exchange_huafei selects method 1, the cash endpoint.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.exchange_huafei:
                method = 0;
                break;
            default:
                method = 1;

                break;
        }
    }

    /**
     * Opens this same activity again for the tapped similar item, passing its list values as the
     * extras initData reads, so the new screen shows them until its own detail reply arrives.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommdityBean.GoodData bean = similar.getData().getGoods().getData().get(position);

        Intent intent = new Intent(V5SpecialCommdityDetailActivity218.this, V5SpecialCommdityDetailActivity218.class);
        intent.putExtra("itemid", bean.getItemid());
        // The item type is put as its getter returns it; initData accepts either an int or a
        // numeric String.
        intent.putExtra("item_type", bean.getItem_type());
        intent.putExtra("itemfee", bean.getItemfee());
        intent.putExtra("itemfee2", bean.getItemfee2());
        intent.putExtra("itemfee3", bean.getItemfee3());
        intent.putExtra("itempic", bean.getItempic());
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("itemmsell", bean.getItemmsell());
        intent.putExtra("good_id", bean.getId());
        startActivity(intent);
    }
}
