/*
 * Shows one local store's detail page. onCreate binds the views and wires listeners. It then reads
 * the store id from the launching intent and sends two signed GET requests: one for the store's
 * profile and one for the first page of its goods. Each request signs its parameters with an MD5
 * token built from a query-style string, the current Unix time in seconds and a shared key. Every
 * request is tagged with the activity so onDestroy can cancel them together. The profile response
 * fills the header, the HTML description and shop_detail, while goods pages are merged into
 * product_list, with scrolling to the bottom fetching the next page.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.adapter.VerShopProductAdapter0116;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.Arrays;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, radio-group changes and list-item clicks, so
 * onClick dispatches every click by view id.
 */
public class ShangquanShopDetailActivity0117 extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView commdity_detail_price_tv, commdity_detail_discount_tv, commdity_detail_sales_tv;
    private TextView commdity_detail_title_tv;
    private Button commdity_detail_buy_tv, commdity_detail_check_detail_tv;
    private ImageView commdity_detail_itempic_iv;
    private TextView detail_shopname, detail_address, detail_runtime, detail_contact, shop_guide;
    private RadioGroup detail_rg;
    private ViewSwitcher detail_vs;
    private WebView detail_webview;
    private RecyclerView detail_product;
    private LinearLayoutManager ver_manager;
    private VerShopProductAdapter0116 adapter;
    /**
     * taobao_url starts as an empty string rather than null, so the emptiness check and equals
     * call made on it later cannot throw.
     */
    private String taobao_url = "", request_url;

    private Gson gson;
    /**
     * Starts false and is set only by checkChongzhi's response, so the first purchase tap for the
     * agent checked in onClick always shows the recharge dialog while that check is still running.
     */
    private boolean already_charge;
    protected CommdityDetailBean commdityBean;
    private ImageButton btn_back;
    private V5GridAdapter similar_adapter;
    /**
     * Dialog closed once the user is sent to a product page; toAppOrWeb and the item-type switch
     * test it for null before dismissing.
     */
    private Dialog show;

    /**
     * id_2 holds the store id from the launching intent; it is a request parameter, part of each
     * store token, and the goods_id sent by exchangeCommdity().
     */
    private String id_2, itemid, discount;
    /**
     * method picks the exchange endpoint: 0 uses the exchange path, 2 the compreEx path, and any
     * other value the cash path.
     */
    private int order_from, item_type, method = 0;
    private CommdityBean similar;

    private CommdityDetailBean commdityDetailBean;
    private LayoutInflater layoutinflater;
    /**
     * Message codes for mHandler; the codes 4, 6 and 7 are used there as bare literals instead of
     * named constants.
     */
    private static final int init_list = 100;
    private Resources res;
    /**
     * One-based page of the goods list: page 1 replaces product_list and every later page is
     * appended, with the scroll listener incrementing this before each fetch.
     */
    private int current_page = 1;
    private int is_collect = 0;
    private static final int ADD_TO_STOCK = 101;
    private static final int CANCEL_STOCK = 102;
    private RelativeLayout detail_countdown;
    private TextView countdown_hour, countdown_minute, countdown_second, countdown_mill;
    /**
     * Countdown state read by mHandler: message 6 splits seconds into hours, minutes and seconds,
     * and message 7 wraps mills from below zero back to 9.
     */
    private long seconds;
    private int mills;
    /**
     * Null until the store detail response parses; the route-guide click returns early while it is
     * still null.
     */
    private JSONObject shop_detail;
    /**
     * Starts as an empty array so the adapter built in initView has a non-null list before the
     * first page arrives; later responses replace this reference and pass the new array to the
     * adapter.
     */
    private JSONArray product_list = new JSONArray();


    /**
     * Requests an authorised link for itemid and, on success, opens the returned "data" string in
     * the in-app web view activity.
     */
    public void changeLink() {
        String token = "";
        // Both the token and the time parameter come from this one str, so they always carry the
        // same second; the signed keys appear in alphabetical order (act, agent_id, itemid, uid),
        // then the time and key follow with no separator.
        long time = System.currentTimeMillis() / 1000;
        String str = Long.toString(time);
        try {
            token = MD5.getMD5("act=linkAuth&agent_id=" + CommonValues.iAgentId + "&itemid=" + itemid + "&uid=" + CommonValues.iUID + str + CommonValues.iKey);
            // cacheKey is set, but CacheMode.NO_CACHE means this response is neither read from nor
            // stored in the cache.
            OkGo.<String>get(CommonValues.BASEURL + "/api/v6/tb")//
                    .tag(this)//
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "linkAuth")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("itemid", itemid)
                    .params("uid", CommonValues.iUID)
                    .params("time", str)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                // A missing "data" key or a body that is not JSON throws here and
                                // is only logged, so no page opens.
                                JSONObject jsonO = new JSONObject(body);
                                String data = jsonO.getString("data");
                                Intent i = new Intent(ShangquanShopDetailActivity0117.this, TaobaoWebViewActivity.class);
                                i.putExtra("url", data);
                                startActivity(i);

                            } catch (Exception ex) {
                                Log.e("getCommditeption", ex.getMessage());
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must bind the views and create the adapter before initListener
        // attaches listeners and before initData's responses try to fill them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangquan_shopdetail);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending requests tagged with this activity, the tag every request here sets,
        // before the views are torn down.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0.0, fully transparent, to 1.0, opaque; setAttributes is what
        // pushes the changed params back to the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    private void initListener() {
        detail_rg.setOnCheckedChangeListener(this);
        detail_contact.setOnClickListener(this);
        shop_guide.setOnClickListener(this);
        // Loads the next page only when scrolling stops and the list cannot scroll further down;
        // each such stop increments current_page first, so page 2 follows 1, then 3.
        detail_product.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    current_page++;
                    getShopGoods();
                }
            }
        });

    }

    /**
     * Reached through mHandler message 4 after a successful exchange; it reads itemsurl from
     * commdityDetailBean to open the item.
     */
    protected void toAppOrWeb() {
        // When item_type is 4 and checkPackage finds the named package installed, the item opens
        // through that app's custom scheme; otherwise itemsurl loads in the in-app web view.
        if (commdityDetailBean.getData().getItem_type()==4&&checkPackage("com.xunmeng.pinduoduo")) {
            String pdd = commdityDetailBean.getData().getItemsurl();
            Uri uri = null;
            // If itemsurl contains the landing-page marker, only the text from index k onward
            // follows the scheme prefix; if not (k is -1) the whole URL is appended. For example,
            // a marker at index 20 keeps characters 20 to the end.
            int k = pdd.indexOf("duo_coupon_landing.html");
            if (k == -1) {
                uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" +pdd);
            } else {
                uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" +pdd.substring(k));
            }
            // The raw action string equals Intent.ACTION_VIEW; the system resolves the custom
            // scheme to whichever app registers it, and throws if none does.
            startActivity(new Intent("android.intent.action.VIEW", uri));
        } else {
            Intent i = new Intent(this, TaobaoWebViewActivity.class);
            i.putExtra("url", commdityDetailBean.getData().getItemsurl());
            startActivity(i);
            if (show != null) {
                show.dismiss();
            }
        }
    }

    private void initData() {
        // If the "id" extra is missing, id_2 is null and string concatenation signs the literal
        // text null in both tokens.
        id_2 = getIntent().getStringExtra("id");
        // Both requests start at once and may finish in either order; each writes only its own
        // views and state, so the order does not matter.
        getShopDetail();
        getShopGoods();
    }

    //获取商家基本信息
    private void getShopDetail() {
        long time = System.currentTimeMillis() / 1000;
        String str = Long.toString(time);
        try {
            // The token covers "id=" plus the id, time and key. For example, id 42 at time 1000
            // hashes "id=421000" followed by the key, so the digits of the id and the time run
            // together.
            String token = MD5.getMD5("id="+id_2 + str + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.SHANGQUANLINK + "/shopself/store/storeDetail")//
                    .tag(this)//
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("id", id_2)
                    .params("time", str)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // shop_detail is assigned before the fields are read, so a missing
                                // field later in this block throws JSONException to the catch
                                // below, leaving shop_detail set but some views unfilled.
                                shop_detail = jsonObject.getJSONObject("data");
                                Glide.with(ShangquanShopDetailActivity0117.this).load(shop_detail.getString("stores_pics")).into(commdity_detail_itempic_iv);
                                detail_shopname.setText(shop_detail.getString("shop_name"));
                                detail_address.setText(shop_detail.getString("address"));
                                // The phone number is kept as the view's tag; the detail_contact
                                // click case turns it into a tel: URI.
                                detail_contact.setTag(shop_detail.getString("mobile"));
                                // Only the exact string "1" counts as open; any other value shows
                                // the resting text instead of the opening hours.
                                if (shop_detail.getString("is_open").equals("1")) {
                                    detail_runtime.setText(res.getString(R.string.runtime)+shop_detail.getString("open_time"));
                                }else
                                {
                                    detail_runtime.setText(res.getString(R.string.resting));
                                }

                                // Gives every img tag width 100% so pictures fit the WebView, and
                                // turns protocol-relative src="// links into https, as the page
                                // loads with a null base URL and has no web scheme for them to
                                // inherit.
                                String html = shop_detail.getString("content").replaceAll("<img", "<img width=\"100%\"").replaceAll("src=\"//", "src=\"https://");
                                detail_webview.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);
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

    //获取商家商品列表
    private void getShopGoods() {
        long time = System.currentTimeMillis() / 1000;
        String str = Long.toString(time);
        try {
            // Same pattern with the page added: id 42, page 2, time 1000 signs "id=42&page=21000"
            // followed by the key.
            String token = MD5.getMD5("id="+id_2 + "&page=" + current_page + str + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.SHANGQUANLINK+"/shopself/store/storeGoods")//
                    .tag(this)//
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("id", id_2)
                    .params("page", current_page)
                    .params("time", str)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // Page 1 replaces the list so the first page starts empty; later
                                // pages are joined onto the current array by
                                // AppUtils.joinJSONArray, and the whole result goes to the adapter
                                // each time.
                                if (current_page == 1) {
                                    product_list = jsonObject.getJSONArray("data");
                                } else {
                                    product_list = AppUtils.joinJSONArray(product_list, jsonObject.getJSONArray("data"));
                                }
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

    /**
     * Asks whether the user has recharged. The answer only updates already_charge for the next
     * purchase tap, because onClick shows its dialog without waiting for this response.
     */
    private void checkChongzhi() {


        long time = System.currentTimeMillis() / 1000;
        String str = Long.toString(time);
        String token = "";
        try {
            // Signed with the same key as the store requests, not with the key changeLink and the
            // exchange calls use.
            token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + str + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.NEWBASEURL + "/api/coupon/checkCharge")//
                    .tag(this)//
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", str)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            // A body containing the text -3000 anywhere marks the user as not
                            // charged, and any other successful body marks them charged; a failed
                            // request leaves the flag unchanged.
                            if (body.contains("-3000")) {
                                already_charge = false;
                            } else {
                                already_charge = true;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }


    private void initView() {
        // res is set here, before any response arrives, because getShopDetail's callback uses it
        // to read the opening-hours and resting strings.
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        commdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
        detail_shopname = (TextView) findViewById(R.id.detail_shopname);
        detail_address = (TextView) findViewById(R.id.detail_address);
        detail_runtime = (TextView) findViewById(R.id.detail_runtime);
        detail_contact = (TextView) findViewById(R.id.detail_contact);
        shop_guide = (TextView) findViewById(R.id.shop_guide);
        detail_rg = (RadioGroup) findViewById(R.id.detail_rg);
        detail_vs = (ViewSwitcher) findViewById(R.id.detail_vs);
        detail_webview = (WebView) findViewById(R.id.detail_webview);
        detail_product = (RecyclerView) findViewById(R.id.detail_product);
        // The list lays out vertically, which the scroll listener's canScrollVertically(1)
        // end-of-list test depends on.
        ver_manager = new LinearLayoutManager(this);
        ver_manager.setOrientation(LinearLayoutManager.VERTICAL);
        detail_product.setLayoutManager(ver_manager);
        adapter = new VerShopProductAdapter0116(this, product_list);
        detail_product.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        // Declared final and assigned at most once on any path through the switch, so each case
        // that needs an intent builds its own.
        final Intent i;
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.commdity_detail_buy_tv:
                // With no phone number stored, the binding screen is opened by class name through
                // reflection; a missing class or a failed start is swallowed.
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception exReduce) {

                    }
                } else {

                    try {
                        // Sets the shared trading frame type from the agent id: ids in the listed
                        // set give 2, the single id after it gives 3, and every other id leaves
                        // the value unchanged.
                        if (Arrays.asList("6750,6840,9324,6819,9646,9638,9649".split(",")).contains(CommonValues.iAgentId)) {
                            CommonValues.TRADING_FRAME_TYPE = 2;
                        } else if ("7038".equals(CommonValues.iAgentId)) {
                            CommonValues.TRADING_FRAME_TYPE = 3;
                        }

                        // For the one agent id checked here, an uncharged user triggers a fresh
                        // charge check and a dialog. Confirm opens the recharge screen with a
                        // Bundle holding TYPE 9 under the KEY extra, and return skips the rest of
                        // this case.
                        if (CommonValues.iAgentId.equals("9817") && !already_charge) {
                            checkChongzhi();
                            new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog)
                                    .setTitle(R.string.charge_first)
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {

                                                Bundle bundle = new Bundle();
                                                bundle.putInt("TYPE", 9);
                                                Intent intent = new Intent();
                                                intent.putExtra("KEY", bundle);
                                                intent.setClass(ShangquanShopDetailActivity0117.this, Class.forName("com.valrotec.ChongZhiActivity"));
                                                startActivity(intent);
                                            } catch (Exception exception) {
                                                Log.e("Exception", exception.getMessage());
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel_update, new
                                            DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                            return;
                        }
                    } catch (Exception e) {
                        System.out.println("testpoint");
                    }
                }

                break;
            case R.id.commdity_detail_check_detail_tv:
                // Two agent ids go to the share screen with itemid and item_type; every other
                // agent is routed to the item by the item-type switch, using taobao_url.
                if (CommonValues.iAgentId.equals("7066") || CommonValues.iAgentId.equals("9853")) {
                    i = new Intent(this, ShareActivity325.class);
                    i.putExtra("itemid", itemid);
                    i.putExtra("item_type", item_type);
                    startActivity(i);
                } else skiptoTaobao(taobao_url);
                break;

            case R.id.alertdialog_layout_cancel_btn:
                if (show != null) {
                    show.dismiss();
                }
                break;
            case R.id.alertdialog_layout_sure_btn:
                // Only with a phone number stored does it run exchangeCommdity() and dismiss the
                // dialog; otherwise a toast asks the user to log in and the dialog stays open.
                if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
                    Toast.makeText(ShangquanShopDetailActivity0117.this, R.string.please_login, Toast.LENGTH_SHORT).show();
                } else {
                    exchangeCommdity();
                    show.dismiss();
                }
                break;
            // These exchange buttons are accepted here but trigger no action.
            case R.id.exchange_huafei:
            case R.id.exchange_cash:
            case R.id.exchange_close:
            case R.id.exchange_sure_btn:
                break;
            case R.id.add_to_stock:
                if (CommonValues.iMyPhoneNumber.equals("")) {
                    try {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } catch (Exception exStock) {
                    }
                }
                break;
            case R.id.to_share:
                i = new Intent(this, ShareActivity325.class);
                i.putExtra("itemid", itemid);
                i.putExtra("item_type", item_type);
                startActivity(i);
                break;
            case R.id.detail_contact:
                try {
                    // Dials the number stored as the tag by getShopDetail. ACTION_CALL needs the
                    // call-phone permission, and a missing tag or a denied permission throws,
                    // which the empty catch absorbs.
                    i = new Intent(Intent.ACTION_CALL);
                    i.setData(Uri.parse("tel:" + v.getTag().toString()));
                    startActivity(i);
                } catch (Exception e) {

                }
                break;
            case R.id.detail_upgradehint:
                try {
                    if (CommonValues.iMyPhoneNumber.equals("")) {
                        startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
                    } else {
                        // Opens the level-up page in a browser activity loaded by class name,
                        // passing the phone, uid and agent id as query parameters.
                        Class<?> aclass = Class.forName("com.valrotec.activity.BrowserActivity430");
                        i = new Intent(this, aclass);
                        i.putExtra("url", "http://tour.shop.example/fx/levelup.html?mobile=" + CommonValues.iMyPhoneNumber + "&uid=" + CommonValues.iUID + "&agent_id=" + CommonValues.iAgentId);
                        startActivity(i);
                    }
                } catch (Exception E) {
                }
                break;
            case R.id.shop_guide:
                try {
                    // The route guide needs the profile from getShopDetail, so nothing happens
                    // until that response has parsed.
                    if(shop_detail==null){
                        return;
                    }
                    // optDouble returns NaN for a missing or non-numeric field, so such values
                    // reach the converter as NaN.
                    Double lat = shop_detail.optDouble("lat");
                    Double lng = shop_detail.optDouble("lng");
                    CoordinateConverter converter = new CoordinateConverter(this);
                    // The store's coordinates are treated as CoordType.BAIDU and converted to the
                    // map SDK's coordinates before they are used as the destination.
                    converter.from(CoordinateConverter.CoordType.BAIDU);
                    converter.coord(new LatLng(lat, lng));
                    LatLng ll = converter.convert();
                    // If convert returns null, the destination falls back to 0,0 rather than to
                    // the raw values.
                    lat=0.0;
                    lng=0.0;
                    if (ll != null) {
                        lat = ll.latitude;
                        lng = ll.longitude;
                    }
                    Poi end = new Poi(shop_detail.optString("shop_name"), new LatLng(lat,lng), "");
                    // Opens the SDK's route page in driving mode with a null start, no waypoint
                    // list and the store as the end point; every callback method below does
                    // nothing, or returns null where a view is asked for.
                    AmapNaviPage.getInstance().showRouteActivity(this, new AmapNaviParams(null, null, end, AmapNaviType.DRIVER), new INaviInfoCallback() {
                        @Override
                        public void onInitNaviFailure() {

                        }

                        @Override
                        public void onGetNavigationText(String s) {

                        }

                        @Override
                        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

                        }

                        @Override
                        public void onArriveDestination(boolean b) {

                        }

                        @Override
                        public void onStartNavi(int i) {

                        }

                        @Override
                        public void onCalculateRouteSuccess(int[] ints) {

                        }

                        @Override
                        public void onCalculateRouteFailure(int i) {

                        }

                        @Override
                        public void onStopSpeaking() {

                        }

                        @Override
                        public void onReCalculateRoute(int i) {

                        }

                        @Override
                        public void onExitPage(int i) {

                        }

                        @Override
                        public void onStrategyChanged(int i) {

                        }

                        @Override
                        public View getCustomNaviView() {
                            return null;
                        }

                        @Override
                        public View getCustomNaviBottomView() {
                            return null;
                        }

                        @Override
                        public void onArrivedWayPoint(int i) {

                        }

                        @Override
                        public void onMapTypeChanged(int i) {

                        }

                        @Override
                        public View getCustomMiddleView() {
                            return null;
                        }

                        @Override
                        public void onNaviDirectionChanged(int i) {

                        }

                        @Override
                        public void onDayAndNightModeChanged(int i) {

                        }

                        @Override
                        public void onBroadcastModeChanged(int i) {

                        }

                        @Override
                        public void onScaleAutoChanged(boolean b) {

                        }
                    });
                } catch (Exception E) {
                }
                break;
        }

    }

    /**
     * Chooses where to open taourl by item_type. Type 3 deep-links itemid as the skuId when the
     * checked package is installed, type 4 always uses the in-app web view, and any other type
     * targets the default package's detail activity. Any exception is swallowed.
     */
    private void skiptoTaobao(String taourl) {
        try {
            Intent i;
            switch (item_type) {
                case 3://京东
                    if (checkPackage("com.jingdong.app.mall")) {
                        String str = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"" + itemid + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";


                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                        // FLAG_ACTIVITY_NEW_TASK starts the other app's activity in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(this, TaobaoWebViewActivity.class);
                        intent.putExtra("url", taourl);
                        startActivity(intent);
                        if (show != null) {
                            show.dismiss();
                        }
                    }
                    break;
                case 4://拼多多
                    i = new Intent(this, TaobaoWebViewActivity.class);
                    i.putExtra("url", taourl);
                    startActivity(i);
                    break;
                default:
                    if (checkPackage("com.taobao.taobao")) {
                        // 判断链接是否为空
                        if (!taourl.equals("")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_uri_browsers = Uri.parse(taourl);
                            intent.setData(content_uri_browsers);
                            // setClassName names one activity inside that package explicitly, so
                            // no chooser appears; if that class does not exist, startActivity
                            // throws and the outer catch ignores it.
                            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                            startActivity(intent);
                        }

                    } else {
                        i = new Intent(this, TaobaoWebViewActivity.class);
                        i.putExtra("url", taourl);
                        startActivity(i);
                    }


                    break;
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Posts to the cash endpoint, signed over agent_id, from, itemid as goods_id, mobile and type
     * in alphabetical key order, then the time and iKey.
     */
    private void exchangeCommdity(boolean vip) {
        String token = "";
        String time = Long.toString(System.currentTimeMillis() / 1000);
        try {
            token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + itemid + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.iKey);
            OkGo.<String>post(CommonValues.BASEURL + "/api/v3/cash")//
                    .tag(this)//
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
     * Picks the endpoint from method, signs the request over id_2 as goods_id, and on success
     * parses an ExchangeBean and posts message 4, so toAppOrWeb runs from mHandler.
     */
    private void exchangeCommdity() {
        String token = "";
        String url = "";
        try {
            // Trading frame type 6 forces method to 2; since method is a field, it stays 2 for
            // later calls on this activity.
            if (CommonValues.TRADING_FRAME_TYPE == 6) {
                method = 2;
            }
            switch (method) {
                case 0:
                    url = "/api/v3/exchange";
                    break;
                case 2:
                    url = "/api/v3/compreEx";
                    break;
                default:
                    url = "/api/v3/cash";
            }
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // For example, agent 1, from 0, goods 42 and type 3 at time 1000 hash
            // "agent_id=1&from=0&goods_id=42&mobile=PHONE&type=31000" followed by iKey.
            token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + time + CommonValues.iKey);
            OkGo.<String>post(CommonValues.BASEURL + url)//
                    .tag(this)//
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
                                JSONObject jo = new JSONObject(res);
                                String code = jo.optString("code");
                                String msg = jo.optString("msg");
                                // Only the code 000000 counts as success; the code 700002 produces
                                // no message, and any other code shows msg as a toast.
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    ExchangeBean eb = gson.fromJson(res, ExchangeBean.class);
                                    mHandler.obtainMessage(4, eb).sendToTarget();
                                } else if (!code.equals("700002")) {
                                    Toast.makeText(ShangquanShopDetailActivity0117.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                        }
                    });


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the package manager knows the package and false for a null, empty or
     * uninstalled name; flag 0 requests only basic application info.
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

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // rb1 shows child 0 of the switcher; every other checked id, including -1 when the group
        // is cleared, shows child 1.
        switch (checkedId) {
            case R.id.rb1:
                detail_vs.setDisplayedChild(0);
                break;
            default:
                detail_vs.setDisplayedChild(1);
                break;
        }
    }


    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; returning false also lets the Handler's own handleMessage run, which does nothing
     * by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_TO_STOCK:
                    is_collect = 1;
                    break;
                case CANCEL_STOCK:
                    is_collect = 0;
                    break;
                case init_list:
                    try {
                        // Builds the grid adapter from the similar-goods bean; a null anywhere
                        // along the getter chain throws and is silently swallowed.
                        similar_adapter = new V5GridAdapter(ShangquanShopDetailActivity0117.this, similar.getData().getGoods().getData());
                    } catch (Exception ex) {
                    }
                    break;

                case 6:
                    // For example, seconds 3725 shows 1, 2 and 5: 3725/3600 = 1 hour, 3725%3600 =
                    // 125, 125/60 = 2 minutes and 125%60 = 5 seconds.
                    countdown_hour.setText(seconds / 3600 + "");
                    countdown_minute.setText(seconds % 3600 / 60 + "");
                    countdown_second.setText(seconds % 3600 % 60 + "");
                    break;
                case 4:
                    toAppOrWeb();
                    break;
                case 7:
                    // Wraps the single digit: once mills drops below 0 it restarts at 9, so if
                    // callers decrement by one the shown value stays within 0 to 9.
                    if (mills < 0) {
                        mills = 9;
                    }
                    countdown_mill.setText(mills + "");
                    break;
            }
            return false;
        }


    });

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the similar adapter was built from, so similar must be
        // loaded before any item is clicked. A new instance of this activity opens with the item's
        // fields as extras.
        CommdityBean.GoodData good = similar.getData().getGoods().getData().get(position);
        Intent i = new Intent(ShangquanShopDetailActivity0117.this, ShangquanShopDetailActivity0117.class);//跳转到我们的详情界面
        i.putExtra("itemid", good.getItemid());
        i.putExtra("item_type", good.getItem_type());
        i.putExtra("itemfee", good.getItemfee());
        i.putExtra("itemfee2", good.getItemfee2());
        i.putExtra("itemfee3", good.getItemfee3());
        i.putExtra("itempic", good.getItempic());
        i.putExtra("title", good.getTitle());
        i.putExtra("itemmsell", good.getItemmsell());
        i.putExtra("good_id", good.getId());
        startActivity(i);
    }
}
