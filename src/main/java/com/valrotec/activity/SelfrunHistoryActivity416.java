/*
 * Lists the user's past orders in one ListView, filtered by two radio groups, and lets an order be
 * paid through WeChat or Alipay. getHistoryList reads both groups and turns them into a status
 * index and a mall_type. It then queries one of two endpoints: mall_type 2 goes to the shop
 * endpoint, is signed with selfrunKey and fills OrderHistoryAdapter314, while every other type
 * goes to the base API, is signed with iKey and fills OrderHistoryAdapter416. Every request
 * carries an MD5 token built from its parameters, a seconds timestamp and a key. showPop stores
 * order_sn and shows the payment popup, whose buttons call subMit; subMit fetches payment data and
 * passes it to the Alipay PayTask on a worker thread or to the WeChat API, and Alipay results
 * return to the main thread through mHandler.
 */
package com.valrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.adapter.OrderHistoryAdapter314;
import com.valrotec.utils.OrderInfoUtil2_0;
import com.valrotec.utils.PayResult;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity218;
import com.ixronor.adapter.OrderHistoryAdapter416;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
 * 之前购买的历史订单生成
 */
public class SelfrunHistoryActivity416 extends Activity implements OnRefreshLoadMoreListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * history_rg picks the order status filter and mall_type_rg picks which mall's orders are
     * listed; any change in either group triggers onCheckedChanged.
     */
    private RadioGroup history_rg, mall_type_rg;
    private View detail_mother_container;
    private LayoutInflater layoutinflater;
    /**
     * One adapter per endpoint: adapter holds shop-endpoint results (mall_type 2) and mall_adapter
     * holds base-API results, and getHistoryList swaps which one the ListView shows.
     */
    private OrderHistoryAdapter314 adapter;
    private OrderHistoryAdapter416 mall_adapter;
    /**
     * Built on the first showPop call and reused on every later one.
     */
    private PopupWindow pop_pays;
    /**
     * Order being paid; showPop sets it and subMit reads it for both the token and the request.
     */
    private String order_sn;

    private RefreshLayout refreshLayout;
    private ListView history_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_history_416);
        // initView must come first, because initListener and initData use the radio groups it
        // looks up and getHistoryList needs the adapters it creates.
        initView();
        initListener();
        initData();
    }

    private void initListener()
    {
        findViewById(R.id.btn_back).setOnClickListener(this);
        history_rg.setOnCheckedChangeListener(this);
        mall_type_rg.setOnCheckedChangeListener(this);
    }

    private void initData()
    {
        // contains is a substring test, so any benefit string holding "10" counts. In that case
        // the mall selector is hidden and mall_type is forced to 2. getHistoryList keeps this
        // value while no way button is checked, because its second switch only overwrites
        // mall_type for a matching id.
        if (CommonValues.mybenifitextra.contains("10"))
        {
            mall_type_rg.setVisibility(View.GONE);
            mall_type = 2;
        }
        getHistoryList();
    }

    private void initView() {
        // The WeChat API is created and registered with the app id once; req is a single PayReq
        // that genPayReq refills for every WeChat payment.
        mWxApi = WXAPIFactory.createWXAPI(this, "55555", true);
        req = new PayReq();
        mWxApi.registerApp("55555");
        history_rg = (RadioGroup) findViewById(R.id.history_rg);
        history_order = (ListView) findViewById(R.id.history_order);
        mall_type_rg = (RadioGroup) findViewById(R.id.mall_type_rg);
        mall_adapter = new OrderHistoryAdapter416(SelfrunHistoryActivity416.this, new JSONArray());
        adapter = new OrderHistoryAdapter314(SelfrunHistoryActivity416.this,new JSONArray());
        detail_mother_container = findViewById(R.id.detail_mother_container);
        layoutinflater = LayoutInflater.from(this);
        // way4 is hidden, so the user cannot tap it; mall_type 2 then comes from initData.
        findViewById(R.id.way4).setVisibility(View.GONE);

        // Integer.valueOf throws if THEME is not numeric, and values other than 0 to 2 leave the
        // header with its layout color.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                findViewById(R.id.top_bg).setBackgroundColor(getResources().getColor(R.color.theme_color_0));
                break;
            case 1:
                findViewById(R.id.top_bg).setBackgroundColor(getResources().getColor(R.color.theme_color_1));
                break;
            case 2:
                findViewById(R.id.top_bg).setBackgroundColor(getResources().getColor(R.color.theme_color_2));
                break;
        }
    }

    /**
     * Reloads the list for the current filters and current_page. Each response replaces the
     * adapter's data; nothing is appended.
     */
    public void getHistoryList() {
        try {
            // Zero-based status index from the checked rb_payN button; it stays 0 when none is
            // checked (id -1).
            int i = 0;
            switch (history_rg.getCheckedRadioButtonId()) {
                case R.id.rb_pay1:
                    i = 0;
                    break;
                case R.id.rb_pay2:
                    i = 1;
                    break;
                case R.id.rb_pay3:
                    i = 2;
                    break;
                case R.id.rb_pay4:
                    i = 3;
                    break;
                case R.id.rb_pay5:
                    i = 4;
                    break;
            }

            // Mapping: way1 gives 3, way2 gives 1, way3 gives 4 and way4 gives 2. With nothing
            // checked, mall_type keeps its earlier value, which is 3 initially or 2 after
            // initData.
            switch (mall_type_rg.getCheckedRadioButtonId()) {
                case R.id.way1:
                    mall_type = 3;
                    break;
                case R.id.way2:
                    mall_type = 1;
                    break;
                case R.id.way3:
                    mall_type = 4;
                    break;
                case R.id.way4:
                    mall_type = 2;
                    break;
            }
            if (mall_type != 2)
            {
                String currentTime = Long.toString(System.currentTimeMillis() / 1000);
                // The base API takes status one-based, so rb_pay3 (i 2) sends status=3. The token
                // is MD5 of the query in this exact order, followed directly by the timestamp and
                // iKey. For example, agent 7, page 1, i 0, type 3 and uid 9 sign
                // "agent_id=7&page=1&status=1&type=3&uid=9" plus the time plus the key.
                String md5Str = "agent_id=" + CommonValues.iAgentId + "&page=" + current_page + "&status=" + (i + 1) + "&type=" + mall_type + "&uid=" + CommonValues.iUID;
                md5Str = md5Str + currentTime + CommonValues.iKey;
                String token = MD5.getMD5(md5Str);

                // tag(this) lets onDestroy cancel this request, and NO_CACHE sends every call to
                // the network.
                OkGo.<String>get(CommonValues.BASEURL + "/api/v5/order").tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", current_page)
                        .params("status", (i + 1))
                        .params("type", mall_type)
                        .params("uid", CommonValues.iUID)
                        .params("time", currentTime)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String json = response.body();
                                    Gson gson = new Gson();
                                    JSONObject object = new JSONObject(json);
                                    String code = object.getString("code");
                                    String msg = object.getString("msg");
                                    // Only code "000000" fills the list; any other code empties it
                                    // and toasts msg. setAdapter runs each time because the
                                    // ListView may still hold the other adapter from a previous
                                    // mall type.
                                    if (code.equals("000000")) {
                                        mall_adapter.updataData(object.getJSONArray("data"));
                                        history_order.setAdapter(mall_adapter);
                                    }else {
                                        mall_adapter.updataData(new JSONArray());
                                        history_order.setAdapter(mall_adapter);
                                        Toast.makeText(SelfrunHistoryActivity416.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // A body that is not JSON, or lacks code or msg, ends here and
                                    // leaves the list as it was.
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                // A network error only toasts; the previous list stays visible.
                                Toast.makeText(SelfrunHistoryActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                String currentTime = Long.toString(System.currentTimeMillis() / 1000);
                // The shop endpoint takes the zero-based index as order_status (rb_pay3 sends 2),
                // has no type field, and signs with selfrunKey instead of iKey.
                String md5Str = "agent_id=" + CommonValues.iAgentId + "&order_status=" + i + "&page=" + current_page + "&uid=" + CommonValues.iUID;
                md5Str = md5Str + currentTime + CommonValues.selfrunKey;
                String token = MD5.getMD5(md5Str);

                OkGo.<String>get("https://shop.example/shopself/order").tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("order_status", i)
                        .params("page", current_page)
                        .params("uid", CommonValues.iUID)
                        .params("time", currentTime)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String json = response.body();
                                try {
                                    JSONObject object = new JSONObject(json);
                                    String code = object.getString("code");
                                    if (code.equals("000000")) {
                                        adapter.updataData(object.getJSONArray("data"));
                                        history_order.setAdapter(adapter);
                                    } else {
                                        adapter.updataData(new JSONArray());
                                        history_order.setAdapter(adapter);
                                        // optString gives an empty toast text when msg is missing,
                                        // where getString would throw.
                                        Toast.makeText(SelfrunHistoryActivity416.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String json = response.body();
                                Toast.makeText(SelfrunHistoryActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        });

            }

        } catch (Exception e) {
            // Catches failures while building the request, for example an unexpected value in the
            // shared CommonValues fields.
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }


    /**
     * 显示充值支付方式
     */
    public void showPop(String order_sn) {
        // The order number is stored before the popup opens, so the payment button pressed later
        // pays this order.
        this.order_sn = order_sn;
        if (pop_pays == null) {
            View pays_view = layoutinflater.inflate(R.layout.pop_pay_ways, null);
            pays_view.findViewById(R.id.exchange_close).setOnClickListener(SelfrunHistoryActivity416.this);
            pays_view.findViewById(R.id.pay_ways1).setOnClickListener(SelfrunHistoryActivity416.this);
            pays_view.findViewById(R.id.pay_ways2).setOnClickListener(SelfrunHistoryActivity416.this);
            // TRADING_FRAME_TYPE 1 hides the WeChat button and 2 hides the Alipay one; any other
            // value shows both. Because the popup is built only once, a later change to this value
            // has no effect.
            if (CommonValues.TRADING_FRAME_TYPE == 1)
                pays_view.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
            if (CommonValues.TRADING_FRAME_TYPE == 2)
                pays_view.findViewById(R.id.pay_ways2).setVisibility(View.GONE);

            // The popup is focusable and ignores outside touches, so it closes only through a
            // button or the back key.
            pop_pays = new PopupWindow(pays_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
            pop_pays.setOutsideTouchable(false);
            // Restores full opacity on every dismissal, whichever button or key caused it, to undo
            // the dimming done before showing.
            pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
        }
        // Dims the activity window behind the popup while it is open.
        backgroundAlpha(0.5f);
        pop_pays.showAtLocation(detail_mother_container,
                Gravity.BOTTOM, 0, 0);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // Cancels in-flight requests tagged with this activity so their callbacks don't touch
        // destroyed views, and closes the popup so its window is not left attached.
        OkGo.getInstance().cancelTag(this);
        if (pop_pays != null && pop_pays.isShowing()) {
            pop_pays.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
    }
    /**
     * Default 3 matches way1.
     */
    public int mall_type = 3;

    @Override
    public void onClick(View v) {
        // Handles the popup buttons and the back button; btn_back is the only other view wired to
        // this listener, so it reaches default and finishes.
        switch (v.getId()) {
            case R.id.exchange_close:
                pop_pays.dismiss();
                break;
            case R.id.pay_ways1:
                //微信
                subMit("APP_wxpay");
                pop_pays.dismiss();
                break;
            case R.id.pay_ways2:
                //支付宝
                subMit("APP_alipay");
                pop_pays.dismiss();
                break;
            default:
                finish();
                break;
        }
    }

    private PayReq req;
    private IWXAPI mWxApi;
    private void subMit(String pay_way) {
        try {
            String currentTime = Long.toString(System.currentTimeMillis() / 1000);
            // The pay token signs agent_id, order_sn, pay_code, uid and user_mobile in this order,
            // then the timestamp and selfrunKey, and the same values are sent as parameters.
            String md5Str = "agent_id=" + CommonValues.iAgentId + "&order_sn=" + order_sn + "&pay_code=" + pay_way + "&uid=" + CommonValues.iUID + "&user_mobile=" + CommonValues.iMyPhoneNumber;
            md5Str = md5Str + currentTime + CommonValues.selfrunKey;
            String token = MD5.getMD5(md5Str);

            OkGo.<String>get("https://shop.example/shopself/order/orderPay").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("pay_code", pay_way)
                    .params("order_sn", order_sn)
                    .params("uid", CommonValues.iUID)
                    .params("user_mobile", CommonValues.iMyPhoneNumber)
                    .params("time", currentTime)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");

                                // The shape of data depends on pay_way: Alipay reads biz_content
                                // and notify_url, and WeChat reads mch_id, prepay_id and
                                // nonce_str.
                                if (code.equals("000000")) {
                                    JSONObject data = object.getJSONObject("data");
                                    if (pay_way.equals("APP_alipay")) {
                                        Log.e("输出购买数据=", data.getString("notify_url") + "/" + data.getJSONObject("biz_content").toString());
                                        System.out.println(data.getString("notify_url") + "/" + data.getJSONObject("biz_content").toString());
                                        // The order string is built and signed on the client from
                                        // the server's biz_content and notify_url, and that string
                                        // is what payV2 receives.
                                        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("33333", true, data.getJSONObject("biz_content").toString(), data.getString("notify_url"));
                                        final String orderInfo = OrderInfoUtil2_0.buildOrderParam(params) + "&" + OrderInfoUtil2_0.getSign(params, "44444", true);
                                        Runnable payRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(SelfrunHistoryActivity416.this);
                                                // payV2 blocks until the Alipay flow ends, which is
                                                // why it runs on its own thread.
                                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                                Log.i("msp", result.toString());
                                                // The result map travels as msg.obj. mHandler was
                                                // created on the main thread, so the toast runs
                                                // there.
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        // 必须异步调用
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } else if (pay_way.equals("APP_wxpay")) {
                                        // The server supplies the merchant id, prepay id and
                                        // nonce; sendToWeChat signs them locally.
                                        sendToWeChat(data.getString("mch_id"), data.getString("prepay_id"), data.getString("nonce_str"));
                                    } else if (pay_way.equals("offline")) {
                                        Intent offline = new Intent(SelfrunHistoryActivity416.this, BrowserActivity218.class);
                                        offline.putExtra("url", "http://qrcode.example/store/oemStoreQrcode.html?sid=" + data.getInt("sid")+ "&agent_id=" + Common.iAgentId);
                                        startActivity(offline);
                                    } else {
                                        String url = object.getString("data");
                                        Intent intent_myaseet = new Intent(SelfrunHistoryActivity416.this, BrowserActivity218.class);
                                        intent_myaseet.putExtra("url", url);
                                        startActivity(intent_myaseet);
                                    }
                                } else {
                                    Toast.makeText(SelfrunHistoryActivity416.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                            Toast.makeText(SelfrunHistoryActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (
                Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }

    private void sendToWeChat(String mch_id, String prepay_id, String nonce_str) {
        // Sends the request only when the WeChat package is installed, and otherwise toasts
        // instead.
        if (AppUtils.checkAPP(SelfrunHistoryActivity416.this, "com.tencent.mm")) {
            genPayReq(mch_id, prepay_id, nonce_str);
            mWxApi.sendReq(req);
        } else {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refills the shared req. An empty nonce from the server is replaced by genNonceStr, the
     * timestamp is in seconds, and the six signed fields are added in alphabetical key order.
     */
    private void genPayReq(String mch_id, String prepay_id, String nonce_str) {
        req.appId = "55555";
        req.partnerId = mch_id;
        req.prepayId = prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonce_str.isEmpty() ? genNonceStr() : nonce_str;
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The list order matters: genAppSign joins the entries exactly in this order.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        req.sign = genAppSign(signParams);
    }

    /**
     * Builds "appid=..&noncestr=..&package=..&partnerid=..&prepayid=..&timestamp=..&key=" plus the
     * key, then returns its MD5 hex in upper case. For example, pairs a=1 and b=2 give the digest
     * of "a=1&b=2&key=" followed by the key.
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
        sb.append("77777");

        // getBytes uses the platform default charset.
        String appSign = com.valrotec.utils.MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("test", appSign);
        return appSign;
    }

    private String genNonceStr() {
        Random random = new Random();
        // MD5 hex of a random integer from 0 to 9999.
        return com.valrotec.utils.MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    /**
     * what value that marks Alipay result messages for mHandler.
     */
    private static final int SDK_PAY_FLAG = 205;

    //支付宝支付回调
    private Handler mHandler = new Handler(new Handler.Callback() {
        @SuppressLint("StringFormatMatches")
        @Override
        public boolean handleMessage(Message msg) {
            // Only SDK_PAY_FLAG messages are handled; returning false lets Handler's own
            // handleMessage run as well.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // A status of 9000 toasts success and 8000 toasts the network-problem text;
                    // every other status ends without a message.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SelfrunHistoryActivity416.this, R.string.app_chongzhi_success, Toast.LENGTH_SHORT).show();
                        //代理商充值成功
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SelfrunHistoryActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Page sent with every list request; this activity only ever sets it to 1.
     */
    private int current_page = 1;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked button in either group resets the page to 1 and reloads. When a group is
        // cleared, its checked id is -1, no branch matches and nothing is requested.
        int i = group.getCheckedRadioButtonId();
        if (i == R.id.rb_pay1)
        {
            current_page = 1;
            getHistoryList();
        } else if (i == R.id.rb_pay2)
        {
            current_page = 1;
            getHistoryList();
        } else if (i == R.id.rb_pay3)
        {
            current_page = 1;
            getHistoryList();
        } else if (i == R.id.rb_pay4)
        {
            current_page = 1;
            getHistoryList();
        } else if (i == R.id.rb_pay5)
        {
            current_page = 1;
            getHistoryList();
        }  else if (i == R.id.way1)
        {
            current_page = 1;
            getHistoryList();
        } else if (i == R.id.way2)
        {
            current_page = 1;
            getHistoryList();
        } else if (i == R.id.way3)
        {
            current_page = 1;
            getHistoryList();
        } else if (i == R.id.way4)
        {
            current_page = 1;
            getHistoryList();
        }
    }
}
