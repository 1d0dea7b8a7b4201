/*
 * Shows one store item. onCreate binds the views, wires the back and get-code clicks, and reads
 * good_id from the starting intent to fetch the item's details. getProductDetail fills a picture
 * carousel, the name, two prices, stock, sales and an HTML description from the response's data
 * object. Tapping get-code calls exchangeCoupon, which toasts the server message and opens
 * ShopExchangeActivity0121 when the returned code is 000000. Each request signs its parameters
 * with an MD5 token over the query text, a seconds timestamp and a key from CommonValues, and is
 * tagged with the activity so onDestroy can cancel whatever is still pending.
 */
package com.ixronor.activity;

import static com.ixronor.commonValues.CommonValues.*;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.adapter.VerShopProductAdapter0116;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Arrays;

/**
 * Acts as its own click, list-item and radio-group listener, dispatching on the view id in
 * onClick, on the list position in onItemClick and on the checked id in onCheckedChanged.
 */
public class ShangquanProductDetailActivity0117 extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private int order_from = 0;
    private int item_type;
    private String itemid;
    private Button commdity_detail_check_detail_tv;
    private String taobao_url = "";
    private Button commdity_detail_buy_tv;
    private ImageButton btn_back;
    /**
     * Message codes for mHandler; they sit beside the literal codes 4, 6 and 7 in the same switch,
     * so new codes must not collide with any of them.
     */
    private static final int INIT_LIST = 100;
    private static final int ADD_TO_STOCK = 101;
    private static final int CANCEL_STOCK = 102;
    private Dialog show;
    private TextView countdown_hour, countdown_minute, countdown_second, countdown_mill;
    private TextView commdity_detail_price_tv, commdity_detail_discount_tv, commdity_detail_sales_tv;
    private RelativeLayout detail_countdown;
    /**
     * Remaining time in whole seconds, which mHandler case 6 splits into hours, minutes and
     * seconds.
     */
    private long seconds;
    /**
     * Tenths-of-a-second digit for the countdown; mHandler case 7 wraps it from below zero back to
     * 9.
     */
    private int mills;
    private Gson gson;
    protected CommdityDetailBean commdityBean;
    private CommdityDetailBean commdityDetailBean;
    private TextView commdity_detail_title_tv;
    private LayoutInflater layoutinflater;
    private ImageView commdity_detail_itempic_iv;
    private CommdityBean similar;
    private V5GridAdapter similar_adapter;
    private VerShopProductAdapter0116 adapter;
    private LinearLayoutManager ver_manager;
    private boolean already_charge;
    private RecyclerView detail_product;
    private ViewSwitcher detail_vs;
    private String good_id;
    private TextView detail_getcode;
    private Resources res;
    private AbSlidingPlayView detail_itempic;
    private TextView detail_shopname, detail_price, detail_price2, detail_stock, detail_sale;
    private WebView detail_webview;
    private int method = 0;
    /**
     * Holds the last data object from the detail response so later code can read the loaded item's
     * fields.
     */
    private JSONObject shop_detail;
    private String discount;
    private String request_url;
    /**
     * Accumulated store goods across pages; it starts empty, so the adapter gets a valid array
     * even before the first page arrives.
     */
    private JSONArray product_list = new JSONArray();
    /**
     * Page requested by getShopGoods; page 1 replaces product_list and any later page is appended
     * to it.
     */
    private int current_page = 1;
    private RadioGroup detail_rg;
    private int is_collect = 0;//0没收藏 1已经收藏

    /**
     * Requests a link for itemid and, on success, opens TaobaoWebViewActivity with the link taken
     * from the response's data field.
     */
    public void changeLink() {
        try {
            String timeamp;
            // Computed once so the same seconds value goes into both the MD5 input and the time
            // parameter; the two must match for the token to describe this request.
            timeamp = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text follows the parameter order act, agent_id, itemid, uid, then the
            // timestamp and key with no separator, e.g. itemid 55 and time 1000 give
            // act=linkAuth&agent_id=…&itemid=55&uid=…1000 followed by the key.
            String current_md5 = MD5.getMD5("act=" + "linkAuth" + "&agent_id=" + iAgentId + "&itemid=" + itemid + "&uid=" + iUID + timeamp + iKey);

            // Tagging with this lets onDestroy cancel the call, so the callback cannot start an
            // activity after this screen is gone.
            OkGo.<String>get(BASEURL + "/api/v6/tb")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "linkAuth")
                    .params("agent_id", iAgentId)
                    .params("itemid", itemid)
                    .params("uid", iUID)
                    .params("time", timeamp)
                    .params("token", current_md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String str = response.body();
                                JSONObject jo = new JSONObject(str);
                                // getString throws if data is missing, so a response without a
                                // link falls into the catch and nothing is opened.
                                String url = jo.getString("data");

                                Intent intent = new Intent(ShangquanProductDetailActivity0117.this, TaobaoWebViewActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } catch (Exception e) {
                                Log.e("getCommditeption", e.getMessage());
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);

                            String str = response.body();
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
        // initView must run first: initListener sets listeners on views it looks up, and the
        // detail callback started by initData writes to those same views.
        setContentView(R.layout.activity_shangquan_productdetail);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity before the views go away, so late
        // callbacks do not update a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window alpha is expected in the range 0.0 to 1.0, where 1.0 leaves the window fully
        // opaque.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void initListener() {
        btn_back.setOnClickListener(this);
        detail_getcode.setOnClickListener(this);
    }

    /**
     * Reads the item from commdityDetailBean, so that bean must be loaded before this runs. For
     * item type 4, when the checked app package is installed, it opens that app through its custom
     * scheme; in every other case it opens the item URL in TaobaoWebViewActivity and closes the
     * show dialog if one exists.
     */
    protected void toAppOrWeb() {
        if (commdityDetailBean.getData().getItem_type() == 4
                && checkPackage("com.xunmeng.pinduoduo")) {
            String _url = commdityDetailBean.getData().getItemsurl();
            Uri uri = null;
            int pos = _url.indexOf("duo_coupon_landing.html");
            if (pos == -1) {
                uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + _url);
            } else {
                uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + _url.substring(pos));
            }

            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Intent newIntent = new Intent(ShangquanProductDetailActivity0117.this, TaobaoWebViewActivity.class);
            newIntent.putExtra("url", commdityDetailBean.getData().getItemsurl());
            startActivity(newIntent);
            // The dialog is dismissed only on the web-view branch; the app branch leaves it open.
            if (null != show)
                show.dismiss();
        }
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        good_id = getIntent().getStringExtra("good_id");
        getProductDetail();

    }

    /**
     * Loads the item named by good_id and fills every detail view from the response; failures in
     * parsing or in the network call show the same load-failed toast.
     */
    private void getProductDetail() {
        String timeamp;
        try {
            timeamp = Long.toString(System.currentTimeMillis() / 1000);

            // The token covers only good_id and the timestamp, e.g. good_id 12 at time 1000 signs
            // the text good_id=121000 followed by the key.
            String current_md5 = MD5.getMD5("good_id=" + good_id + timeamp + tianhanKey);
            OkGo.<String>get(SHANGQUANLINK + "/shopself/store/detail")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("good_id", good_id)
                    .params("time", timeamp)
                    .params("token", current_md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jo = new JSONObject(str);
                                // Every key read below must be present. The first missing one
                                // throws, the catch prints it and shows a toast, and views set
                                // before that point keep their new values.
                                shop_detail = jo.getJSONObject("data");
                                //处理轮播图
                                JSONArray pic_list = shop_detail.getJSONArray("gallary");
                                // Clears earlier pictures so a repeated load replaces the carousel
                                // rather than appending to it.
                                detail_itempic.removeAllViews();
                                for (int i = 0; i < pic_list.length(); i++) {
                                    ImageView imageView = new ImageView(ShangquanProductDetailActivity0117.this);
                                    imageView.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    String url = pic_list.getString(i);
                                    // Skipping the memory cache while caching on disk keeps
                                    // decoded carousel bitmaps out of RAM but lets reloads come
                                    // from disk.
                                    Glide.with(ShangquanProductDetailActivity0117.this)
                                            .load(url)
                                            .asBitmap()
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .into(imageView);
                                    detail_itempic.addView(imageView);
                                }
                                // Playback starts only after every picture view is added, so the
                                // carousel begins with the full set.
                                detail_itempic.startPlay();
                                detail_shopname.setText(shop_detail.getString("goods_name"));
                                // The price string is built from the money format resource, then
                                // the span from index 1 to the end is drawn 1.3 times larger, so
                                // the first character keeps its normal size; e.g. a five-character
                                // result enlarges characters 1 to 4.
                                SpannableString highlight = new SpannableString(new StringBuilder(String.format(res.getString(R.string.money), shop_detail.getString("shop_price"))));
                                highlight.setSpan(new RelativeSizeSpan(1.3f), 1, highlight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                detail_price.setText(highlight);
                                // setFlags replaces all paint flags, so anti-aliasing is set again
                                // here alongside the strike-through on the market price.
                                detail_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                detail_price2.setText(String.format(res.getString(R.string.money), shop_detail.getString("market_price")));
                                detail_stock.setText(String.format(res.getString(R.string.in_stock), shop_detail.getString("stock")));
                                detail_sale.setText(String.format(res.getString(R.string.already_sale), shop_detail.getString("sales_num")));
                                String pre_webview = shop_detail.getString("editorValue");
                                pre_webview = pre_webview.replaceAll("<img", "<img width=\"100%\"");
                                pre_webview = pre_webview.replaceAll("src=\"//", "src=\"https://");
                                // A null base URL means relative links in the HTML have nothing to
                                // resolve against; the edits above make image sources absolute
                                // first.
                                detail_webview.loadDataWithBaseURL(null, pre_webview, "text/html", "utf-8", null);

                            } catch (Exception e) {
                                System.out.println("造成的错误=" + e.getMessage());
                                Toast.makeText(ShangquanProductDetailActivity0117.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Network failures give the same toast as parse failures, so the user
                            // sees one message for both.
                            Toast.makeText(ShangquanProductDetailActivity0117.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches page current_page of store goods for the fixed store id 201 and hands the merged
     * list to adapter.
     */
    private void getShopGoods() {
        String timeamp;
        try {
            timeamp = Long.toString(System.currentTimeMillis() / 1000);

            // The id and page in the signed text must be the same values sent as parameters, e.g.
            // page 2 at time 1000 signs id=201&page=21000 followed by the key.
            String current_md5 = MD5.getMD5("id=" + "201" + "&page=" + current_page + timeamp + tianhanKey);
            OkGo.<String>get(SHANGQUANLINK + "/shopself/store/storeGoods")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("id", "201")
                    .params("page", current_page)
                    .params("time", timeamp)
                    .params("token", current_md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jo = new JSONObject(str);
                                // Page 1 starts a fresh list; for later pages
                                // AppUtils.joinJSONArray merges the new data onto what was already
                                // loaded, and the result replaces product_list.
                                if (current_page == 1)
                                    product_list = jo.getJSONArray("data");
                                else {
                                    JSONArray pre_list = AppUtils.joinJSONArray(product_list, jo.getJSONArray("data"));
                                    product_list = pre_list;
                                }
                                // The adapter receives the whole accumulated list each time, not
                                // only the newest page.
                                adapter.setList(product_list);

                            } catch (Exception e) {
                                System.out.println("造成的错误=" + e.getMessage());
                            }
                        }


                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private void checkChongzhi() {
        String timeamp;
        try {
            timeamp = Long.toString(System.currentTimeMillis() / 1000);

            String current_md5 = MD5.getMD5("agent_id=" + iAgentId + "&uid=" + iUID + timeamp + tianhanKey);
            OkGo.<String>get(NEWBASEURL + "/api/coupon/checkCharge")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", iAgentId)
                    .params("uid", iUID)
                    .params("time", timeamp)
                    .params("token", current_md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();

                            // A plain substring test on the raw body: any response containing
                            // -3000 clears the flag, and every other successful body sets it.
                            if (str.contains("-3000"))
                                already_charge = false;
                            else
                                already_charge = true;
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);

                            String str = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    /**
     * Looks up the views and shared helpers; everything the listeners and the detail callback
     * touch is assigned here.
     */
    private void initView() {
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        detail_itempic = (AbSlidingPlayView) findViewById(R.id.detail_itempic);
        // Centers the carousel's page indicator horizontally.
        detail_itempic.setNavHorizontalGravity(Gravity.CENTER);
        detail_shopname = (TextView) findViewById(R.id.detail_shopname);
        detail_price = (TextView) findViewById(R.id.detail_price);
        detail_price2 = (TextView) findViewById(R.id.detail_price2);
        detail_stock = (TextView) findViewById(R.id.detail_stock);
        detail_sale = (TextView) findViewById(R.id.detail_sale);
        detail_getcode = (TextView) findViewById(R.id.detail_getcode);
        detail_webview = (WebView) findViewById(R.id.detail_webview);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.commdity_detail_buy_tv:
                // An empty stored phone number sends the user to the binding screen, loaded by
                // class name, and any failure to find or start it is silently dropped.
                if (iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        // The comma-separated string becomes a list of whole ids, so contains
                        // matches an agent id exactly, not as a substring; a match sets
                        // TRADING_FRAME_TYPE to 2, and agent 7038 sets it to 3.
                        if (Arrays.asList("6750,6840,9324,6819,9646,9638,9649".split(",")).contains(iAgentId)) {
                            TRADING_FRAME_TYPE = 2;
                        } else if ("7038".equals(iAgentId)) {
                            TRADING_FRAME_TYPE = 3;
                        }
                        // checkChongzhi only refreshes already_charge asynchronously, so the
                        // dialog still shows on this tap; a successful recharge check changes
                        // behavior only on a later tap.
                        if (iAgentId.equals("9817") && !already_charge) {
                            checkChongzhi();
                            new AlertDialog.Builder(ShangquanProductDetailActivity0117.this, android.R.style.Theme_DeviceDefault_Light_Dialog)
                                    .setTitle(R.string.charge_first)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(R.string.confirm,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialogInterface, int i) {
                                                    try {
                                                        // 打开充值页面
                                                        Bundle bundle = new Bundle();
                                                        // The recharge screen is opened with a Bundle under
                                                        // the key KEY holding TYPE 9, and its class is
                                                        // loaded by name, so a missing class is only logged.
                                                        bundle.putInt("TYPE", 9);
                                                        Intent intent = new Intent();
                                                        intent.putExtra("KEY", bundle);
                                                        intent.setClass(ShangquanProductDetailActivity0117.this, Class.forName("com.valrotec.ChongZhiActivity"));
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        Log.e("Exception", e.getMessage());
                                                    }
                                                }
                                            })
                                    .setNegativeButton(R.string.cancel_update,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                            // Returning skips the break, so nothing else runs for this tap while
                            // the recharge prompt is showing.
                            return;
                        }

                    } catch (Exception e) {
                        System.out.println("testpoint");
                    }
                }
                break;

            case R.id.to_share:
                Intent intent1 = new Intent(this, ShareActivity325.class);
                intent1.putExtra("itemid", itemid);
                intent1.putExtra("item_type", item_type);
                startActivity(intent1);
                break;
            case R.id.commdity_detail_check_detail_tv:
                // These two agent ids open the share screen instead; all other agents go through
                // skiptoTaobao with taobao_url.
                if (iAgentId.equals("7066") || iAgentId.equals("9853")) {
                    Intent intent = new Intent(this, ShareActivity325.class);
                    intent.putExtra("itemid", itemid);
                    intent.putExtra("item_type", item_type);
                    startActivity(intent);
                } else
                    skiptoTaobao(taobao_url);

                break;
            case R.id.add_to_stock:
                if (iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.alertdialog_layout_cancel_btn:
                if (null != show)
                    show.dismiss();
                break;
            case R.id.alertdialog_layout_sure_btn:
                // The confirm button closes the dialog only when a phone number is stored;
                // otherwise it keeps the dialog open and asks the user to log in.
                if (null != iMyPhoneNumber && !"".equals(iMyPhoneNumber)) {
                    show.dismiss();
                } else {
                    Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.exchange_huafei:
            case R.id.exchange_cash:

                break;
            case R.id.exchange_close:

                break;
            case R.id.exchange_sure_btn:

                break;
            case R.id.detail_upgradehint:
                try {
                    // Without a phone number the user goes to binding; with one,
                    // BrowserActivity430 opens an upgrade page whose query carries the phone
                    // number, uid and agent id.
                    if (iMyPhoneNumber.equals("")) {
                        startActivity(new Intent(getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } else {
                        Intent browserIntent = new Intent(this, Class.forName("com.valrotec.activity.BrowserActivity430"));
                        browserIntent.putExtra("url", "http://levelup.example/levelup.html?mobile=" + iMyPhoneNumber + "&uid=" + iUID + "&agent_id=" + iAgentId);
                        startActivity(browserIntent);
                    }

                } catch (Exception e) {

                }
                break;
            case R.id.detail_getcode:
                exchangeCoupon();
                break;
        }
    }

    /**
     * Requests a code for good_id on behalf of the stored phone number and uid, always toasting
     * the server's msg before checking code.
     */
    private void exchangeCoupon() {
        try {
            String timeamp = Long.toString(System.currentTimeMillis() / 1000);

            // The signed text lists good_id, mobile and uid in that order, matching the
            // parameters, then appends the timestamp and key, e.g. good_id=12&mobile=…&uid=…1000
            // followed by the key.
            String current_md5 = MD5.getMD5("good_id=" + good_id + "&mobile=" + iMyPhoneNumber + "&uid=" + iUID + timeamp + tianhanKey);

            OkGo.<String>get(SHANGQUANLINK + "/shopself/store/getCode")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("good_id", good_id)
                    .params("uid", iUID)
                    .params("mobile", iMyPhoneNumber)
                    .params("time", timeamp)
                    .params("token", current_md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject jo = new JSONObject(str);
                                // The msg toast is shown before the code check, so the user sees
                                // the server's text whether or not the request succeeded.
                                Toast.makeText(ShangquanProductDetailActivity0117.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                // Only a code of exactly 000000 opens ShopExchangeActivity0121; a
                                // missing msg or code field throws and gives the failure toast
                                // instead.
                                if (jo.getString("code").equals("000000")) {
                                    Intent intent = new Intent(ShangquanProductDetailActivity0117.this, ShopExchangeActivity0121.class);
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                System.out.println("造成的错误=" + e.getMessage());
                                Toast.makeText(ShangquanProductDetailActivity0117.this, "获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            Toast.makeText(ShangquanProductDetailActivity0117.this, "获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses where to open an item by item_type: type 3 prefers an installed store app and falls
     * back to the web view, type 4 always uses the web view, and any other type prefers another
     * installed app and otherwise uses the web view. Exceptions from starting activities are
     * swallowed, so a failed launch does nothing.
     */
    private void skiptoTaobao(String url) {
        try {
            switch (item_type) {
                case 3:
                    if (checkPackage("com.jingdong.app.mall")) {
                        // The deep link embeds itemid as the skuId inside a JSON params value, so
                        // itemid must not contain characters that break that JSON.
                        String jdAppUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\","
                                + "\"des\":\"productDetail\",\"skuId\":\"" + itemid +
                                "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
                        Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(jdAppUrl));
                        // Starts the external app in a new task, separate from this activity's
                        // task.
                        i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i1);
                    } else {
                        Intent newIntent = new Intent(ShangquanProductDetailActivity0117.this, TaobaoWebViewActivity.class);
                        newIntent.putExtra("url", url);
                        startActivity(newIntent);
                        if (null != show)
                            show.dismiss();
                    }
                    break;
                case 4:

                    // Type 4 never checks for an installed app and always opens the URL in the web
                    // view.
                    Intent newIntent3 = new Intent(ShangquanProductDetailActivity0117.this, TaobaoWebViewActivity.class);
                    newIntent3.putExtra("url", url);
                    startActivity(newIntent3);
                    break;
                default:
                    if (checkPackage("com.taobao.taobao")) {
                        // With the app installed but an empty URL, nothing is opened at all.
                        if (!url.equals("")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            // Targets a fixed activity class inside the installed package, so the
                            // intent is explicit rather than resolved by URL.
                            intent.setClassName("com.taobao.taobao",
                                    "com.taobao.tao.detail.activity.DetailActivity");
                            startActivity(intent);
                        }
                    } else {
                        Intent newIntent2 = new Intent(ShangquanProductDetailActivity0117.this, TaobaoWebViewActivity.class);
                        newIntent2.putExtra("url", url);
                        startActivity(newIntent2);
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     * @return
     */
    public boolean checkPackage(String packageName) {
        // Null or empty names return false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into false; reaching the next line means it is installed.
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // rb1 shows the switcher's first child; any other checked id shows the second.
        switch (i) {
            case R.id.rb1:
                detail_vs.setDisplayedChild(0);
                break;
            default:
                detail_vs.setDisplayedChild(1);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same goods list that mHandler's INIT_LIST case passes to
        // V5GridAdapter, so the clicked row and the data match.
        CommdityBean.GoodData data = similar.getData().getGoods().getData().get(position);
        // Opens a new instance of this same activity for the clicked goods; that instance loads
        // its details from the good_id extra set below.
        Intent intent = new Intent(this, ShangquanProductDetailActivity0117.class);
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

    /**
     * Runs on the thread that created the activity, normally the main thread, so its cases may
     * touch views. Returning false lets the Handler's own handleMessage also run, which does
     * nothing here.
     */
    @SuppressLint("StringFormatMatches")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // open the goods in its app or in the web view
                case 4:
                    toAppOrWeb();
                    break;
                // hour / minute / second countdown
                case 6:
                    // Splits seconds into parts, e.g. 3725 gives 3725/3600 = 1 hour, 3725%3600/60
                    // = 2 minutes and 3725%3600%60 = 5 seconds.
                    countdown_hour.setText(seconds / 3600 + "");
                    countdown_minute.setText(seconds % 3600 / 60 + "");
                    countdown_second.setText(seconds % 3600 % 60 + "");
                    break;
                // tenths-of-a-second countdown
                case 7:
                    // Wraps the tenths digit so it cycles 9 down to 0, e.g. -1 becomes 9.
                    if (mills < 0)
                        mills = 9;
                    countdown_mill.setText(mills + "");
                    break;
                case INIT_LIST:
                    try {
                        // Builds the grid adapter from the similar goods; if similar or any nested
                        // getter is null, the exception is dropped and the adapter stays
                        // unchanged.
                        similar_adapter = new V5GridAdapter(ShangquanProductDetailActivity0117.this, similar.getData().getGoods().getData());
                    } catch (Exception e) {

                    }
                    break;
                case ADD_TO_STOCK:
                    // Records the item as collected; CANCEL_STOCK sets it back to 0.
                    is_collect = 1;
                    break;
                case CANCEL_STOCK:
                    is_collect = 0;
                    break;
            }
            return false;
        }
    });
}
